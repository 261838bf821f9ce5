/*
 * Shows a dialog saying that no free texts are left and, on confirmation, opens
 * PurchaseTextBundleActivity for a result. isNoSmsInventoryError lets callers recognise the server
 * message that should trigger this dialog. Each flow has an Activity and a Fragment form so the
 * purchase result comes back to whichever one started it.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.PurchaseTextBundleActivity;

public class TextBundleDialogs {

    /**
     * The dialog cannot be dismissed by back or an outside tap, only through its buttons. Continue
     * opens the purchase screen under requestCode, while Cancel just closes the dialog.
     */
    public static void showNoFreeTextsDialog(final Activity activity, final int requestCode) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.ClubTheme_Dialog);

        alertDialogBuilder.setMessage(activity.getString(R.string.no_more_free_texts))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        openPurchaseTexts(activity, requestCode);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }

    public static void showNoFreeTextsDialog(final Fragment fragment, final int requestCode) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext(), R.style.ClubTheme_Dialog);

        alertDialogBuilder.setMessage(fragment.getString(R.string.no_more_free_texts))
                .setCancelable(false)
                .setPositiveButton(fragment.getString(R.string.continue_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        openPurchaseTexts(fragment, requestCode);
                    }
                })
                .setNegativeButton(fragment.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Case-insensitive substring match, so "Error: No SMS inventory left" counts; null returns
     * false. toLowerCase uses the device's default locale.
     */
    public static boolean isNoSmsInventoryError(String msg) {
        return msg != null && msg.toLowerCase().contains("no sms inventory");
    }

    public static void openPurchaseTexts(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PurchaseTextBundleActivity.class), requestCode);
    }

    /**
     * The result goes to the fragment's onActivityResult; the fragment must be attached for
     * getContext() to be non-null.
     */
    public static void openPurchaseTexts(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), PurchaseTextBundleActivity.class), requestCode);
    }
}
