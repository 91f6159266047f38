/*
 * Builds the marker text for a tapped segment of an MPAndroidChart stacked bar. refreshContent
 * takes the segment's value from the entry's stack values and its level name from the data set's
 * stack labels through stackLabel. It then looks up the count in the levelCounts row of that bar.
 * The level name is also the key into that row, so a segment without a stack label never shows a
 * count. getOffset then positions the marker from the size that refreshContent's superclass call
 * has just measured.
 */
package com.syvitix.govpartnerexternal.customChart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.syvitix.govpartnerexternal.R;

import org.json.JSONObject;

/**
 * Marker of the stacked learning-level bars. levelCounts holds each bar's raw counts by level
 * name, keyed by the bar's x value plus one ("1" for the bar at x 0). The marker shows the tapped
 * part as "level: count (percent%)", e.g. "Beginner: 12 (25%)", or "level: percent%" when no count
 * is stored for it.
 */
public class MyMarkerViewStackedBar extends MarkerView {

    private final TextView tvContent;
    private final JSONObject levelCounts;

    public MyMarkerViewStackedBar(Context context, JSONObject levelCounts, int layoutResource) {
        super(context, layoutResource);
        this.levelCounts = levelCounts;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Falls back to the entry's own y, which for a stacked BarEntry is the sum of its parts,
        // when the highlight does not name a valid stack part.
        float percentage = e.getY();
        String level = "";
        int stackIndex = highlight.getStackIndex();
        if (e instanceof BarEntry && ((BarEntry) e).getYVals() != null) {
            float[] yVals = ((BarEntry) e).getYVals();
            // A highlight that is not on a stack part carries a negative stack index, so this
            // check keeps level empty and the total in use.
            if (stackIndex >= 0 && stackIndex < yVals.length) {
                percentage = yVals[stackIndex];
                level = stackLabel(highlight.getDataSetIndex(), stackIndex);
            }
        }

        String count = "";
        if (levelCounts != null) {
            // The bar at x 0 reads row "1" and the bar at x 2 reads row "3"; the int cast
            // truncates, so x 1.6 also reads row "2".
            JSONObject row = levelCounts.optJSONObject(String.valueOf((int) e.getX() + 1));
            if (row != null) {
                // A level missing from the row, including an empty level, yields "", so the text
                // falls back to the percent-only form.
                count = row.optString(level, "");
            }
        }

        String text = level.isEmpty() ? "" : level + ": ";
        if (count.isEmpty()) {
            text += Math.round(percentage) + "%";
        } else {
            text += count + " (" + Math.round(percentage) + "%)";
        }
        tvContent.setText(text);
        // The superclass measures and lays out the marker after the text is set, so getWidth and
        // getHeight in getOffset reflect the new text.
        super.refreshContent(e, highlight);
    }

    /** The stack label of the tapped part, or "" when the chart has none for it. */
    private String stackLabel(int dataSetIndex, int stackIndex) {
        // No attached chart, no data or an out-of-range data set index all end in an empty label
        // rather than an exception.
        Chart<?> chart = getChartView();
        if (chart == null || chart.getData() == null
                || dataSetIndex < 0 || dataSetIndex >= chart.getData().getDataSetCount()) {
            return "";
        }
        IDataSet<?> set = chart.getData().getDataSetByIndex(dataSetIndex);
        if (set instanceof IBarDataSet) {
            String[] labels = ((IBarDataSet) set).getStackLabels();
            // A negative stackIndex cannot reach this point, because refreshContent range-checks
            // it against yVals before calling.
            if (labels != null && stackIndex < labels.length && labels[stackIndex] != null) {
                return labels[stackIndex];
            }
        }
        return "";
    }

    /** Centred above the tapped point. */
    @Override
    public MPPointF getOffset() {
        // For example, a marker 120 by 40 px is shifted by (-60, -40), which puts the centre of
        // its bottom edge on the touched point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
