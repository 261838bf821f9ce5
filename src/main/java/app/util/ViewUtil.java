/*
 * Small static checks for nulls, empty strings and numbers, and one that shows or hides a view
 * depending on whether every given string has content.
 */
package app.util;

import android.view.View;

public class ViewUtil {

    /**
     * The view becomes VISIBLE only when at least one value is given and every value is non-null
     * and non-empty; otherwise it is set to GONE. The return value mirrors the visibility. For
     * example, ("a", "") hides the view and returns false.
     */
    public static boolean setVisibleIfNotEmpty(View v, String... values) {
        if (values == null) {
            v.setVisibility(View.GONE);
            return false;
        } else if (values.length == 0) {
            v.setVisibility(View.GONE);
            return false;
        }

        for (String s : values) {
            if (s == null || s.length() == 0) {
                v.setVisibility(View.GONE);
                return false;
            }
        }

        v.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Accepts whatever Double.parseDouble accepts, including "1e3", "NaN", and values padded with
     * surrounding spaces. A null argument throws NullPointerException, which this catch does not
     * handle.
     */
    public static boolean isNumeric(String strNum) {
        try {
            double d = Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Double.equals compares bit patterns, so -0.0 is not treated as zero here and returns false.
     */
    public static boolean isNullOrZero(Double d) {
        return d == null || d.equals(0d);
    }

    public static boolean isNullOrZero(Long l) {
        return l == null || l.equals(0L);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Returns true at the first non-null, non-empty value; with no arguments it returns false.
     */
    public static boolean anyNotEmpty(String... values) {
        for (String value : values) {
            if (!isEmpty(value))
                return true;
        }

        return false;
    }
}
