// Stand-in for douglasjunior's SimpleTooltip: a PopupWindow holding one TextView with the given
// text, placed above or below the anchor. There is no arrow and no overlay; a tap on the text or
// outside it dismisses it.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final View anchorView;
    private final CharSequence text;
    private final int textColor;
    private final int backgroundColor;
    private final int gravity;
    private final boolean animated;
    private final int maxWidth;
    private PopupWindow popupWindow;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        text = builder.text;
        textColor = builder.textColor;
        backgroundColor = builder.backgroundColor;
        gravity = builder.gravity;
        animated = builder.animated;
        maxWidth = builder.maxWidth;
    }

    /**
     * Shows the tooltip now if the anchor is in a window, otherwise once it is attached (callers
     * show tooltips from onCreate).
     */
    public void show() {
        // Clearing the flag lets a dismissed tooltip be shown again; the library's show() throws
        // IllegalArgumentException once the tooltip has been dismissed.
        dismissed = false;
        if (anchorView.getWindowToken() != null) {
            showNow();
        } else {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (!dismissed && anchorView.getWindowToken() != null) {
                        showNow();
                    }
                }
            });
        }
    }

    public void dismiss() {
        dismissed = true;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void showNow() {
        Context context = anchorView.getContext();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backgroundColor);
        textView.setPadding(padding, padding, padding, padding);
        if (maxWidth > 0) {
            textView.setMaxWidth(maxWidth);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animated) {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }

        if (gravity == Gravity.TOP) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
            textView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupWindow.showAsDropDown(anchorView, 0, -(anchorView.getHeight() + textView.getMeasuredHeight()));
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int textColor = Color.BLACK;
        private int backgroundColor = Color.DKGRAY;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private int maxWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Accepted for the app's calls; the stand-in draws no arrow.
         */
        public Builder arrowColor(int arrowColor) {
            return this;
        }

        /**
         * Gravity.TOP places the tooltip above the anchor; anything else below it.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * Accepted for the app's calls; the stand-in shows no overlay either way.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        /**
         * Takes a dimen resource id, as the app passes R.dimen.simpletooltip_max_width.
         */
        public Builder maxWidth(int maxWidthRes) {
            this.maxWidth = context.getResources().getDimensionPixelSize(maxWidthRes);
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
