package net.quaralio.android.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * Builds long and short toasts for a given text and context without showing them.
 */
public class ToastFactory {

    /**
     * The lint suppression is needed because the toast is returned unshown, and the caller must
     * call show.
     */
    @SuppressLint("ShowToast")
    public static Toast createLongDurationToast(CharSequence chars, Context context) {
        return Toast.makeText(context, chars, Toast.LENGTH_LONG);
    }

    @SuppressLint("ShowToast")
    public static Toast createShortDurationToast(CharSequence chars, Context context) {
        return Toast.makeText(context, chars, Toast.LENGTH_SHORT);
    }
}
