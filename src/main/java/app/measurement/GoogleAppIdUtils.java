/*
 * Looks up values in parallel arrays and reads the google_app_id string resource.
 */
package app.measurement;

import android.content.Context;
import android.text.TextUtils;

import app.common.Checks;

public final class GoogleAppIdUtils {
   public static String mapValue(String key, String[] keys, String[] values) {
      Checks.requireNonNull(keys);
      Checks.requireNonNull(values);
      // Only indexes present in both arrays are scanned; the first key match wins, a null key
      // matches a null entry, and no match returns null.
      int count = Math.min(keys.length, values.length);

      for (int i = 0; i < count; ++i) {
         if ((key == null && keys[i] == null) || (key != null && key.equals(keys[i]))) {
            return values[i];
         }
      }

      return null;
   }

   public static String getGoogleAppId(Context context, String appId, String packageName) {
      Checks.requireNonNull(context);
      // An empty or null package name falls back to the package that owns the app's resources.
      if (TextUtils.isEmpty(packageName)) {
         packageName = ResourceUtils.getResourcePackageName(context);
      }

      return ResourceUtils.getStringResource("google_app_id", context.getResources(), packageName);
   }
}
