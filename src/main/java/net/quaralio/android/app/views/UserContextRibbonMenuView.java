package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * Ribbon menu for user-level items such as the account
 * and the dashboard.
 */
public class UserContextRibbonMenuView extends RibbonMenuView {

    public UserContextRibbonMenuView(Context context) {
        super(context);
    }

    public UserContextRibbonMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isItemActive(RibbonMenuItem item) {
        // todo: place these within resources for easy translation
        String[] userItems = new String[] {"MY ACCOUNT", "DASHBOARD", "CREATE NEW FORM"};
        List<String> userItemsList = Arrays.asList(userItems);
        // Only the listed labels are active and every other item is inactive; label case is
        // ignored.
        return userItemsList.contains(item.text.toUpperCase());
    }

}
