// Stand-in for MPAndroidChart's Utils: only drawXAxisValue, which draws nothing here.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Utils {

    /**
     * Draws nothing; MPAndroidChart draws text on c.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
    }
}
