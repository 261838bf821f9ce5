/*
 * Builds long or short Toasts without showing them; callers must call show(), and the annotation
 * only silences Android lint's unshown-toast check.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

  @SuppressLint("ShowToast")
  public static Toast makeLongToast(CharSequence text, Context context) {
		return Toast.makeText(context, text, Toast.LENGTH_LONG);
	}

  @SuppressLint("ShowToast")
  public static Toast makeShortToast(CharSequence text, Context context) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
