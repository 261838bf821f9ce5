/*
 * Colour values resolved once, from the application context, when this class is first loaded.
 */
package net.quaralio.android.app.utils;

import android.content.Context;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;

public class QuaralioColors {

    /**
     * QuaralioApplication.getAppContext must already return a context when this class first loads,
     * because every field below reads resources from it.
     */
    public static final Context APP_CONTEXT = QuaralioApplication.getAppContext();

    public static final int GREEN = APP_CONTEXT.getResources().getColor(R.color.Green);
    public static final int RED = APP_CONTEXT.getResources().getColor(R.color.Red);
    public static final int YELLOW = APP_CONTEXT.getResources().getColor(R.color.Yellow);
	public static final int DARK_GRAY = APP_CONTEXT.getResources().getColor(R.color.DarkGray);
}
