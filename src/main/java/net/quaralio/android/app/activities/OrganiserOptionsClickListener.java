/*
 * Handles clicks in the organiser options dialog of a DashboardActivity. Index 0 opens the team
 * edit form, 1 fetches the full current member and then shows its profile, and 3 only closes;
 * other indexes do nothing beyond the dismissal. Whatever was chosen, it then clicks the
 * bottom-navigation item at lastTabPosition, so the last page is selected again.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

class OrganiserOptionsClickListener implements DialogInterface.OnClickListener{


    final DashboardActivity dashboard;

    OrganiserOptionsClickListener(DashboardActivity dashboard){
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        switch (item) {
            case 0:
                dashboard.showEditTeamForm();
                break;
            case 1:
                // The listener is registered before getFull starts the request, so the response
                // reaches it.
                dashboard.currentMember.addServerRequestListener(new OrganiserMemberProfileListener(this));
                dashboard.currentMember.getFull();
                break;
            case 3:
                dialog.dismiss();
                break;
            default:
                break;
        }
        ((BottomNavigationMenuView) dashboard.mDashboardBottomNavigation.getChildAt(0)).getChildAt(dashboard.lastTabPosition).performClick();
    }
}
