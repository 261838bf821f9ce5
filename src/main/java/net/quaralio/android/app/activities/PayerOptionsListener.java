/*
 * Maps a tap in the payer options dialog to an action on ManagePayersActivity. The meaning of each
 * position depends on the option list that showPayerOptions built and passed in as sequences: 2
 * entries for paid, 3 for pending, 4 otherwise. Position 0 always changes the paid status and
 * first registers the matching PUT route; a payment with several variants opens a second dialog,
 * handled by VariantPickListener.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import net.quaralio.android.R;
import net.quaralio.android.app.models.PaymentNotification;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

class PayerOptionsListener implements DialogInterface.OnClickListener {
    final CharSequence[] sequences;
    final ManagePayersActivity activity;
    final PaymentNotification notification;

    PayerOptionsListener(ManagePayersActivity activity, PaymentNotification notification, CharSequence[] sequences) {
        this.activity = activity;
        this.notification = notification;
        this.sequences = sequences;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        switch (item) {
            case 0:
                // The unpaid or paid route is registered here, before markAsUnpaid or markAsPaid
                // sends the request that uses it.
                RequestManager.getInstance().deleteRoute(PaymentNotification.class, IHttpRequestType.PUT);
                if (notification.getMemberPaymentStatus().equals("paid offline") ||
                        notification.getMemberPaymentStatus().equals("paid")) {
                    RequestManager.getInstance().addRoute(PaymentNotification.class, "/member_payments/{memberPaymentId}/set_payment_status_unpaid",
                            IHttpRequestType.PUT);
                    activity.markAsUnpaid(notification);
                } else {
                    RequestManager.getInstance().addRoute(PaymentNotification.class, "/member_payments/{memberPaymentId}/set_payment_status_paid",
                            IHttpRequestType.PUT);
                    // With several variants the admin must choose which one was paid; e.g. two
                    // variants give a three-entry list whose last entry, index 2, is cancel.
                    if (activity.payment.getPaymentVariants().length > 1) {
                        CharSequence[] variantList = new CharSequence[activity.payment.getPaymentVariants().length + 1];
                        for (int i = 0; i < activity.payment.getPaymentVariants().length; ++i) {
                            variantList[i] = activity.payment.getPaymentVariants()[i].getVariantName() + ": " +
                                    Session.getCurrentUser().getCurrencysymbol() + activity.payment.getPaymentVariants()[i].getFinalOneTimePayAmount();
                        }
                        variantList[activity.payment.getPaymentVariants().length] = activity.getString(R.string.cancel);
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                        // The options dialog is passed along so the variant list's cancel entry
                        // can dismiss it.
                        builder2.setItems(variantList, new VariantPickListener(this, dialog));
                        builder2.setTitle(R.string.select_payments_category);
                        AlertDialog variantDialog = builder2.create();
                        variantDialog.show();
                    } else {
                        activity.markAsPaid(notification);
                    }
                }
                break;
            case 1:
                // Position 1 means cancel in the 2-entry list, remove in the 3-entry pending list,
                // and send or resend in the 4-entry list.
                if (sequences.length == 2) {
                    dialog.dismiss();
                } else if (sequences.length == 3) {
                    // Pending payers have no send option, so the second entry is "remove"
                    activity.removePayerFromList(notification);
                } else if (sequences.length == 4) {
                    if (notification.getPaymentStatusMessageEn().equalsIgnoreCase("No response")) {
                        activity.resendNotification(notification);
                    } else {
                        activity.sendNotification(notification);
                    }
                }
                break;
            case 2:
                // Position 2 is remove only in the 4-entry list; in the 3-entry list it is cancel,
                // and nothing runs.
                if (sequences.length == 4) {
                    activity.removePayerFromList(notification);
                }
                break;
            case 3:
                dialog.dismiss();
                break;
        }
    }

}
