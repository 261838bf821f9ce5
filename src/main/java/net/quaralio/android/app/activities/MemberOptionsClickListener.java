/*
 * Handles clicks in a three-entry member dialog for a DashboardActivity. Index 0 calls
 * showNewMemberForm on the object that openListActivity returns, 1 calls showBulkImportVouchers,
 * and 2 only closes. The dialog is dismissed before any action, so index 2 needs no further work.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;

class MemberOptionsClickListener implements DialogInterface.OnClickListener {

    final DashboardActivity dashboard;

    MemberOptionsClickListener(DashboardActivity dashboard){
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        switch (item) {
            case 0:
                dashboard.openListActivity().showNewMemberForm();
                break;
            case 1:
                dashboard.showBulkImportVouchers();
                break;
            case 2:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
