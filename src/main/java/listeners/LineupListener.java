package listeners;

/**
 * Told when the lineup or its event changed.
 */
public interface LineupListener<T> {

    void onLineupChanged();

    void onEventUpdated(T event);
}
