// Stand-in for hsalf's SmileRating: a row of five labelled faces (children 0 to 4). Tapping one
// selects it; getRating() is then 1 to 5, or 0 while nothing is selected. No faces are drawn.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private int rating;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            final int level = i + 1;
            TextView face = new TextView(context);
            face.setText(NAMES[i]);
            face.setGravity(Gravity.CENTER);
            face.setPadding(0, padding, 0, padding);
            face.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // A tap records the level and recolours the labels, but unlike the library's view it
            // tells no selection or rating listener.
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = level;
                    refreshFaces();
                }
            });
            addView(face);
        }
        refreshFaces();
    }

    public int getRating() {
        return rating;
    }

    public void setSelectedSmile(int smile) {
        rating = smile + 1;
        refreshFaces();
    }

    private void refreshFaces() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView face = (TextView) getChildAt(i);
            boolean selected = i + 1 == rating;
            face.setSelected(selected);
            face.setTextColor(selected ? Color.BLACK : Color.GRAY);
        }
    }
}
