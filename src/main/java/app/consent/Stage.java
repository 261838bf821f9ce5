/*
 * Points tagged on events: INIT and READY from start, UI_DISPLAY and UI_CLOSE from the fragment.
 */
package app.consent;

public enum Stage {
    INIT,
    READY,
    UI_DISPLAY,
    UI_CLOSE
}
