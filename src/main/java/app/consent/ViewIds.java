package app.consent;

/**
 * Holds resource IDs for views.
 */
public final class ViewIds {
    public static final int webView = 2131296272;
}
