/*
 * Pages through a team's past events for the current member through the paginated base collection,
 * asking for up to 50 events per page.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class PastEventsCollection extends PaginatedResourceCollection<Event> implements Serializable {

    private static final long serialVersionUID = 8987373919925454208L;

    private long teamId;
    private long currentMemberId;
    /**
     * Passed to the base constructor as the page size.
     */
    private static int MAX_PAGE_SIZE = 50;

    public PastEventsCollection (long teamId, long currentMemberId) {
        super(Event.class, MAX_PAGE_SIZE);
        this.teamId = teamId;
        this.currentMemberId = currentMemberId;
    }

}
