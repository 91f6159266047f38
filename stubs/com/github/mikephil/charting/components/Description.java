// Stand-in for MPAndroidChart's Description: only its enabled flag is used, and kept.
package com.github.mikephil.charting.components;

/**
 * Holds no text or position, which MPAndroidChart's Description has.
 */
public class Description extends ComponentBase {
}
