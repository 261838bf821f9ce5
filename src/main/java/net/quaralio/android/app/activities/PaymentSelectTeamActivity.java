/*
 * Lets the user pick one team and returns its id and name to the calling screen as an activity
 * result. The superclass list gets its data from a membership collection for the session's user
 * and its rows from the inner adapter. The adapter's filter keeps only memberships holding
 * permission code 16, one per team id, and publishes them into teamMemberships. Row clicks read
 * that same list by position, so a tapped row maps to the team shown there.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class PaymentSelectTeamActivity extends ResourceListActivity<TeamMembership> {

	private ListView teamListView;
	/**
	 * Holds the rows actually shown. It starts empty, so getCount reports zero until a filter run
	 * publishes its result, which replaces the whole list.
	 */
	ArrayList<TeamMembership> teamMemberships = new ArrayList<>();

	String selectedTeamName;
	long selectedTeamId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.team_link_layout);
		AnalyticsTracker.logScreenView("Link Payment to a Team", this);
		setActionBarTitle(getString(R.string.select_team));
		teamListView = (ListView) findViewById(R.id.listView);

		teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the filtered list, not the superclass items, matching what
				// getCount and getView use.
				selectedTeamName = teamMemberships.get(i).getTeam().getName();
				selectedTeamId = teamMemberships.get(i).getTeam().getId();
				finishWithSelectedTeam();
			}
		});
	}



	@Override
	protected android.widget.ArrayAdapter<TeamMembership> createAdapter() {
		return new TeamListAdapter2(this, R.layout.teams_list_layout);
	}

	@Override
	public void serverRequestStarting() {
		showProgressDialogAfterDelay();
	}

	@Override
	protected ResourceCollection<TeamMembership> createResourceCollection() {
		return new TeamMembershipCollection(Session.getCurrentSession().getUserId());
	}

	/**
	 * The caller finds the choice under the "result" extra as a Bundle holding "teamId" (long) and
	 * "teamName". setResult runs before finish() so the result is delivered when the screen
	 * closes.
	 */
	private void finishWithSelectedTeam() {
		Intent data = new Intent();
		Bundle returnBundle = new Bundle();
		returnBundle.putLong("teamId",selectedTeamId);
		returnBundle.putString("teamName",selectedTeamName);
		data.putExtra("result", returnBundle);

		setResult(Activity.RESULT_OK, data);

		finish();
	}
	protected class TeamListAdapter2 extends ArrayAdapter<TeamMembership> {

		/**
		 * Backs the adapter with the superclass items, while getCount and getView below read
		 * teamMemberships instead.
		 */
		public TeamListAdapter2(Context context, int textViewResourceId) {
			super(context, textViewResourceId, items);		
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View teamRow = convertView;
			if (teamRow == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				teamRow = inflater.inflate(R.layout.teams_list_layout, parent, false);	
			}
			TeamMembership teamMembership = teamMemberships.get(position);

			TextView teamNameTextView = (TextView) teamRow.findViewById(R.id.teamName);

			if (teamMembership.hasPermission(16)) {
				teamNameTextView.setText(teamMembership.getTeam().getName());
			}
			return teamRow;
		}

		@Override
		public Filter getFilter() {
			Filter teamFilter = new Filter() {
				ArrayList<TeamMembership> filtered = new ArrayList<>();

				@Override
				protected FilterResults performFiltering(CharSequence charSequence) {
					// keep one permitted membership per team
					for (TeamMembership teamMembership : items) {
						if (teamMembership.hasPermission(16)){
							// Duplicates are detected by team id, so the first permitted
							// membership for a team wins. For example, two memberships of team 7
							// that both hold code 16 yield one row.
							if(!containsTeam(filtered,teamMembership)) {
								filtered.add(teamMembership);
							}
						}
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = filtered;
					filterResults.count = filtered.size();
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
					// Swaps in the filtered list and notifies the adapter so the list view redraws
					// with the new count.
					teamMemberships = (ArrayList<TeamMembership>) filterResults.values;
					adapter.notifyDataSetChanged();
				}
			};
			return teamFilter;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions in teamMemberships.
			return position;
		}

		@Override
		public int getCount() {
			return teamMemberships.size();
		}
	}

	/**
	 * Linear scan comparing team ids; an empty list returns false.
	 */
	private boolean containsTeam(List<TeamMembership> memberships, TeamMembership candidate) {
		for(TeamMembership teamMembership : memberships){
			if(teamMembership.getTeam().getId() == candidate.getTeam().getId())
				return true;
		}
		return false;
	}
}
