/*
 * Shows the team's messages in a paged RecyclerView, with an empty state, optional advertisement
 * rows and a button for writing a new message. onRefresh loads one page from the teamtalk API into
 * TeamtalksAdapter, using pageToLoad. The scroll listener raises pageToLoad at the end of the
 * list, and each refresh resets it to the first page. Results from the new-message form and from
 * an opened message return through onActivityResult, which inserts, updates or removes the row in
 * place. onCreateView binds the views, and onDestroyView unbinds them and cancels the pending
 * load.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.AnalyticsTracker;
import app.util.ToastUtils;

import listeners.ChoiceSelectionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.MessageActivity;
import net.quaralio.android.app.activities.MessageFormActivity;
import net.quaralio.android.app.adapters.PagedRecyclerAdapter;
import net.quaralio.android.app.adapters.TeamtalksAdapter;
import net.quaralio.android.app.models.AdvertisementListItem;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

/**
 * Provides the interface to get the list of messages of the currently active team.
 */
public class TeamtalkFragment extends ModuleFragment implements ChoiceSelectionListener {

    /**
     * Last page of messages received. It stays null until the first load returns, and while it is
     * null onCreateView starts a load.
     */
    private ArrayList<Message> messages;

    private static final AdvertisementListItem[] adItems = {
            new AdvertisementListItem(2)
    };

    /**
     * Unbinder for this class's own bindings, released in onDestroyView.
     */
    private Unbinder unbinder2;

    @BindView(R.id.emptystate)
    View mEmptyState;
    @BindView(R.id.textView2)
    TextView mEmptyStateTextView;
    @BindView(R.id.textView4)
    TextView mEmptyStateSubTextView;
    @BindView(R.id.lv_messages)
    RecyclerView mMessagesListRecyclerView;

    private TeamtalksAdapter messagesAdapter;
    private boolean hasMessages;
    /**
     * Adapter position of the message opened through onChoiceSelected. It is set to -1 after that row
     * is removed.
     */
    private int pendingPosition;
    /**
     * Set when onCreateView runs with no messages loaded yet, so that it starts a load.
     */
    private boolean initialLoadPending;
    private Call<ArrayList<Message>> loadCall;

    /**
     * When this is true and no initial load is due, onCreateView only shows the refresh indicator.
     */
    private boolean needsRefresh = true;
    /**
     * Set when a message is opened. onResume then reloads, and the next successful load scrolls to
     * the top and clears the flag.
     */
    private boolean scrollToTop = false;
    /**
     * Page that the next onRefresh asks for: the first, unless the scroll listener set the page
     * after the loaded ones.
     */
    private int pageToLoad = PagedRecyclerAdapter.firstPage;

