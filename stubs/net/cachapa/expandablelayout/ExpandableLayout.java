// Stand-in for cachapa's ExpandableLayout: a FrameLayout that is shown when expanded and gone when
// collapsed. It starts collapsed. Expanding and collapsing are immediate; nothing is animated.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes such as app:el_expanded are ignored, so the layout always starts
        // collapsed; the library starts expanded when el_expanded is true.
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The flag only chooses whether the real library animates; here both ways are immediate.
     */
    public void expand(boolean animate) {
        expanded = true;
        setVisibility(VISIBLE);
    }

    public void collapse(boolean animate) {
        expanded = false;
        setVisibility(GONE);
    }

    public void toggle() {
        if (expanded) {
            collapse(true);
        } else {
            expand(true);
        }
    }
}
