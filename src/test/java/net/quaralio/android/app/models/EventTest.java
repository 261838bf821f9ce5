/*
 * Checks Event's time fields: Jackson reads meets_at, sent as a string of epoch seconds, and the
 * getter returns it in milliseconds, so 1700000000 becomes 1700000000000. An Event built with the
 * no-argument constructor reports 0 for its notify time.
 */
package net.quaralio.android.app.models;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Test
    public void epochSecondsFromTheServerBecomeMilliseconds() throws Exception {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Event event = mapper.readValue("{\"id\":3,\"meets_at\":\"1700000000\"}", Event.class);

        assertEquals(1700000000000L, event.getMeetsAtMilliseconds());
        assertEquals(0L, new Event().getNotifyAtMilliseconds());
    }
}
