package app.consent;

/**
 * Holds resource IDs for layouts.
 */
public final class LayoutIds {
    public static final int layout = 2131493060;
}
