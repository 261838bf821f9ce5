/*
 * Carries a cancellation reason for an event and builds the request body
 * {"event":{"cancellation_reason":...}}. The event id is stored beside it but is not part of that
 * body.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventCancellation extends BaseModel {

    private static final long serialVersionUID = 7363316800258193125L;

    /**
     * Not mapped to JSON; it is set through the constructor or setEventId.
     */
    private long eventId;

    @JsonProperty("cancellation_reason")
    private String cancellationReason;

    public EventCancellation() {
        // Both constructors start the reason as an empty string so the key is sent even when no
        // reason is given. Setting it to null makes org.json leave the key out.
        this.cancellationReason = "";
    }

    public EventCancellation(long eventId) {
        this.eventId = eventId;
        this.cancellationReason = "";
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public long getEventId() {
        return eventId;
    }

    @Override
    public JSONObject getRequestParams() {
        JSONObject requestParams = new JSONObject();

        try {
            JSONObject event = new JSONObject();
            event.put("cancellation_reason", getCancellationReason());
            requestParams.put("event", event);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestParams;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
