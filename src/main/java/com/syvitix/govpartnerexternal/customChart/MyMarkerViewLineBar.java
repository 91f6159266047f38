/*
 * Builds the marker text for a tapped point from two sources: the line's label, taken from the
 * chart data by the highlight's data set index, and a raw count looked up in levelCounts. The
 * point's x picks a row by its position among the keys of levelCounts, and the label picks the
 * count inside that row. Each lookup that fails leaves an empty string, so the text falls back to
 * the percent alone, or drops the level prefix.
 */
package com.syvitix.govpartnerexternal.customChart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.syvitix.govpartnerexternal.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marker of the learning-level line charts, one line per level. levelCounts holds one row of raw
 * counts by level name per test type, in the order the points were added: point x of every line
 * comes from the x-th row (the callers number the points by matching row, not by the row's key).
 * The marker shows "level: count (percent%)", e.g. "Word Meaning: 20 (40%)", or "level: percent%"
 * when no count is stored for it.
 */
public class MyMarkerViewLineBar extends MarkerView {

    private final TextView tvContent;
    private final JSONObject levelCounts;

    public MyMarkerViewLineBar(Context context, JSONObject levelCounts, int layoutResource) {
        super(context, layoutResource);
        this.levelCounts = levelCounts;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String level = "";
        Chart<?> chart = getChartView();
        // The highlight's data set index picks the line, and that line's label is the level name
        // used as the key into a row.
        int dataSetIndex = highlight.getDataSetIndex();
        if (chart != null && chart.getData() != null
                && dataSetIndex >= 0 && dataSetIndex < chart.getData().getDataSetCount()) {
            String label = chart.getData().getDataSetByIndex(dataSetIndex).getLabel();
            if (label != null) {
                level = label;
            }
        }

        String count = "";
        // names() gives null for an empty object, and then no count is looked up.
        JSONArray keys = levelCounts == null ? null : levelCounts.names();
        // x is truncated to an int row position. Example: with keys ["Baseline", "Endline"], a tap
        // at x 1 on the "Word Meaning" line reads Endline's "Word Meaning" value.
        int index = (int) e.getX();
        if (keys != null && index >= 0 && index < keys.length()) {
            JSONObject row = levelCounts.optJSONObject(keys.optString(index));
            if (row != null) {
                count = row.optString(level, "");
            }
        }

        String text = level.isEmpty() ? "" : level + ": ";
        if (count.isEmpty()) {
            text += Math.round(e.getY()) + "%";
        } else {
            text += count + " (" + Math.round(e.getY()) + "%)";
        }
        tvContent.setText(text);
        // Called after setText so that MarkerView measures and lays out the new text.
        super.refreshContent(e, highlight);
    }

    /** Centred above the tapped point. */
    @Override
    public MPPointF getOffset() {
        // Example: a marker 120 wide and 40 high is shifted by (-60, -40).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
