/*
 * Handles a two-entry options dialog for a DashboardActivity. Index 0 registers a
 * NonOrganiserMemberProfileListener on currentMember and then starts getFull, while index 1 only
 * closes. After any choice it takes the bottom navigation's first child as a
 * BottomNavigationMenuView and clicks its item at lastTabPosition, returning the dashboard to the
 * last page.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

class NonOrganiserOptionsClickListener implements DialogInterface.OnClickListener {

    final DashboardActivity dashboard;

    NonOrganiserOptionsClickListener(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        switch (item) {
            case 0:
                dashboard.currentMember.addServerRequestListener(new NonOrganiserMemberProfileListener(this));
                dashboard.currentMember.getFull();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                break;
        }
        ((BottomNavigationMenuView) dashboard.mDashboardBottomNavigation.getChildAt(0)).getChildAt(dashboard.lastTabPosition).performClick();
    }
}
