/*
 * Maps a payment status string to a localized label, using matches that ignore case. The private
 * constructor keeps the class from being instantiated.
 */
package net.quaralio.android.app.utils;

import android.content.Context;

import net.quaralio.android.R;

public class PaymentsHelper {
    private PaymentsHelper() {
    }

    public static String getPNStatusTranslated(Context c, String pnStatus) {

        String translatedStatus = "";
        // pnStatus must be non-null, because equalsIgnoreCase is called on it directly.
        if (pnStatus.equalsIgnoreCase("paid offline")) {
            translatedStatus = c.getString(R.string.paid_offline);
        } else if (pnStatus.equalsIgnoreCase("paid")) {
            translatedStatus = c.getString(R.string.paid);
        } else if (pnStatus.equalsIgnoreCase("subscribed")) {
            translatedStatus = c.getString(R.string.subscribed);
        } else if (pnStatus.equalsIgnoreCase("pending")) {
            translatedStatus = c.getString(R.string.pending);
        } else if (pnStatus.equalsIgnoreCase("failed")) {
            translatedStatus = c.getString(R.string.failed);
        }

        // Any status not listed above returns an empty string.
        return translatedStatus;
    }
}
