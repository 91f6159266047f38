// Stand-in for MPAndroidChart's ViewPortHandler: an empty placeholder for a chart's drawing area.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
