/*
 * Runs on any dismissal of the options dialog: it dismisses the stored AlertDialog, then clicks
 * the bottom-navigation item at the dashboard's lastTabPosition. The navigation's first child is
 * taken as its menu view, and the click means the last page is selected again even when no option
 * was chosen.
 */
package net.quaralio.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

class OptionsDismissListener implements DialogInterface.OnDismissListener {

    final DashboardActivity dashboard;
    final AlertDialog alert;

    OptionsDismissListener(DashboardActivity dashboard, AlertDialog alert) {
        this.dashboard = dashboard;
        this.alert = alert;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        alert.dismiss();
        ((BottomNavigationMenuView) dashboard.mDashboardBottomNavigation.getChildAt(0)).getChildAt(dashboard.lastTabPosition).performClick();
    }
}
