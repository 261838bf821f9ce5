package listeners;

/**
 * A page that shows the SMS count passed on by its host.
 */
public interface CountdownListener {

    void onSmsCountChanged(long count);
}
