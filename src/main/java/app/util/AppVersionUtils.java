/*
 * Reads the installed app's version name and compares dotted three-part version strings
 * numerically.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {

    /**
     * The retun value is app's version name
     */
    public static String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = null;
        if (manager != null) {
            try {
                version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        // A two-part name such as "1.2" or "1.10" becomes "1.2.0" or "1.10.0" so isNewerVersion can
        // split it into three parts.
        if (version.split("\\.").length == 2) {
            version += ".0";
        }
        return version;
    }

    public static boolean isNewerVersion(String myVersion, String webVersion) {
        boolean isNew = false;

        // true when webVersion is higher than myVersion
        String[] myVersionsArray = myVersion.split("\\.");
        String[] webVersionsArray = webVersion.split("\\.");

        if (myVersionsArray.length == 3 && webVersionsArray.length == 3) {
            // Parts are compared as integers, so "1.10.0" counts as newer than "1.9.5", and a
            // non-numeric part makes Integer.parseInt throw NumberFormatException.
            int j1 = Integer.parseInt(myVersionsArray[0]);
            int j2 = Integer.parseInt(myVersionsArray[1]);
            int j3 = Integer.parseInt(myVersionsArray[2]);

            int p1 = Integer.parseInt(webVersionsArray[0]);
            int p2 = Integer.parseInt(webVersionsArray[1]);
            int p3 = Integer.parseInt(webVersionsArray[2]);

            // Major, then minor, then patch decide, so a lower later part never matters once an
            // earlier one is higher: web "2.0.0" beats "1.9.9". Equal versions return false.
            if (p1 > j1) {
                isNew = true;
            } else if (p1 == j1) {
                if (p2 > j2) {
                    isNew = true;
                } else if (p2 == j2) {
                    if (p3 > j3) {
                        isNew = true;
                    }
                }
            }
        }

        return isNew;
    }
}
