/*
 * Lists the signed-in user's club memberships and lets the user open a club or one of its teams.
 * refreshData() fetches the memberships asynchronously through Retrofit, shows the main container,
 * toggles the empty screen and hands the list to the adapter. refreshData() runs from onCreate,
 * again from onStart while the static shouldReload flag is set, and after the club form returns
 * RESULT_OK. A club or team click clears the stored club and team memberships and stores the
 * chosen one before opening its dashboard. The navigating flag blocks further clicks until
 * onResume clears it.
 */
package net.quaralio.android.app.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.StringUtils;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.activities.MyTeamsActivity;
import net.quaralio.android.app.activities.TeamDashboardActivity;
import net.quaralio.android.app.adapters.club.MyClubsAdapter;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamShortInfo;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyClubsActivity extends BaseActivity implements MyClubsAdapter.MyClubSelectionListener {
    /**
     * Static, so one flag is shared by every instance. requestReload() sets it, and any response
     * or failure of the club call clears it.
     */
    private static boolean shouldReload;
    @BindView(R.id.rv_clubs)
    RecyclerView clubsRecyclerView;
    private Call<List<ClubMembership>> clubsCall;
    private MyClubsAdapter clubsAdapter;
    @BindView(R.id.ll_empty_screen_container)
    LinearLayout emptyScreenContainerLinearLayout;
    @BindView(R.id.rl_main_container)
    RelativeLayout mainContainerRelativeLayout;
    /**
     * Set by the first club or team click and cleared in onResume, so a second tap during the
     * transition starts no second activity.
     */
    private boolean navigating;
    @BindView(R.id.rl_view_my_teams_container)
    RelativeLayout viewMyTeamsContainerRealativeLayout;
    @BindView(R.id.tv_view_my_teams)
    TextView viewMyTeamsTextView;
    private List<ClubMembership> clubMemberships;

    @Override
    protected String getScreenName() {
        return "My Clubs";
    }

    @Override
    protected void refreshData() {
        startRefreshDelayed();
        // Each refresh replaces clubsCall, so onDestroy can cancel only the most recent call.
        this.clubsCall = ApiClient.getUsersApi().getClubMemberships(Session.getCurrentUser().getId());
        this.clubsCall.enqueue(new Callback<List<ClubMembership>>() {
            @Override
            public void onFailure(Call<List<ClubMembership>> call, Throwable th) {
                // The flag is cleared even on failure, so onStart does not retry until
                // requestReload() is called again.
                shouldReload = false;
                // When call.isCanceled() is true the failure is ignored, and the refresh indicator is left
                // as it is.
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showErrorMessageDialog(th.getMessage());
                }
            }

            @Override
            public void onResponse(Call<List<ClubMembership>> call, Response<List<ClubMembership>> response) {
                shouldReload = false;
                stopRefreshing();
                // The main container becomes visible for any response, whether it succeeded or
                // not.
                mainContainerRelativeLayout.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    List<ClubMembership> list = response.body();
                    clubMemberships = list;
                    // The empty-screen container is hidden for a non-empty list and shown for an
                    // empty one.
                    if (list.size() > 0) {
                        emptyScreenContainerLinearLayout.setVisibility(View.GONE);
                    } else {
                        emptyScreenContainerLinearLayout.setVisibility(View.VISIBLE);
                    }
                    // The adapter gets the same list object that is stored in clubMemberships.
                    clubsAdapter.setMemberships(clubMemberships);
                    return;
                }
                // On an error status the error body is shown as text, and the list, the adapter
                // and the empty screen keep their previous state.
                showErrorMessageDialog(StringUtils.readText(response.errorBody()));
            }
        });
    }

    @OnClick(R.id.tv_view_my_teams)
    void viewMyTeamsClicked() {
        ClubMembership.clearMembership(this);
        TeamMembership.clearMembership(this);
        Intent intent = new Intent(this, MyTeamsActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MyTeamsActivity as the root of a fresh task and
        // finishes this activity along with the rest of its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void openClubForm() {
        // Request code 30 is the code that onActivityResult matches to reload the list.
        startActivityForResult(new Intent(this, ClubFormActivity.class), 30);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK from the club form triggers a reload. A cancelled form leaves the list
        // as it is.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clubs);
        setCustomTeamsActionBar();
        this.clubsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.clubsAdapter = new MyClubsAdapter(this, this);
        this.clubsRecyclerView.setAdapter(this.clubsAdapter);
        // The "view my teams" container is hidden for a user with no team membership. Otherwise
        // the text is set with part of it highlighted.
        if (!Session.getCurrentUser().getHasTeamMembership()) {
            this.viewMyTeamsContainerRealativeLayout.setVisibility(View.GONE);
        } else {
            this.viewMyTeamsTextView.setText(StringUtils.highlightMatch(getString(R.string.view_my_teams_cap_word), getString(R.string.my_teams_cap_word)));
        }
        // refreshData() runs only after the adapter exists, because onResponse passes the list to
        // clubsAdapter.
        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_add, menu);
        MenuItem findItem = menu.findItem(R.id.actionbar_item_add);
        findItem.setIcon(null);
        findItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled call reaches onFailure with isCanceled() true, which the callback ignores,
        // so no dialog is shown for a destroyed screen.
        if (this.clubsCall != null) {
            this.clubsCall.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.actionbar_item_add) {
            return super.onOptionsItemSelected(menuItem);
        }
        openClubForm();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManagerHelper.showBanner(this, this.advertisementContainerFrameLayout, "app_club_dashboard");
        // Clearing the guard here makes clicks work again once the user comes back to this screen.
        this.navigating = false;
    }

    @Override
    public void onClubClick(ClubMembership clubMembership) {
        if (!this.navigating) {
            this.navigating = true;
            ClubMembership.clearMembership(this);
            TeamMembership.clearMembership(this);
            // A new ClubMembership is built from the clicked one and its club and stored as
            // current. It is stored only after both earlier memberships are cleared.
            ClubMembership.setCurrentMembership(new ClubMembership(clubMembership, clubMembership.getClub()));
            startActivity(new Intent(this, ClubDashboardActivity.class));
        }
    }

    @Override
    public void onTeamClick(ClubMembership clubMembership, TeamShortInfo teamShortInfo) {
        if (!this.navigating) {
            this.navigating = true;
            ClubMembership.clearMembership(this);
            TeamMembership.clearMembership(this);
            ClubMembership.setCurrentMembership(new ClubMembership(clubMembership, clubMembership.getClub()));
            // The team membership is built from ClubMembership.getCurrentMember(), so it must come
            // after setCurrentMembership above.
            TeamMembership teamMembership = new TeamMembership(ClubMembership.getCurrentMember());
            teamMembership.setTeam(new Team(teamShortInfo, clubMembership.getClub()));
            TeamMembership.setCurrentMembership(teamMembership);
            Intent intent = new Intent(this, TeamDashboardActivity.class);
            intent.putExtra("net.quaralio.android.Module", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag stays set until the started refresh gets a response or a failure.
        if (shouldReload) {
            refreshData();
        }
    }

    // The club list is reloaded the next time this screen starts.
    public static void requestReload() {
        // Because the flag is static, the next onStart of any MyClubsActivity instance performs
        // the reload.
        shouldReload = true;
    }
}
