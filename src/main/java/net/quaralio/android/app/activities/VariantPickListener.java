/*
 * Handles the variant picker: tapping a variant stores its id on the activity and marks the payer
 * paid, while the trailing cancel entry dismisses the options dialog.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;

class VariantPickListener implements DialogInterface.OnClickListener {
    final PayerOptionsListener owner;
    final DialogInterface dialog;

    VariantPickListener(PayerOptionsListener listener, DialogInterface dialog) {
        this.owner = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which < owner.activity.payment.getPaymentVariants().length) {
            // Set first, because markAsPaid sends this field.
            owner.activity.paymentVariantId = owner.activity.payment.getPaymentVariants()[which].getId();
            owner.activity.markAsPaid(owner.notification);
        } else {
            this.dialog.dismiss();
        }
    }
}
