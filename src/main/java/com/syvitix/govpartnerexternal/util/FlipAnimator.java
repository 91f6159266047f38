/*
 * One static call drives the whole flip. Running animations on both faces are cancelled first, so
 * a flip that starts during another does not leave a face turned part way. The outgoing face is
 * then reset and hidden, and the incoming face starts edge-on and turns back to face the viewer
 * over DURATION ms.
 */
package com.syvitix.govpartnerexternal.util;

import android.content.Context;
import android.view.View;

/**
 * Flips a two-faced icon: the face turned away is hidden at once, and the face turned to swings
 * in around its vertical axis (rotationY from 90 to 0). The visibility is final as soon as
 * flipView returns; only the rotation is animated.
 */
public class FlipAnimator {
    /**
     * Length of the swing in milliseconds.
     */
    private static final long DURATION = 300;

    /**
     * With toBack true the back ends visible and the front hidden; with false the front ends
     * visible. AllStudentAdapter passes true for a selected row, which shows its back face.
     */
    public static void flipView(Context context, View back, View front, boolean toBack) {
        View outgoing = toBack ? front : back;
        View incoming = toBack ? back : front;
        outgoing.animate().cancel();
        incoming.animate().cancel();
        // Clears any angle left from an earlier flip, so the face appears flat the next time it is
        // shown.
        outgoing.setRotationY(0);
        outgoing.setVisibility(View.GONE);
        incoming.setVisibility(View.VISIBLE);
        // Flipping to the back starts at -90 and flipping to the front at +90, so the two
        // directions swing in from opposite sides.
        incoming.setRotationY(toBack ? -90 : 90);
        incoming.animate()
                .rotationY(0)
                .setDuration(DURATION);
    }
}
