/*
 * Lists past events for the current team membership, using the event list behaviour inherited from
 * AbstractEventsFragment. buildResourceCollection scopes the fetch to the membership's team and
 * member ids. Before each request, the progress dialog is shown; if no events are loaded yet, the
 * empty-state text is made visible.
 */
package net.quaralio.android.app.fragments;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.PastEventsCollection;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class PastEventsFragment extends AbstractEventsFragment {

    public void serverRequestStarting() {
        Log.d(getClass().getName(), "Calling serverRequestStarting");
        showProgressDialog();
        // The current membership is read again on each request to decide which empty-state text
        // applies.
        TeamMembership membership = TeamMembership.getCurrentMembership();

        // Shows the empty-state text only while nothing has been loaded. With write permission or
        // without it, the text set is no_past_events.
        if (resources.size() == 0) {
            TextView emptyStateTxt = (TextView) view.findViewById(R.id.textView2);
            emptyStateTxt.setVisibility(View.VISIBLE);
            if (membership.hasWritePermission()) {
                emptyStateTxt.setText(getString(R.string.no_past_events));
            } else {
                emptyStateTxt.setText(getString(R.string.no_past_events));
            }
        }
    }

    protected PaginatedResourceCollection<Event> buildResourceCollection() {
        // The collection is tied to the team and member of the membership that is current when it
        // is built.
        TeamMembership membership = TeamMembership.getCurrentMembership();
        return new PastEventsCollection(
                membership.getTeamId(),
                membership.getMemberId()
        );
    }


}
