/*
 * Handles clicks in a five-entry manage dialog for a DashboardActivity. Index 0 calls
 * openManageGroups, 1 archiveTeam, 2 importAdultRecords, 3 importChildRecords, and 4 only closes
 * the dialog. The dialog is dismissed before the switch, so every index, including one out of
 * range, leaves it closed.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;

class ManageOptionsClickListener implements DialogInterface.OnClickListener {


    final DashboardActivity dashboard;

    ManageOptionsClickListener(DashboardActivity dashboard){
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        switch (item) {
            case 0:
                dashboard.openManageGroups();
                break;
            case 1:
                dashboard.archiveTeam();
                break;
            case 2:
                dashboard.importAdultRecords();
                break;
            case 3:
                dashboard.importChildRecords();
                break;
            case 4:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
