package net.quaralio.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.util.AppStoreHelper;

import net.quaralio.android.R;

/**
 * Asks the user to rate the app in the store. Every call counts as one use; at the tenth use the
 * dialog is shown. "Later" starts the count again, rating ends the asking for good.
 */
public class RateApp {
	private static final String PREFS_NAME = "RateApp";
	private static final String KEY_COUNT = "useCount";
	private static final String KEY_DONE = "rated";
	private static final int USES_UNTIL_PROMPT = 10;

	public static void showRateDialogIfNeeded(final Activity activity) {
		if (activity == null || activity.isFinishing()) return;

		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONE, false)) return;

		int count = prefs.getInt(KEY_COUNT, 0) + 1;
		if (count < USES_UNTIL_PROMPT) {
			prefs.edit().putInt(KEY_COUNT, count).apply();
			return;
		}
		prefs.edit().putInt(KEY_COUNT, 0).apply();

		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_app_title)
				.setMessage(R.string.rate_app_message)
				.setPositiveButton(R.string.rate_app_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONE, true).apply();
						AppStoreHelper.openStore(activity);
					}
				})
				.setNegativeButton(R.string.do_it_later, null)
				.show();
	}
}
