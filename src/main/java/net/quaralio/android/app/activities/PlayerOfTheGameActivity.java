/*
 * Shows an event's player-of-the-game poll choices and sends the user's vote. onCreate reads the
 * event from the intent extra "event" and builds the adapter on it; selecting a choice calls
 * onChoiceSelected, which posts the vote, stores the returned poll in the event and rebuilds the
 * list. refreshData instead refetches the whole event and rebuilds the list from it. Both list
 * rebuilds leave out the user's own choice until the poll marks them voteable. onDestroy cancels
 * any pending vote or event request.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.CrashLogger;
import app.util.StringUtils;

import listeners.ChoiceSelectionListener;

import decorations.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.adapters.PlayerOfTheGameAdapter;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.player_of_game.ChoiceModel;
import net.quaralio.android.app.models.player_of_game.PollChoieId;
import net.quaralio.android.app.models.player_of_game.PollModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerOfTheGameActivity extends ModuleActivity implements ChoiceSelectionListener {

    @BindView(R.id.tv_choose_player_title)
    TextView tvChoosePlayerTitleTextView;

    @BindView(R.id.rv_member_groups)
    RecyclerView rvMemberGroupsRecycleView;

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefreshSwipeRefreshLayout;

    PlayerOfTheGameAdapter adapter;


    List<ChoiceModel> choices;
    Event event;

    private Call<Event> eventCall;
    private Call<PollModel> pollCall;

    private String subtitle = "";
    private String hint = "";
    private String placeholder = "";


    @Override
    protected String getScreenName() {
        return module.getClubOrTeamLabel("Player of the Game");
    }

    /**
     * The id begins as an int in onChoiceSelected, so parsing succeeds; any exception while
     * building or sending the request is caught at the bottom and printed.
     */
    private void submitVote(String playerId) {
        try {
            final PollChoieId  pollChoieId = new PollChoieId();
            // The id starts out as an int in onChoiceSelected, so parsing succeeds there. Any
            // exception while building or sending the request is caught below and only printed.
            pollChoieId.setPoll_choice_id(Long.parseLong(playerId));

            pollCall = ApiClient.getEventsApi().voteToMember(
                    Session.getCurrentUser().getSingleAccessToken(),
                    QuaralioApplication.getLoggedMemberId(),
                    ClubMembership.getClubId(),
                    event.getTeamId(),
                    event.getId(),
                    new PollChoieId.Wrapper(pollChoieId));

            pollCall.enqueue(new Callback<PollModel>() {
                @Override
                public void onFailure(Call<PollModel> call, Throwable t) {
                    t.printStackTrace();
                    // A canceled call, such as one stopped in onDestroy, shows no error.
                    if (!call.isCanceled()) {
                        showThrowableError(t);
                        stopRefreshing();
                    }
                }

                @Override
                public void onResponse(Call<PollModel> call, Response<PollModel> response) {
                    stopRefreshing();
                    if (response.isSuccessful()) {
                        // Marking the poll voteable makes buildVisibleChoices keep the user's own
                        // choice and updateTitleVisibility hide the title.
                        response.body().setVoteableMember(true);
                        event.setPollModel(response.body());
                        refreshAdapter();

                    } else {
                        // Any unsuccessful response is shown with code 400, whatever the actual
                        // status.
                        showErrorDialog(400, StringUtils.readText(response.errorBody()));
                    }
                }
            });

            startRefreshDelayed();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the choice at index i has a user id equal to the current user's id; a choice with
     * a null user id is never the user's own.
     */
    private boolean isOwnChoice(int i) {
        return event.getPollModel().getChoiceModelList().get(i).getUserId() != null && event.getPollModel().getChoiceModelList().get(i).getUserId().longValue() == Session.getCurrentUser().getId();
    }
    /**
     * getExtras() must be non-null here; a missing "event" extra leaves the field unchanged.
     */
    private void readEventFromIntent() {
        if (getIntent().getExtras().getParcelable("event") != null)
            event = getIntent().getExtras().getParcelable("event");
    }

    /**
     * Example: choices [own, B, C] give [B, C] while the poll is not voteable, and all three once
     * it is.
     */
    private List<ChoiceModel> buildVisibleChoices() {
        List<ChoiceModel> choices = new ArrayList<>();
        for (int i = 0; i<event.getPollModel().getChoiceModelList().size(); i++) {
            if (!event.getPollModel().isVoteableMember() && isOwnChoice(i)) {
                // Skip that one.
            } else {
                choices.add(event.getPollModel().getChoiceModelList().get(i));
            }
        }
        return choices;
    }

    /**
     * Only ever hides the title, on a voteable poll or a status of 400; nothing in this class
     * makes it visible again.
     */
    private void updateTitleVisibility() {
        if (event.getPollModel().isVoteableMember() || event.getPollModel().getStatusMessageMode().getStatus() == 400) {
            tvChoosePlayerTitleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter's own list is cleared and refilled in place, so the adapter object built in init
     * keeps serving the newest event data.
     */
    private void refreshAdapter() {
        adapter.getChoices().clear();
        adapter.getChoices().addAll(buildVisibleChoices());
        adapter.notifyDataSetChanged();
        updateTitleVisibility();
    }

    private void init() {
        choices = new ArrayList<>();

        rvMemberGroupsRecycleView.addItemDecoration(new SpacingItemDecoration((this)));


        // The adapter is built on the event read from the intent, so readEventFromIntent must run
        // first.
        adapter = new PlayerOfTheGameAdapter(this, event, false);
        rvMemberGroupsRecycleView.setAdapter(adapter);
        rvMemberGroupsRecycleView.setNestedScrollingEnabled(false);

        rvMemberGroupsRecycleView.setLayoutManager(new LinearLayoutManager(this));
    }



    @Override
    protected void refreshData() {
        // With neither a club id nor a team id, no request is sent; the user sees an error and the
        // case is logged.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            stopRefreshing();
            showErrorMessageDialog(getString(R.string.could_not_fetch_event));
            CrashLogger.logMessage("Cannot get event. Club ID and Team ID are both null.");
        } else {

            eventCall = ApiClient.getEventsApi().get(
                    Session.getCurrentUser().getSingleAccessToken(),
                    event.getMemberId(),
                    event.getId(),
                    ClubMembership.getClubId(),
                    TeamMembership.getTeamId());

            eventCall.enqueue(new Callback<Event>() {
                @Override
                public void onFailure(Call<Event> call, Throwable t) {

                    if (!call.isCanceled()) {
                        showThrowableError(t);
                        stopRefreshing();
                    }
                }

                @Override
                public void onResponse(Call<Event> call, Response<Event> response) {
                    stopRefreshing();
                    if (response.isSuccessful()) {
                        // The fetched event replaces the field, so later votes and rebuilds use
                        // its ids and poll.
                        event = response.body();
                        refreshAdapter();
                    } else {
                        showResponseError(response);
                    }
                }
            });

            startRefreshDelayed();
        }
    }

    @Override
    public void onChoiceSelected(int playerId) {
        submitVote(String.valueOf(playerId));
        // The static flag is set as soon as a choice is made, before the vote response arrives.
        EventDetailsActivity.reloadOnResume = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_of_the_game);
        setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.player_of_game)));


        // The event must be read before updateTitleVisibility and init, since both dereference it.
        readEventFromIntent();
        updateTitleVisibility();

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Canceling makes Retrofit report each pending call as canceled, and both failure
        // callbacks skip canceled calls.
        if(pollCall != null) {
            pollCall.cancel();
        }
        if (eventCall != null) {
            eventCall.cancel();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        AdManagerHelper.updateDefaultBanner(this, advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(),
                "app_player_of_the_game");

        // The list is rebuilt only when the poll has at least one choice; a NullPointerException
        // during the rebuild is printed, not rethrown.
        if (event.getPollModel().getChoiceModelList()!= null && event.getPollModel().getChoiceModelList().size() > 0) {
            try {
                refreshAdapter();

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }
}