    /**
     * Updates the current interface depending on the data available.
     */
    private void updateListState(){
        // Chooses between the list and the empty state from the adapter's item count, then ends
        // the refresh indicator through onDataRefresh.
        if (messagesAdapter.getItemCount() > 0) {
            showMessageList();
        }
        else {
            showEmptyState();
        }
        onDataRefresh();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Intent to start the MessageFormActivity (showing a form to create a new message).
     */
    private void openNewMessageForm() {
        if (activity == null) {
            return;
        }
        // Request code 35 is matched in onActivityResult to insert the new message.
        startActivityForResult(new Intent(activity, MessageFormActivity.class), 35);
    }

    @Override
    public void onDataRefresh() {
        stopRefreshing();
    }

    @Override
    public void onRefresh(){
        // Loading is skipped only when both the club id and the team id are missing.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            return;
        }

        startRefreshing();
        // The page is captured for the callback and pageToLoad is reset at once, so a
        // pull-to-refresh made after this asks for the first page again.
        final int page = pageToLoad;
        pageToLoad = PagedRecyclerAdapter.firstPage;
        loadCall = ApiClient.getTeamtalkApi().getTeamtalks(ClubMembership.getClubId(), TeamMembership.getTeamId(),
                page);
        loadCall.enqueue(new Callback<ArrayList<Message>>() {
            @Override
            public void onFailure(Call<ArrayList<Message>> call, Throwable t) {
                // A load cancelled by onDestroyView ends silently here.
                if (call.isCanceled()) {
                    return;
                }

                stopRefreshing();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<ArrayList<Message>> call, Response<ArrayList<Message>> body) {
                stopRefreshing();
                if (!body.isSuccessful()) {
                    showResponseError(body);
                    return;
                }

                messages = body.body();

                // The captured page number is passed along with the rows, so the adapter receives
                // the page they belong to.
                messagesAdapter.addPage(page, messages);
                updateListState();

                // One-shot scroll: the flag is cleared by the first successful load after a
                // message visit.
                if (scrollToTop) {
                    scrollToTop = false;
                    mMessagesListRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }


    /**
     * Set the interface status to be empty.
     */
    protected void showEmptyState(){
        mMessagesListRecyclerView.setVisibility(View.GONE);

        mEmptyState.setVisibility(View.VISIBLE);
        mEmptyStateTextView.setVisibility(View.VISIBLE);
        mEmptyStateTextView.setText(getString(R.string.start_conversation));
        mEmptyStateSubTextView.setVisibility(View.VISIBLE);
        mEmptyStateSubTextView.setText(getString(R.string.create_teamtalk));
        hasMessages = false;
    }

    /**
     * Shows the list of messages.
     */
    protected void showMessageList() {
        // Also makes the swipe refresh layout visible, which showEmptyState leaves untouched.
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        mMessagesListRecyclerView.setVisibility(View.VISIBLE);
        mEmptyState.setVisibility(View.GONE);
        hasMessages = true;
    }

    @Override
    public void onChoiceSelected(int position) {
        if (activity == null) {
            return;
        }
        // Setting this makes onResume reload once the message screen closes.
        scrollToTop = true;
        Intent intent = new Intent(activity, MessageActivity.class);
        intent.putExtra("net.quaralio.android.MessageModel", (Parcelable) messagesAdapter.getItem(position));
        startActivityForResult(intent, 36);
        // The position is remembered so that the result for request 36 can update or remove the
        // same row.
        pendingPosition = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // Request 35 comes from the new-message form and 36 from an opened message, and only
            // RESULT_OK changes the list.
            if (requestCode == 35) {
                if (data.getSerializableExtra("net.quaralio.android.MessageModel") != null) {
                    Message m = (Message) data.getSerializableExtra("net.quaralio.android.MessageModel");
                    // A created message goes to the top, and the list is shown even if it was
                    // empty before.
                    messagesAdapter.insertItem(0, m);
                    mMessagesListRecyclerView.scrollToPosition(0);
                    showMessageList();
                    ToastUtils.makeLongToast(
                            getString(R.string.message_created),
                            getActivity()
                    ).show();
                }

            }
            else if (requestCode == 36) {
                if (data.getSerializableExtra("net.quaralio.android.MessageModel") != null) {
                    Message message = (Message) data.getSerializableExtra("net.quaralio.android.MessageModel");
                    // Replaces the row if it still exists, otherwise appends the message. Example:
                    // pendingPosition 5 with 8 data rows updates row 5, while with 4 rows the
                    // message is appended.
                    if (messagesAdapter.getDataCount() > pendingPosition) {
                        messagesAdapter.updateItem(pendingPosition, message);
                    }
                    else {
                        messagesAdapter.addItem(message);
                    }
                }

                else {
                    // A result without a message removes the row, and the empty state returns once
                    // no data rows remain.
                    messagesAdapter.removeItem(pendingPosition);
                    pendingPosition = -1;
                    if (messagesAdapter.getDataCount() == 0) {
                        showEmptyState();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setHasOptionsMenu( true );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        // The add button is inflated only when the module allows posting a teamtalk.
        if (module.canPostTeamTalk()) {
            inflater.inflate( R.menu.actionbar_menu_round_add, menu );
        }

        super.onCreateOptionsMenu( menu, inflater );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId() ) {
            case R.id.actionbar_item_add:
                openNewMessageForm();
                return true;

            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate( R.layout.fragment_messages, container, false );

        setHasOptionsMenu(true);

        unbinder2 = ButterKnife.bind( this, result );

        if (messages == null) {
            initialLoadPending = true;
        }

        AnalyticsTracker.logScreenView("View Teamtalks", getActivity());

        // A new adapter is made on each view creation. A club module checks the club ad flag, and
        // other modules check the general ad flag.
        messagesAdapter = new TeamtalksAdapter(getContext(), moduleName);
        if (module.isClub()) {
            if (module.getCurrentPremium().shouldLoadClubAds()) {
                for (AdvertisementListItem item : adItems) {
                    messagesAdapter.addAdvertisement(item);
                }
            }
        }
        else if (module.getCurrentPremium().shouldLoadAds()) {
            for (AdvertisementListItem item : adItems) {
                messagesAdapter.addAdvertisement(item);
            }
        }

        messagesAdapter.setClickListener(this);
        messagesAdapter.setRefreshLayout(swipeRefreshLayout);
        mMessagesListRecyclerView.setAdapter(messagesAdapter);

        // The first view creation loads data, while later ones only show the refresh indicator
        // when needsRefresh is set.
        if (initialLoadPending) {
            onRefresh();
        }
        else if (needsRefresh) {
            startRefreshing();
        }

        mMessagesListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only when the item count is a multiple of 8 and the list end
                // is reached
                if (messagesAdapter.getItemCount() % 8 != 0) {
                    return;
                }

                // Requires the list to be at its bottom with no refresh running, so that repeated
                // scroll events do not start several loads.
                if (!recyclerView.canScrollVertically(1) && !swipeRefreshLayout.isRefreshing()) {
                    // Eight posts a page, the last one held maybe short
                    pageToLoad = (messagesAdapter.getDataCount() + 7) / 8 + 1;
                    // Example: 16 data rows give (16 + 7) / 8 + 1 = 3, so page 3 is requested, and
                    // 17 rows give page 4.
                    onRefresh();
                }
            }
        });

        return result;
    }

    @Override
    public void onDestroyView() {
        // Unbinds this class's views before the parent tears down its own.
        unbinder2.unbind();

        if (loadCall != null) {
            loadCall.cancel();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Club modules pass the banner flag, while other modules update the banner only when ads
        // are allowed and pass that same flag.
        if (module.isClub()) {
            AdManagerHelper.updateDefaultBanner(
                    getContext(),
                    advertisementContainerFrameLayout,
                    module.getCurrentPremium().shouldLoadBannerAds(),
                    "app_team_talk_messages"
            );
        }
        else if (module.getCurrentPremium().shouldLoadAds()) {
            AdManagerHelper.updateDefaultBanner(
                    getContext(),
                    advertisementContainerFrameLayout,
                    module.getCurrentPremium().shouldLoadAds(),
                    "app_team_talk_messages"
            );
        }

        // Reloads after returning from a message, and that load then scrolls the list to the top.
        if (scrollToTop) {
            onRefresh();
        }
    }

}
