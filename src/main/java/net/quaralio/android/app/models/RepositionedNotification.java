/*
 * Pairs an event id with a list of ids for JSON, under event_id and ids.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class RepositionedNotification {
    @JsonProperty("event_id")
    long eventId;
    @JsonProperty("ids")
    ArrayList<Long> ids;

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes show up in this
     * object.
     */
    public RepositionedNotification(long eventId, ArrayList<Long> ids) {
        this.eventId = eventId;
        this.ids = ids;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }
}
