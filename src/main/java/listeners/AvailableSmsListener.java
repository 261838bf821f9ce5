package listeners;

/**
 * Told the number of SMS texts still available after the server reports it.
 */
public interface AvailableSmsListener {

    void onAvailableSmsChanged(long count);
}
