// Stand-in for MPAndroidChart's IndexAxisValueFormatter. The app only subclasses it, overriding
// getFormattedValue(float) to look a label up by bar position.
package com.github.mikephil.charting.formatter;

/**
 * Formats like ValueFormatter; MPAndroidChart's version returns a label picked by index.
 */
public class IndexAxisValueFormatter extends ValueFormatter {
}
