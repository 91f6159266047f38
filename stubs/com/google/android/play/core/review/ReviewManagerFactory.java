// Stand-in for Play Core's ReviewManagerFactory: returns a ReviewManager that shows nothing.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
