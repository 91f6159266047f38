// Stand-in for MPAndroidChart's ChartData: holds the data sets of one chart. The value formatter
// and value text style are handed on to every data set it holds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected final List<T> mDataSets;

    /** Copies the list, so later changes to the caller's list do not show here. */
    public ChartData(List<T> dataSets) {
        // MPAndroidChart keeps the caller's list itself instead of copying it.
        mDataSets = new ArrayList<>(dataSets);
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void setValueFormatter(ValueFormatter f) {
        for (T set : mDataSets) {
            set.setValueFormatter(f);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    /** Removes every data set. */
    public void clearValues() {
        mDataSets.clear();
    }

    /**
     * Does nothing here; MPAndroidChart recalculates the data's minimum and maximum values.
     */
    public void notifyDataChanged() {
    }
}
