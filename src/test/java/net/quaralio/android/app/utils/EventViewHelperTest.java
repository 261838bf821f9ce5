package net.quaralio.android.app.utils;

import static org.junit.Assert.assertEquals;

import net.quaralio.android.app.models.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventViewHelperTest {

    @Test
    public void startDayAndMonthOfAnEvent() {
        Event event = new Event();
        event.setStartsAt("1700000000");
        event.setTimezoneName("UTC");
        assertEquals("14", EventViewHelper.getEventStartsAtDay(event));
        assertEquals("Nov", EventViewHelper.getEventStartsAtMonth(event));
    }
}
