/*
 * Supplies the colours for a swipe-to-refresh indicator.
 */
package net.quaralio.android.app.utils;

import net.quaralio.android.R;

public class SwipeRefreshLayoutUtil {
    public static int[] getColorScheme() {
        // The array holds colour resource ids, not resolved colour values.
        return new int[]{R.color.swipe_refresh_background, R.color.progress_bar_yellow,
                R.color.progress_bar_yellow,R.color.green};
    }

}
