package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

import net.quaralio.android.app.models.TeamMembership;

/**
 * Ribbon menu for the current team; admin-only items are active only
 * when the current membership has write permission.
 */
public class TeamContextRibbonMenuView extends RibbonMenuView {

    public TeamContextRibbonMenuView(Context context) {
        super(context);
    }

    public TeamContextRibbonMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isItemActive(RibbonMenuItem item) {
        // todo: place these within resources for easy translation
        String[] adminItems = new String[] {"MANAGE GROUPS"};
        List<String> adminItemsList = Arrays.asList(adminItems);
        // Both sides are upper-case, so label case does not matter; item text must not be null.
        if (adminItemsList.contains(item.text.toUpperCase())) {
            // A current membership must exist here; only admin items depend on write permission,
            // and all other items stay active.
            return TeamMembership.getCurrentMembership().hasWritePermission();
        } else {
            return true;
        }
    }
}
