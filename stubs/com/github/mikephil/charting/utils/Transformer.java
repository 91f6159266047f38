// Stand-in for MPAndroidChart's Transformer: keeps the view port it maps values into; maps
// nothing, since no chart is drawn.
package com.github.mikephil.charting.utils;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }
}
