/*
 * Shows the current club's teams in a horizontal or vertical list, chosen by the Orientation
 * argument, and switches between that list and an empty state that depends on the member's admin
 * rights. onCreateView builds the adapter, lays out the views, starts loadTeams and registers on
 * the default EventBus. Each load result goes through refreshTeams, which updates the adapter and
 * posts one of two action strings so a parent widget can react. Team objects posted on the bus are
 * merged into the list by id, and a static flag lets other screens ask for a reload at the next
 * onStart.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import app.util.AnalyticsTracker;
import app.util.ApiClient;
import app.util.BadgeUtils;

import listeners.TeamsListener;
import listeners.ChoiceSelectionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.TeamDashboardActivity;
import net.quaralio.android.app.adapters.club.TeamListAdapter;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

public class TeamListFragment extends BaseFragment {

	public static final String TAG = "TeamListFragment";

	/**
	 * Posted on the default EventBus by refreshTeams. Listeners compare these strings by value, so
	 * the two must stay distinct.
	 */
	public static String actionOnEmptyList = "net.quaralio.android.app.fragments.club.TeamListFragment.ACTION_ON_EMPTY_LIST";
	public static String actionOnNonEmptyList = "net.quaralio.android.app.fragments.club.TeamListFragment.ACTION_ON_NON_EMPTY_LIST";

	@BindView(R.id.rv_teams) RecyclerView teamsRecyclerView;
	@BindView(R.id.vw_empty_state_teams_orientation_horizontal) View emptyStateHorizontalView;
	@BindView(R.id.vw_empty_state_teams_orientation_vertical) View emptyStateVerticalView;
	@BindView(R.id.fl_no_teams_and_permissions_view_container) FrameLayout noTeamsAndPermissionsViewContainerFrameLayout;

	private TeamListAdapter adapter;
	/**
	 * Replaced by a new empty list in setupAdapter and by the server response on each load.
	 * onEvent edits it in place before refreshTeams pushes it to the adapter.
	 */
	private List<Team> teams;
	// 0 = horizontal, 1 = vertical
	private int orientation;

	private TeamsListener teamsListener;
	private ClubMembership clubMembership;

	private Call<ArrayList<Team>> teamsCall;
	/**
	 * Static and shared by all instances. It is set to the tapped team's premium flag just before
	 * the dashboard opens, so it reflects the last tap.
	 */
	public static boolean isPremium;

	/**
	 * Static, so a request made while no instance is started still applies to the next one to
	 * start. onStart consumes it and clears it.
	 */
	private static boolean reloadOnStart;



	private void setupAdapter() {
		teams = new ArrayList<>();
		adapter = new TeamListAdapter(teams, getActivity(), orientation);
		adapter.setOnTeamClickListener(new ChoiceSelectionListener(){
			@Override
			public void onChoiceSelected(int position) {
				// The position indexes this fragment's teams list, which refreshTeams passes to
				// the adapter, so both lists share the same order.
				isPremium = TeamListFragment.this.teams.get(position).getPremium() == 1;
				Intent intent = new Intent(getContext(), TeamDashboardActivity.class);
				intent.putExtra("net.quaralio.android.Module", 2);
				// The new membership wraps the current club member and becomes the current
				// membership before startActivity, so the dashboard sees the tapped team.
				TeamMembership teamMembership = new TeamMembership(ClubMembership.getCurrentMember());
				teamMembership.setTeam(TeamListFragment.this.teams.get(position));
				TeamMembership.setCurrentMembership(teamMembership);

				startActivity(intent);
			}
		});
	}

	private void loadTeams(){

		// Only the vertical layout shows the swipe-refresh spinner. The horizontal one keeps its
		// refresh layout hidden.
		if(orientation==1){
			this.startRefreshing();
		}
		// A running load is cancelled first so an older, slower response cannot overwrite a newer
		// one. Its onFailure then sees isCanceled and returns.
		if (teamsCall != null) {
			teamsCall.cancel();
		}
		teamsCall = ApiClient.getClubsApi().getTeamsInClub(clubMembership.getClub().getId());
		teamsCall.enqueue(new Callback<ArrayList<Team>>() {

			@Override
			public void onResponse(Call<ArrayList<Team>> call, Response<ArrayList<Team>> response) {
				TeamListFragment.this.stopRefreshing();
				if (!response.isSuccessful()) {
					hideLoading();
					showLoadError();
					return;
				}
				// The response list replaces the field as a whole, so teams merged earlier by
				// onEvent are dropped unless the server returns them.
				teams = response.body();
				refreshTeams();
				hideLoading();
			}

			@Override
			public void onFailure(Call<ArrayList<Team>> call, Throwable t) {
				// onDestroyView or a newer load cancels this call, so the views may be gone; return
				// without touching them.
				if(call.isCanceled()) return;
				hideLoading();
				showLoadError();
				stopRefreshing();
			}
		});
	}

	private void hideLoading(){
		if(teamsListener!=null){
			// Reports the count held by the adapter, not by the response, with a fixed second
			// argument of 1. It is called on success and on both error paths so the listener
			// learns that loading ended.
			teamsListener.onContentLoaded(adapter.getTeamCount(), 1);
		}
	}

	private void showLoadError(){
		// The snackbar stays until the user acts on it. Retry dismisses it and runs loadTeams
		// again.
		final Snackbar snackbar = Snackbar.make(teamsRecyclerView, R.string.load_teams_failed_message, Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
				loadTeams();
			}
		});
		snackbar.show();
	}

	public static void requestReloadOnStart(){
		reloadOnStart = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clubMembership = ClubMembership.getCurrentMembership();
		// Defaults to vertical (1) when the key is absent. getArguments must return a bundle, so
		// the fragment has to be created with arguments set.
		orientation = getArguments().getInt("net.quaralio.android.Orientation", 1);

		// loadTeams reads the club id from this membership, so the fragment cannot work without
		// one.
		if (clubMembership == null)
			throw new IllegalArgumentException("HEY DEVELOPER!!! CLUB MEMBERSHIP IS NULL!!!");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teams_list, container, false);
		unbinder = ButterKnife.bind(this, view);

		AnalyticsTracker.logScreenView("View Lineup",
				getActivity());
		// Orientation 0 gives a horizontal list, and any other value gives a vertical one.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), orientation == 0 ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);

		setupAdapter();
		// The cast requires the refresh layout's parent to be a LinearLayout. Vertical lists wrap
		// their content, while horizontal ones get a fixed height from the dimension resource.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
		if (1 == orientation) {
			teamsRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
			teamsRecyclerView.setPadding(0, BadgeUtils.dpToPx(16.0F, getContext()), 0, BadgeUtils.dpToPx(16.0F, getContext()));
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		} else {
			params.height = (int) getResources().getDimension(R.dimen.news_horizontal_recycler_view_height);
		}
		swipeRefreshLayout.setLayoutParams(params);

		teamsRecyclerView.setLayoutManager(linearLayoutManager);
		teamsRecyclerView.setAdapter(adapter);

		// The horizontal layout starts with its empty state showing and the refresh layout hidden,
		// until showTeamsView reveals the list after a non-empty load.
		if (orientation == 1) {
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			emptyStateVerticalView.setVisibility(View.GONE);
			emptyStateHorizontalView.setVisibility(View.GONE);
		} else {
			swipeRefreshLayout.setVisibility(View.GONE);
			emptyStateVerticalView.setVisibility(View.GONE);
			emptyStateHorizontalView.setVisibility(View.VISIBLE);
		}

		loadTeams();

		// onDestroyView unregisters, so Team and action events only arrive while the view exists.
		EventBus.getDefault().register(this);

		return view;
	}

	private void updateEmptyState() {
		teamsRecyclerView.setVisibility(View.GONE);

		// A member without club admin rights, in a club whose stored team count is zero, gets a
		// no-permissions view instead of the orientation's empty state. The decision uses the
		// club's count, not the loaded list.
		if (!ClubMembership.getCurrentMembership().hasClubAdminPermissions() && ClubMembership.getCurrentClub().getNumberOfTeams() == 0) {	// filter out creation permission
			// The container is filled only once, so repeated empty loads do not stack copies of
			// the view.
			if (noTeamsAndPermissionsViewContainerFrameLayout.getChildCount() == 0) { // add view if not added yet
				View viewNoPermissions = getLayoutInflater().inflate(R.layout.item_club_teams_empty_state_no_permissions, noTeamsAndPermissionsViewContainerFrameLayout, false);
				noTeamsAndPermissionsViewContainerFrameLayout.addView(viewNoPermissions);
			}

			emptyStateHorizontalView.setVisibility(View.GONE);
			emptyStateVerticalView.setVisibility(View.GONE);
			noTeamsAndPermissionsViewContainerFrameLayout.setVisibility(View.VISIBLE);
		} else {
			if (orientation == 0) {
				emptyStateHorizontalView.setVisibility(View.VISIBLE);
				emptyStateVerticalView.setVisibility(View.GONE);
			} else {
				emptyStateHorizontalView.setVisibility(View.GONE);
				emptyStateVerticalView.setVisibility(View.VISIBLE);
			}
			noTeamsAndPermissionsViewContainerFrameLayout.setVisibility(View.GONE);
		}
	}

	private void showTeamsView() {
		teamsRecyclerView.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		emptyStateHorizontalView.setVisibility(View.GONE);
		emptyStateVerticalView.setVisibility(View.GONE);
	}

	private void refreshTeams() {
		adapter.setTeams(teams);
		// Vertical lists always show the refresh layout, so pull-to-refresh works even on an empty
		// list. Horizontal lists show it only through showTeamsView.
		if (orientation == 1) {
			swipeRefreshLayout.setVisibility(View.VISIBLE);
		}
		if (teams.size() > 0) {
			showTeamsView();
			EventBus.getDefault().post(actionOnNonEmptyList);
		} else {
			updateEmptyState();
			EventBus.getDefault().post(actionOnEmptyList);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if (teamsCall != null) {
			teamsCall.cancel();
		}
	}

	@Override
	public void onRefresh() {
		loadTeams();
	}

	public int getTeamCount(){
		// Returns 0 before onCreateView has built the adapter. The widget calls this from its
		// EventBus handler.
		return adapter != null ? adapter.getItemCount() : 0;
	}

	@Subscribe
	public void onEvent(Team team) {
		boolean contains = false;
		for (int i = 0; i < teams.size(); i++) {
			if (teams.get(i).getId() == team.getId()) {
				teams.set(i, team);
				contains = true;
				break;
			}
		}

		if (!contains) {
			teams.add(team);
		}

		refreshTeams();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (reloadOnStart) {
			// Cleared before the reload so that one request triggers exactly one reload.
			reloadOnStart = false;
			onRefresh();
		}
	}

	public void setTeamsListener(TeamsListener teamsListener) {
		this.teamsListener = teamsListener;
	}



}
