/*
 * Keeps a map from adapter position to a day heading for a paged list of events, so a subclass can
 * show a heading wherever a new day starts. The map is rebuilt from scratch after every page that
 * arrives through the load listener, and after setEvents. A heading is stored at the first event
 * of each day, with the day taken from the event's start time in the zone named by timeZoneId.
 */
package net.quaralio.android.app.adapters;

import android.content.Context;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import net.quaralio.android.app.models.Event;

public abstract class EventsAdapter extends AdvertisementPagerAdapter<Event, PagedRecyclerAdapter.ItemViewHolder> {

    protected Map<Integer, String> dateHeaders;
    protected String timeZoneId;
    protected String pendingTimeZoneId;
    PagedRecyclerAdapter.PageLoadListener pageLoadListener;

    public EventsAdapter(Context context, String timeZoneId) {
        super(context);
        // Math.floor of the literal gives an initial capacity of 9. The map only reserves space
        // here; it is filled by buildDateHeaders.
        this.dateHeaders = new HashMap<>((int)Math.floor(9.333333333333334));
        this.timeZoneId = timeZoneId;

        // Registered in the constructor so that every page fetched by the base class's loadPage
        // refreshes the headings without the subclass doing anything.
        pageLoadListener = new PageLoadListener() {
            @Override
            public void onPageLoaded(int dataCount) {
                buildDateHeaders();
            }
        };
        setLoadListener(pageLoadListener);
    }

    /**
     * Walks every adapter position and formats each event's day. For example, events at positions
     * 0, 1 and 2 starting Monday 10:00, Monday 18:00 and Tuesday 09:00 give the entries {0: Monday
     * heading, 2: Tuesday heading}. getItemCount also counts header and loader rows, and getItem
     * returns null past the stored items, so those positions are skipped by the null check.
     */
    private void buildDateHeaders() {
        dateHeaders = new HashMap<>((int)Math.floor(9.333333333333334));
        String currentTitle = null;
        for (int i = 0; i < getItemCount(); i++) {
            Event event = getItem(i);
            if (event != null) {
                String title = DateUtils.formatDateInZone("EEE dd MMM yyyy", new Date(event.getStartsAtMilliseconds()), TimeZone.getTimeZone(timeZoneId));
                // The null check makes the first event always get a heading.
                if (currentTitle == null || !currentTitle.equals(title)) {
                    // add header if its a different day
                    dateHeaders.put(i, title);
                    currentTitle = title;
                }
            }
        }
    }

    /**
     * Passing firstPage makes addPage clear the old items and replace them. addPage does not
     * notify the load listener, so the headings are rebuilt here by hand.
     */
    public void setEvents(ArrayList<Event> events) {
        addPage(firstPage, events);
        buildDateHeaders();
    }

    public void setPendingTimeZoneId(String timeZoneId) {
        pendingTimeZoneId = timeZoneId;
    }
}
