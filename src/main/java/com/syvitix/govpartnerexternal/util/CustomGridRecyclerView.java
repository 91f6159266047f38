/*
 * RecyclerView that accepts only a GridLayoutManager and supplies the row and column of each child
 * to layout animations, so a GridLayoutAnimationController can stagger children by grid cell
 * instead of by list order.
 */
package com.syvitix.govpartnerexternal.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridRecyclerView extends RecyclerView {

    public CustomGridRecyclerView(Context context) {
        super(context);
    }

    public CustomGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layout) {
        // A null manager also fails this check and throws.
        if (!(layout instanceof GridLayoutManager)) {
            throw new ClassCastException("This recyclerview should use grid layout manager as the layout manager");
        }
        super.setLayoutManager(layout);
    }

    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams
            params, int index, int count) {

        // Without an adapter or a grid manager, the default list parameters are used instead.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params
                            .layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();

            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            animationParams.rowsCount = count / columns;
            // Counts from the last child so that it lands in the bottom-right cell. With count 9
            // and 3 columns, index 0 gets inverted 8, column 0, row 0, and index 4 gets inverted
            // 4, column 1, row 1.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex
                    / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
