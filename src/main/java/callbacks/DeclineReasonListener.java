package callbacks;

/**
 * Gets the reason the user typed when declining.
 */
public interface DeclineReasonListener {

    void onReasonEntered(String reason);
}
