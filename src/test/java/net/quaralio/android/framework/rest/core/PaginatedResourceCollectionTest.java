/*
 * Tests paging in an upcoming-events collection for team 5; the second constructor argument, 9,
 * does not show in the URL. A 50-item page counts as full, so more may follow and the next request
 * asks for page 2. A 7-item page still adds its items, making 57, but ends paging. After reset
 * paging is open again, and an empty page closes it at once.
 */
package net.quaralio.android.framework.rest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.quaralio.android.app.models.UpcomingEventsCollection;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaginatedResourceCollectionTest {

    /**
     * Builds a JSON array of n objects with ids 1 to n. For example, page(3) gives
     * [{"id":1},{"id":2},{"id":3}], and page(0) gives [].
     */
    private static String page(int size) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= size; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append("}");
        }
        return json.append("]").toString();
    }

    @Test
    public void aFullPageAsksForMoreAndAShortPageEndsPaging() {
        UpcomingEventsCollection events = new UpcomingEventsCollection(5, 9);

        assertTrue(events.updateFromJSON(page(50)));
        assertTrue(events.couldHaveMoreData());
        assertEquals(50, events.getResources().size());

        assertTrue(events.updateFromJSON(page(7)));
        assertFalse(events.couldHaveMoreData());
        assertEquals(57, events.getResources().size());

        events.reset();
        assertTrue(events.couldHaveMoreData());
        assertTrue(events.updateFromJSON(page(0)));
        assertFalse(events.couldHaveMoreData());
    }

    @Test
    public void theRouteTakesTheFieldsAndTheCurrentPage() {
        UpcomingEventsCollection events = new UpcomingEventsCollection(5, 9);
        String base = RequestManager.getInstance().getBaseURL();

        assertEquals(base + "/teams/5/events?view=upcoming&page=1", events.getRequestURL(IHttpRequestType.GET));
        events.updateFromJSON(page(50));
        assertEquals(base + "/teams/5/events?view=upcoming&page=2", events.getRequestURL(IHttpRequestType.GET));
    }
}
