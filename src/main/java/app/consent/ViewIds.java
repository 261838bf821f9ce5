package app.consent;

import net.quaralio.android.R;

/**
 * Holds resource IDs for views.
 */
public final class ViewIds {
    public static final int webView = R.id.consent_web_view;
}
