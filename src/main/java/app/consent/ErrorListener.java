/*
 * Bus listener from start that checks the manager's log level on every event.
 */
package app.consent;

public class ErrorListener implements EventListener {
    @Override
    public void onEvent(Event2 event) {
        LogLevel logLevel = ConsentManager.getInstance().getLogLevel();
        if (logLevel.equals(LogLevel.ERROR)) {
        }
    }
}
