/*
 * Each event goes through a GestureDetector whose only true answer is on a single tap's up event.
 * On that event, onInterceptTouchEvent maps the row under the touch to its adapter position and
 * reports it. Long presses and scrolls produce no call. Because nothing is ever intercepted, the
 * other two touch methods have nothing to do.
 */
package com.syvitix.govpartnerexternal.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the rows of a RecyclerView, with the row's adapter position. Unlike
 * RecyclerItemClickListener it needs no RecyclerView up front: it uses the one it is added to
 * with addOnItemTouchListener. Touches are not consumed.
 */
public class RecyclerItemClickListener_V2 implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener_V2(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Down, move and long-press events all give false, so only the lifting event of a
                // tap passes the tapped check below.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        // The detector sees every event, so that it can tell a tap from a scroll or a long press.
        boolean tapped = gestureDetector.onTouchEvent(e);
        // The up event's own coordinates pick the row, so a tap that lifts over a different row
        // reports that row.
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null && listener != null) {
            int position = view.getChildAdapterPosition(child);
            // A row without an adapter position, for example during an adapter update, is not
            // reported.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        // The RecyclerView keeps the touch, so scrolling and the rows' own click handlers still
        // work.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
