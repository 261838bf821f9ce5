/*
 * Lists the events the current member has not yet responded to, built on AbstractEventsFragment.
 * The host activity must implement Listener, which onAttach checks. After each successful load the
 * inherited handling runs first, then an empty result shows a message in the empty-state text
 * view.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.UnrespondedEventsCollection;
import net.quaralio.android.framework.rest.core.PaginatedResourceCollection;
import net.quaralio.android.framework.rest.core.Resource;

public class UnrespondedEventsFragment extends AbstractEventsFragment 
{
	/**
	 * The host activity, captured in onAttach.
	 */
	protected Listener listener;

	public static interface Listener
	{
		void onNoUnrespondedEvents();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			listener = (Listener) activity;
		}
		catch (ClassCastException e)
		{
			// Rethrown with a message naming the interface the host must implement.
			throw new ClassCastException(activity.toString() + " must implement UnrespondedEventsFragment.Listener");
		}
	}

	@Override
	public void serverRequestSuccess(Resource returnedResource)
	{
		// The parent runs first, so resources already holds the new result when it is checked.
		super.serverRequestSuccess(returnedResource);
		
		TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
		
		if (resources.size() == 0)
		{
			// Looked up in the inflated layout, which must contain textView2.
			TextView emptyStateTxt= (TextView) view.findViewById(R.id.textView2);	

			emptyStateTxt.setVisibility(View.VISIBLE);
			
			if(currentTeamMembership.hasWritePermission())
			{
				emptyStateTxt.setText(getString(R.string.no_unresponded_events));		
			}
			else
			{
				emptyStateTxt.setText(getString(R.string.no_unresponded_events));
			}
		}
	}
	
	@Override
	public void serverRequestStarting()
	{
		Log.d(getClass().getName(), "Calling serverRequestStarting");
        // Shows progress at the start of every load.
        showProgressDialog();
	}

	@Override
	protected PaginatedResourceCollection<Event> buildResourceCollection()
	{
		TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
		
		// The collection is scoped by both the team id and the membership id.
		return new UnrespondedEventsCollection(currentTeamMembership.getTeamId(), currentTeamMembership.getId());
	}
}
