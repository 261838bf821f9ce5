/*
 * Hosts a horizontal TeamListFragment above a footer that offers Create team and See all teams.
 * Footer and button visibility are set first from the module permissions and the club's stored
 * team count. After each load they are updated from the empty or non-empty action strings that the
 * child posts on the EventBus. The listener given to setTeamsListener is stored and forwarded to
 * the child whenever the child exists, and onRefresh passes straight through to it.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.TeamsListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.TeamFormActivity;
import net.quaralio.android.app.activities.club.ClubTeamListActivity;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.club.ClubMembership;

import app.session.ModuleContext;

public class TeamsWidgetFragment extends BaseFragment {

	public static final String TAG = "TeamsWidgetFragment";

	@BindView(R.id.ll_footer_container) LinearLayout footerContainerLinearLayout;
	@BindView(R.id.ll_create_team_button) LinearLayout createTeamLinearLayout;
	@BindView(R.id.ll_see_all_teams_button) LinearLayout seeAllTeamsLinearLayout;

	private TeamListFragment teamListFragment;
	private TeamsListener teamsListener;
	/**
	 * Built with module 2 at construction. It decides whether the user is an organiser, which
	 * shows the create button and the footer.
	 */
	private ModuleContext permissions;

	public TeamsWidgetFragment(){
		permissions = new ModuleContext(2);
	}

	private void updateFooterVisibility(){
		if (permissions.isOrganiser()) {
			footerContainerLinearLayout.setVisibility(View.VISIBLE);
		} else if (teamListFragment.getTeamCount() > 4) {
			footerContainerLinearLayout.setVisibility(View.VISIBLE);
		} else {
			footerContainerLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		if(teamListFragment!=null){
			teamListFragment.onRefresh();
		}
	}

	public void setTeamsListener(TeamsListener teamsListener){
		this.teamsListener = teamsListener;
		// The child may not exist yet. onCreateView forwards the stored listener once it does.
		if(teamListFragment!=null){
			teamListFragment.setTeamsListener(teamsListener);
		}
	}

	@OnClick(R.id.ll_create_team_button)
	void createNewTeam() {
		Intent intent = new Intent(getActivity(), TeamFormActivity.class);
		intent.putExtra("net.quaralio.android.Module", 2);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.teams_widget_fragment, container, false);
		unbinder = ButterKnife.bind(this, view);
		EventBus.getDefault().register(this);
		if(permissions.isOrganiser()){
			createTeamLinearLayout.setVisibility(View.VISIBLE);
			footerContainerLinearLayout.setVisibility(View.VISIBLE);
		} else {
			createTeamLinearLayout.setVisibility(View.GONE);
			// Before any load, the club's stored team count decides the footer, and more than four
			// shows it. Otherwise the footer keeps its layout visibility until the child's first
			// action string arrives.
			if (ClubMembership.getCurrentClub().getNumberOfTeams() > 4) {
				footerContainerLinearLayout.setVisibility(View.VISIBLE);
			}
		}

		// A new child is created only when no child is already attached.
		teamListFragment = (TeamListFragment) getChildFragmentManager().findFragmentByTag(TeamListFragment.TAG);
		if (teamListFragment == null) {
			teamListFragment = new TeamListFragment();
			Bundle args = new Bundle();
			// 0 = horizontal orientation
			args.putInt("net.quaralio.android.Orientation",0);
			teamListFragment.setArguments(args);

			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.add(R.id.rl_teams_list_container, teamListFragment, TeamListFragment.TAG);
			transaction.commit();
		}
		// This runs on every view creation, including when a retained child was found by tag, so a
		// listener set earlier still reaches it.
		teamListFragment.setTeamsListener(teamsListener);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(String action) {
		// Every String posted on the default bus arrives here, so only the two action values
		// change the see-all button. Any event, matching or not, also reruns
		// updateFooterVisibility.
		if (TeamListFragment.actionOnEmptyList.equals(action)) {
			seeAllTeamsLinearLayout.setVisibility(View.GONE);
		} else if (TeamListFragment.actionOnNonEmptyList.equals(action)) {
			// The count comes from the child's adapter, which refreshTeams has already updated
			// before posting.
			if (teamListFragment.getTeamCount() > 4) {
				seeAllTeamsLinearLayout.setVisibility(View.VISIBLE);
			} else {
				seeAllTeamsLinearLayout.setVisibility(View.GONE);
			}
		}
		updateFooterVisibility();
	}

	@OnClick(R.id.ll_see_all_teams_button)
	void seeAllTeams() {
		Intent intent = new Intent(getContext(), ClubTeamListActivity.class);
		startActivity(intent);
	}
}
