// Stand-in for MPAndroidChart's ValueFormatter (3.1 API): turns a value into the text shown for
// it. Subclasses override getFormattedValue(float).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** The default text is the value as Java prints a float, e.g. "12.5". */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
