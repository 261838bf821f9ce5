package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the ribbon menu library (a side menu of labelled items) that the older screens
 * were written on; no registry serves it. The current screens use a navigation drawer instead.
 * Holds only the members that the project's files call.
 */
public class RibbonMenuView extends LinearLayout {

    public RibbonMenuView(Context context) {
        super(context);
    }

    public RibbonMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether an item can be chosen; subclasses narrow it. */
    public boolean isItemActive(RibbonMenuItem item) {
        return true;
    }

    public void hideMenu() {
        setVisibility(GONE);
    }

    /** One labelled item of the menu. */
    public static class RibbonMenuItem {
        public int id;
        public String text;
    }
}
