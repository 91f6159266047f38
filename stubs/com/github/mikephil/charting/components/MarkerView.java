// Stand-in for MPAndroidChart's MarkerView: a RelativeLayout holding the inflated marker layout
// and the chart it belongs to. Subclasses fill their views in refreshContent; nothing is drawn
// on a chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    private Chart<?> mChart;

    /** Inflates layoutResource as this view's child. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Only inflates; MPAndroidChart also gives the view wrap-content layout params, then
        // measures it and lays it out.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart<?> chart) {
        mChart = chart;
    }

    public Chart<?> getChartView() {
        return mChart;
    }

    /** Called with the selected entry; the base class shows nothing. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /** Where the marker sits relative to the selected point; the base class puts it on the point. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }
}
