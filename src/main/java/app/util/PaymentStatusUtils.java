/*
 * Checks country codes against a fixed list and maps payment status strings to localized labels.
 */
package app.util;

import android.content.Context;

import net.quaralio.android.R;

public class PaymentStatusUtils {

    public static boolean isSupportedCountry(String countryCode) {
        if (countryCode == null) return false;

        // Matching ignores case, so "GB" and "gb" both pass, and null returns false.
        String[] supportedCountries = {"us", "ca", "au", "nx", "ie", "gb"};
        for(int i = 0; i < supportedCountries.length; i++) {
            if (countryCode.equalsIgnoreCase(supportedCountries[i]))
                return true;
        }

        return false;
    }

    public static String getPaymentStatusLabel(Context context, String paymentStatus) {
        // paymentStatus must not be null. Matching ignores case, and an unknown status such as
        // "refunded" yields an empty string rather than a label.
        if (paymentStatus.equalsIgnoreCase("paid offline"))
            return context.getString(R.string.paid_offline);
        else if (paymentStatus.equalsIgnoreCase("paid"))
            return context.getString(R.string.paid);
        else if (paymentStatus.equalsIgnoreCase("subscribed"))
            return context.getString(R.string.subscribed);
        else if (paymentStatus.equalsIgnoreCase("pending"))
            return context.getString(R.string.pending);
        else if (paymentStatus.equalsIgnoreCase("failed"))
            return context.getString(R.string.failed);

        return "";
    }
}
