package listeners;

import net.quaralio.android.app.models.Event;

/**
 * Actions offered on an event row: open its notifications, accept it, or decline it.
 */
public interface EventActionListener {

    void openNotifications(Event event);

    void acceptEvent(Event event);

    void promptDecline(Event event);
}
