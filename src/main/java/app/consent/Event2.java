/*
 * Event with a stage and an action, created through the nested builder and posted on EventBus.
 */
package app.consent;

public class Event2 {
    private final Stage stage;
    private final String action;

    public Event2(EventBuilder builder) {
        this.stage = builder.stage;
        this.action = builder.action;
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public String toString() {
        return "Event: " + stage + ", " + action;
    }

    public static class EventBuilder {
        private Stage stage;
        private String action;

        /**
         * Fields left unset stay null; the READY event from start prints as Event: READY, null.
         */
        public Event2 build() {
            return new Event2(this);
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setStage(Stage stage) {
            this.stage = stage;
            return this;
        }
    }
}
