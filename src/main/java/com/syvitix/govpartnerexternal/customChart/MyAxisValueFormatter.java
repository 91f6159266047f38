/*
 * Turns each axis value into a whole-number label with a percent sign appended.
 */
package com.syvitix.govpartnerexternal.customChart;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Y-axis labels of the report charts. Every axis it is set on shows percentages (most are pinned
 * to 0–100), so a value is shown rounded to a whole number with a percent sign: 40 gives "40%",
 * 12.5 gives "13%".
 */
public class MyAxisValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // Math.round(float) rounds halves up, so -0.5 gives "0%" and 99.6 gives "100%".
        return Math.round(value) + "%";
    }
}
