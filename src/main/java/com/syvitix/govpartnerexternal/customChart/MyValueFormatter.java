/*
 * MPAndroidChart calls getFormattedValue for each bar value it draws and draws the returned string
 * as that value's label, so an empty result draws nothing.
 */
package com.syvitix.govpartnerexternal.customChart;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Value labels drawn on the report bars. Every bar value the app hands it is a percentage, so it
 * is shown rounded to a whole number with a percent sign: 66.67 gives "67%". A value that rounds
 * to 0, or is NaN (a share of a zero total), gives an empty label, so the empty parts of a stacked
 * bar carry no "0%" text.
 */
public class MyValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // Values from -0.5 up to just under 0.5 round to 0, because Math.round rounds halves
        // upward; 0.5 itself gives "1%".
        if (Float.isNaN(value) || Math.round(value) == 0) {
            return "";
        }
        return Math.round(value) + "%";
    }
}
