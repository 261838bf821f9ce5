/*
 * Delivers each posted event to every subscribed listener, one after another on the poster's
 * thread, and ignores null events.
 */
package app.consent;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    /**
     * A concurrent set, so subscribing during a post does not break the loop; a repeated subscribe
     * adds nothing.
     */
    private final Set<EventListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public void post(Event2 event) {
        if (event == null) return;

        for (EventListener l : listeners) {
            l.onEvent(event);
        }
    }

    public void subscribe(EventListener listener) {
        listeners.add(listener);
    }
}
