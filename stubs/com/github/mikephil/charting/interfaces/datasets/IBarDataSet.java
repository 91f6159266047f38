// Stand-in for MPAndroidChart's IBarDataSet: a data set of bars, with the labels of its stack
// values.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    String[] getStackLabels();
}
