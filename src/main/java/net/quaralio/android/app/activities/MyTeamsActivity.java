/*
 * Lists the user's team memberships in a grid and opens the chosen team's dashboard or the team
 * creation form. Each onResume clears the current team membership, loads the user if the session
 * has none, re-enables item clicks and refetches memberships. When this screen was reached from
 * login or team creation and exactly one membership comes back, that team opens automatically.
 * Pending calls are cancelled in onDestroy, and failures from cancelled calls are ignored.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.LoadingIndicator;
import app.util.StringUtils;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.club.MyClubsActivity;
import net.quaralio.android.app.adapters.TeamMembershipsAdapter;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@BindView(R.id.gv_teams)
	GridView teamsGridView;
	@BindView(R.id.rl_view_my_clubs_container)
	RelativeLayout viewMyClubsContainerRelativeLayout;
	@BindView(R.id.tv_view_my_clubs)
	TextView viewMyClubsTextView;

	private TeamMembershipsAdapter adapter;
	/**
	 * Replaced on each successful memberships response. Grid positions below its size map to these
	 * memberships.
	 */
	private ArrayList<TeamMembership> memberships;
	private Call<User> userRequest;
	private Call<ArrayList<TeamMembership>> membershipsRequest;
	/**
	 * Set in onCreate from the SOURCE extra and cleared after the first auto-open, so returning to
	 * this screen later does not reopen the team.
	 */
	private boolean autoOpenTeam = false;
	/**
	 * Blocks further taps after the first one until onResume resets it, so fast repeated taps
	 * start only one activity.
	 */
	private boolean itemClickHandled = false;
	
	
	/**
	 * Clears any stored club and team membership before setting the new team, so the dashboard
	 * sees only this team as current.
	 */
	private void openTeam(TeamMembership teamMembership) {

		ClubMembership.clearMembership(this);
		TeamMembership.clearMembership(this);
		TeamMembership.setCurrentMembership(teamMembership);

		Intent intent = new Intent(this, TeamDashboardActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Stores the fetched user in the session; failures are ignored.
	 */
	private void loadCurrentUser() {
		
		userRequest = ApiClient.getUsersApi().get(Session.getCurrentSession().getUserId());
		
		userRequest.enqueue(new Callback<User>() {
			@Override
			public void onFailure(Call<User> call, Throwable t) {
			}

			@Override
			public void onResponse(Call<User> call, Response<User> response) {
				if (response.isSuccessful()){

					Session.getCurrentSession().setCurrentUser(response.body(), MyTeamsActivity.this);
				}
			}
		});
	}

    private void openTeamForm() {
		Intent intent = new Intent(this, TeamFormActivity.class);
		intent.putExtra("net.quaralio.android.Module", 0);
		// Static flag set before the form starts; it is read in BaseActivity.
		BaseActivity.returnToMyTeams = true;
		startActivity(intent);
	}
	
	@Override
	protected String getScreenName()
	{
		return "My Teams";
	}
	
	@Override
	protected void refreshData()
	{
		// Fetch list of my team memberships
		startRefreshDelayed();
		// Uses the session's user id; the response replaces the adapter's data on the main
		// callback.
		membershipsRequest = ApiClient.getUsersApi().getTeamMemberships(Session.getCurrentSession().getUserId());
		
		membershipsRequest.enqueue(new Callback<ArrayList<TeamMembership>>() {
			@Override
			public void onFailure(Call<ArrayList<TeamMembership>> call, Throwable t) {
				// A call cancelled in onDestroy also ends here; skipping it avoids UI updates and
				// error dialogs after the screen is gone.
				if (!call.isCanceled()) {
					stopRefreshing();

					MyTeamsActivity.this.showThrowableError(t);
				}			
			}

			@Override
			public void onResponse(Call<ArrayList<TeamMembership>> call, Response<ArrayList<TeamMembership>> response) {
				stopRefreshing();
				
				if (response.isSuccessful()) {
					memberships = response.body();
					adapter.setMemberships(memberships);

					LoadingIndicator.hide(MyTeamsActivity.this);
					stopRefreshing();

					// Auto-open happens only for exactly one membership; with more, the user
					// chooses.
					if (autoOpenTeam && memberships.size() == 1) {
						autoOpenTeam = false;
						openTeam(memberships.get(0));
					}
				}
				else
				{
					MyTeamsActivity.this.showResponseError(response);
				}
			}
		});
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_my_teams);

		// The dialog text comes from ERROR_MESSAGE_TEXT, but it is shown only when ERROR_MESSAGE
		// is present.
		if (getIntent().hasExtra("ERROR_MESSAGE"))
		{
			showErrorDialog(400, getIntent().getStringExtra("ERROR_MESSAGE_TEXT"));
		}
		
		adapter = new TeamMembershipsAdapter(this, R.layout.item_team);
		
		teamsGridView.setAdapter(adapter);
		teamsGridView.setOnItemClickListener(this);
		
		autoOpenTeam = "LoginFormActivity".equals(getIntent().getStringExtra("SOURCE"))
						|| "TeamFormActivity".equals(getIntent().getStringExtra("SOURCE"));

		setCustomTeamsActionBar();

		// The clubs link is hidden when no user is loaded yet or the user has no club membership.
		if (Session.getCurrentUser() == null || !Session.getCurrentUser().getHasClubMembership()) {
			viewMyClubsContainerRelativeLayout.setVisibility(View.GONE);
		} else {
			viewMyClubsTextView.setText(StringUtils.highlightMatch(getString(R.string.view_my_clubs_cap_words), getString(R.string.my_clubs_cap_words)));
		}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_menu_add, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    protected void onDestroy() {
        if (userRequest != null) {
            userRequest.cancel();
        }
        if (membershipsRequest != null) {
            membershipsRequest.cancel();
        }
        super.onDestroy();
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (itemClickHandled) {
			return;
		}
		itemClickHandled = true;
		
		// Positions at or past the membership count open the team creation form.
		if (position < memberships.size()) {
			openTeam(memberships.get(position));
		} else {
			openTeamForm();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the actin bar items
		
		int id = item.getItemId();
		if (id == R.id.actionbar_item_add)
		{
			openTeamForm();
	        return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// If needed show advertisement
        AdManagerHelper.showBanner(this, advertisementContainerFrameLayout, "app_team_dashboard");

		// Clears the current team each time this screen returns to the foreground, so no team
		// stays selected while the list is showing.
		TeamMembership.clearMembership(this);
		
		if (Session.getCurrentUser() == null) {
			loadCurrentUser();
		}
		
		itemClickHandled = false;
		
		// refresh data as some teams may have changed
		refreshData();
	}

	/**
	 * This method handles the click event on the "View MY Clubs" button. It navigates the user to the MyClubsActivity and flushes the stack completely.
	 */
	@OnClick(R.id.tv_view_my_clubs)
	void viewMyClubsClicked() {
		ClubMembership.clearMembership(this);
		TeamMembership.clearMembership(this);
		Intent myClubsIntent = new Intent(this, MyClubsActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the clubs
		// screen does not return here.
		myClubsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myClubsIntent);
	}
}
