/*
 * Helpers for resolving the resource package and reading a string resource by name.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;

import app.common.ResourceIds;

public final class ResourceUtils {
   public static String getResourcePackageName(Context context) {
      String packageName;
      try {
         packageName = context.getResources().getResourcePackageName(ResourceIds.appResource);
      } catch (Resources.NotFoundException e) {
         // If ResourceIds.appResource does not resolve, the context's own package name is used.
         packageName = context.getPackageName();
      }

      return packageName;
   }

   public static final String getStringResource(String name, Resources resources, String packageName) {
      int identifier = resources.getIdentifier(name, "string", packageName);
      // getIdentifier returns 0 when no string of that name exists in the package, so the result
      // is null; a lookup failure after a nonzero id also gives null.
      if (identifier == 0) {
         name = null;
      } else {
         try {
            name = resources.getString(identifier);
         } catch (Resources.NotFoundException e) {
            name = null;
         }
      }

      return name;
   }
}
