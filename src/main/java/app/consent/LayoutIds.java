package app.consent;

import net.quaralio.android.R;

/**
 * Holds resource IDs for layouts.
 */
public final class LayoutIds {
    public static final int layout = R.layout.consent_fragment;
}
