/*
 * Shows the current team membership's upcoming events and the empty state for that list. When a
 * server request starts, it may show a progress dialog. While the inherited resource list is
 * empty, it fills the empty-state labels according to the membership's write permission. The list
 * is loaded from a collection built from the membership's team id and id.
 */
package net.quaralio.android.app.fragments;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.DashboardActivity;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.UpcomingEventsCollection;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;

public class UpcomingEventsFragment extends AbstractEventsFragment {

	@Override
	public void serverRequestStarting() {
		Log.d(getClass().getName(), "Calling serverRequestStarting");
		// The dialog shows only when an activity is attached and, cast to DashboardActivity,
		// reports tab position 2. With no activity, the null check stops evaluation before the
		// cast.
		if (getActivity() != null && ((DashboardActivity) getActivity()).getTabPosition() == 2) {
			showProgressDialog();
		}
		TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
		// if we don't have any upcoming events
		if (resources.size() == 0) {

			TextView emptyStateTxt = (TextView) view.findViewById(R.id.textView2);
			emptyStateTxt.setVisibility(View.VISIBLE);

			// Only this branch shows and fills the second label. The read-only branch leaves it as
			// the layout set it.
			if (currentTeamMembership.hasWritePermission()) {
				// manager can add upcoming events
				emptyStateTxt.setText(getString(R.string.add_upcoming_event));

				TextView emptyStateSubTxt = (TextView) view.findViewById(R.id.textView4);
				emptyStateSubTxt.setVisibility(View.VISIBLE);

				emptyStateSubTxt.setText(getString(R.string.manage_events));
			} else {
				emptyStateTxt.setText(getString(R.string.no_upcoming_events));
			}
		}
	}

	@Override
	protected PaginatedResourceCollection<Event> buildResourceCollection() {
		TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
		// The membership's team id and id are read each time this is called.
		return new UpcomingEventsCollection(currentTeamMembership.getTeamId(), currentTeamMembership.getId());
	}

}
