/*
 * Country-specific phone input rules keyed by lowercase country id: a placeholder format for a
 * text view, whether SMS is offered, and the maximum digit count.
 */
package net.quaralio.android.app.utils;

import androidx.annotation.NonNull;
import android.widget.TextView;

public class PhoneUtil {
    public static void setPhoneFormatOnTextField(@NonNull String countryId, @NonNull TextView textView) {
        // The checks are separate if statements. The ids are distinct, so at most one matches, and
        // an unlisted country leaves the view's text untouched.
        if (countryId.equals("us") || countryId.equals("ca")) {
            textView.setText("(xxx) xxx-xxxx");
        }
        if (countryId.equals("ie")) {
            textView.setText("08x xxx xxxx");


        }
        if (countryId.equals("gb") || countryId.equals("nx")) {
            textView.setText("44 07xxx xxx xxx");


        }
        if (countryId.equals("au")) {
            textView.setText("04xx xxx xxx");


        }
        if (countryId.equals("nz"))
        {
            textView.setText("02xxxxxxxx");


        }
        if (countryId.equals("za"))
            textView.setText("0xx xxx xxxx");
        if (countryId.equals("in"))
            textView.setText("xxxxx xxxxx");
    }

    /**
     * A null id returns false. The comparison is case-sensitive, so "US" is not matched.
     */
    public static boolean isSmsSupportedCountry(String countryId) {
        return countryId != null && (countryId.equals("us") || countryId.equals("ca") || countryId.equals("ie") ||
                countryId.equals("gb") || countryId.equals("au") || countryId.equals("za")
                || countryId.equals("nx")
                || countryId.equals("in"));
    }

    /**
     * countryIso must be non-null, because a switch on a null String throws NullPointerException.
     */
    public static int getMaxDigitsCount(String countryIso) {
        int maxUsAndCanadianoDigitsCount = 10;
        int maxGBrDigitsCount = 12;
        int maxDigitsDefCount = 40;

        // This starting value is always overwritten, since the default branch catches every other
        // id.
        int maxDigitsCount = 1;
        switch (countryIso) {
            case "us":
            case "ca":
            case "ie":
            case "au":
            case "nz":
            case "za":
            case "in":
                maxDigitsCount = maxUsAndCanadianoDigitsCount;
                break;
            // For example, "gb" gives 12, "in" gives 10, and any other id such as "fr" gives 40.
            case "gb":
            case "nx":
                maxDigitsCount = maxGBrDigitsCount;
                break;
            default:
                maxDigitsCount = maxDigitsDefCount;
        }
        return maxDigitsCount;
    }
}
