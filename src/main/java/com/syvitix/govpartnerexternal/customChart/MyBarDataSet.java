/*
 * Overrides only the per-bar colour lookup of BarDataSet, using the visit list that is passed in
 * beside the entries.
 */
package com.syvitix.govpartnerexternal.customChart;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * The attendance bars of AggregateReport, one bar per selected visit. Bar i belongs to visit
 * visitNos.get(i). The latest visit (visit number 0) gets the second colour set on the data set
 * and every numbered visit the first, so the latest visit stands out.
 */
public class MyBarDataSet extends BarDataSet {

    private List visitNos;

    /** Keeps the given list itself, not a copy. */
    public MyBarDataSet(List<BarEntry> yVals, String label, List visitNos) {
        super(yVals, label);
        this.visitNos = visitNos;
    }

    @Override
    public int getColor(int index) {
        List<Integer> colors = getColors();
        // Falls back to the first colour when fewer than two colours are set, when visitNos is
        // null or shorter than the bars, or when the visit is not 0. String.valueOf lets both
        // Integer 0 and "0" match. Example: visitNos [3, 0] gives bar 0 the first colour and bar 1
        // the second.
        if (colors.size() > 1 && visitNos != null && index < visitNos.size()
                && String.valueOf(visitNos.get(index)).equals("0")) {
            return colors.get(1);
        }
        return colors.get(0);
    }
}
