/*
 * Debounces filtering through a main-thread Handler. performFiltering shows the indicator, drops
 * any queued text and posts the new text as a delayed message. The handler later runs the
 * superclass filtering with that text and key code. onFilterComplete hides the indicator only when
 * no newer message is queued, so a result for old text does not hide it while newer text is still
 * waiting.
 */
package com.syvitix.govpartnerexternal.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An AutoCompleteTextView that waits until typing has paused before it filters, so that an
 * adapter which queries the server is not called on every key. While a filter is pending or
 * running, the loading indicator (if set) is shown.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final long FILTER_DELAY = 500;

    private ProgressBar loadingIndicator;

    /**
     * Bound to the main looper, so the delayed filtering starts on the UI thread no matter where
     * the handler was created.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Calls the superclass directly; calling this class's performFiltering here would only
            // queue the text again and never filter.
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context) {
        super(context);
    }

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        loadingIndicator = progressBar;
    }

    /**
     * Each new text replaces the pending one; only the last is filtered, FILTER_DELAY ms after it.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(MESSAGE_TEXT_CHANGED);
        // The key code travels in arg1 and the text in obj. Typing "ab" and then "abc" within 500
        // ms leaves only "abc" queued, and it is filtered 500 ms after the last key.
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), FILTER_DELAY);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null && !handler.hasMessages(MESSAGE_TEXT_CHANGED)) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}
