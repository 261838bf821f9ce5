/*
 * Single-method callback that receives an Event2 through onEvent.
 */
package app.consent;

public interface EventListener {
    void onEvent(Event2 event);
}
