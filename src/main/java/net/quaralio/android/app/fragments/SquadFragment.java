/*
 * Shows an event's squad of notifications, loaded from the notifications API, and lets an editor
 * move members between lineup, standby and squad with server calls, filtered by member group.
 * Loading is gated by two flags: loadRequested (set by onRefresh, loadIfNeeded or a restored
 * state) and viewReady (set in onViewCreated), and loadNotifications fetches only when both are
 * true. Each server call is stored in a field so onDestroyView can cancel it, and successful moves
 * pass the remaining SMS text count to the AvailableSmsListener. The adapter reports filtered
 * counts back through onCountChanged, which switches between the list and the empty-group state.
 * The group filter is chosen in MemberGroupsSelectionActivity and comes back through
 * onActivityResult.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.AvailableSmsListener;
import listeners.LoadingListener;
import listeners.NotificationActionListener;
import listeners.SquadActionListener;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.CrashLogger;
import app.util.StringUtils;
import app.util.TextBundleDialogs;
import app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.activities.MemberGroupsSelectionActivity;
import net.quaralio.android.app.adapters.SquadAdapter;
import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Sms;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.framework.rest.core.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SquadFragment extends ModuleFragment
                            implements NotificationActionListener, SquadActionListener {

    @BindView(R.id.tv_empty_state_message)
    TextView emptyStateMessageTextView;
    @BindView(R.id.tv_empty_state_title)
    TextView emptyStateTitleTextView;
    @BindView(R.id.rl_squad_filter_container)
    RelativeLayout filterContainerRelativeLayout;
    @BindView(R.id.tv_filter)
    TextView filterTextView;
    @BindView(R.id.ll_footer_container)
    View footerContainerView;
    @BindView(R.id.bt_move_all)
    Button moveAllButton;
    @BindView(R.id.v_no_members_filtered_container)
    View noMembersFilteredContainer;
    @BindView(R.id.lv_squad)
    ListView squadListView;
    @BindView(R.id.rl_tutorial)
    RelativeLayout tutorialRelativeLayout;

    /**
     * Kept so onDestroyView can cancel them; a canceled call reaches onFailure with isCanceled
     * true, which each callback checks before showing an error.
     */
    private Call<Sms> standbyRequest;
    private Call<Sms> lineupRequest;
    private Call<Sms> moveAllRequest;
    private Call<Sms> moveToSquadRequest;

    /**
     * Told the remaining SMS text count after each successful move; may be null, so every use
     * checks it first.
     */
    private AvailableSmsListener squadListener;

    private Event event;
    /**
     * Null or -1 means all groups; any other value is a member group id, passed as a string to the
     * adapter's filter.
     */
    private Integer selectedGroupId;
    private String selectedGroupName;
    private SquadAdapter adapter;
    /**
     * Rebuilt in place by showNotifications on every load; the move-all button also sets lineup
     * flags directly on its entries.
     */
    private ArrayList<Notification> notifications;
    private LoadingListener loadingListener;

    private Call<List<Notification>> notificationsRequest;

    /**
     * Set by onRefresh, loadIfNeeded or a restored state; loadNotifications fetches only when this
     * and viewReady are both true.
     */
    private boolean loadRequested = false;
    /**
     * False until onViewCreated, so a load requested while the view is still being built only sets
     * loadRequested.
     */
    private boolean viewReady = false;

    private void moveAllToLineup() {
        if (event.isCancelled() || event.isPast()) {
            return;
        }
        // The API receives 0 when no group is selected: null or -1 become 0, and a group id such
        // as 7 is sent as 7.
        long filterId = selectedGroupId != null && selectedGroupId != -1 ? selectedGroupId : 0;
        moveAllRequest = ApiClient.getNotificationsApi().moveAll(
                ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(),
                ApiClient.getTextBody("team"), filterId
        );
        // The button handler has already set the local lineup flags before this request, so on
        // success only the SMS count is forwarded.
        moveAllRequest.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> apiCall, Throwable throwable) {
                if (!apiCall.isCanceled()) {
                    showThrowableError(throwable);
                }
            }

            @Override
            public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                updateAvailableSmsTexts(response.body().getAvailableSmsTexts());
            }
        });
    }

    /**
     * Reuses one ArrayList across loads, clearing it instead of replacing it, and hands it to the
     * adapter before the filter is reapplied.
     */
    private void showNotifications(List<Notification> notifications) {
        if (this.notifications == null) {
            this.notifications = new ArrayList<>();
        }
        this.notifications.clear();
        for (Notification notification : notifications) {
            // The status match ignores case, so a notification with status "UNSENT" that is in the
            // lineup is dropped, while a "sent" one in the lineup is kept.
            if (!notification.getStatus().equalsIgnoreCase("unsent") || !notification.isInLineup()) {
                // unsent notifications that are already in the lineup are left out
                this.notifications.add(notification);
            }
        }

        adapter.setAllNotifications(this.notifications);
        // Reapplying the filter after new data keeps the current group selection across reloads.
        applyGroupFilter();

        // The popup shows once per install: markTutorialSeen stores the flag that hasSeenTutorial
        // reads. It is shown only to editors before notifications go out.
        if (!hasSeenTutorial() && module.canEditEvents() && !event.areNotificationsSent()) {
            showDialog(R.layout.squad_popup, module.isSmsSupported());
            markTutorialSeen();
        }

        // isReadOnly also counts an empty adapter, so an editor sees no footer or move-all button
        // until rows exist.
        if (isReadOnly()) {
            footerContainerView.setVisibility(View.GONE);
            moveAllButton.setVisibility(View.GONE);
            tutorialRelativeLayout.setVisibility(View.GONE);
        } else {
            moveAllButton.setVisibility(View.VISIBLE);
            footerContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from onCountChanged when the current filter leaves no rows. The message line is
     * hidden when the group name is empty.
     */
    private void showEmptyGroup(String emptyGroupName) {
        noMembersFilteredContainer.setVisibility(View.VISIBLE);
        emptyStateTitleTextView.setText(R.string.no_members);
        emptyStateMessageTextView.setText(getString(R.string.no_members_in_x_group, emptyGroupName));
        if (ViewUtil.isEmpty(emptyGroupName)) {
            emptyStateMessageTextView.setVisibility(View.GONE);
        }
        emptyStateTitleTextView.setVisibility(View.VISIBLE);
        if (isReadOnly()) {
            footerContainerView.setVisibility(View.GONE);
            moveAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * The footer and move-all button come back only when the list is editable; the filter bar is
     * always shown.
     */
    private void hideEmptyGroup() {
        noMembersFilteredContainer.setVisibility(View.GONE);
        if (!isReadOnly()) {
            footerContainerView.setVisibility(View.VISIBLE);
            moveAllButton.setVisibility(View.VISIBLE);
        }
        filterContainerRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * True when the user cannot edit, the event is cancelled or past, or the adapter has no rows.
     * For example, an editor on an upcoming event with zero rows still gets true.
     */
    private boolean isReadOnly() {
        return !module.canEditEvents() || event.isCancelled() || event.isPast() || adapter.getCount() == 0;
    }

    /**
     * Android filtering runs asynchronously; selectedGroupName set here is shown in the filter
     * label later, by onCountChanged.
     */
    private void applyGroupFilter() {
        if (selectedGroupId == null || selectedGroupId == -1) {
            selectedGroupName = QuaralioApplication.getInstance().getString(R.string.all_groups);
            adapter.getFilter().filter(SquadAdapter.ALL_GROUPS_ID);
        } else {
            // Map.get gives null when the id has no entry in the module's group options.
            selectedGroupName = module.getMemberGroupOptionsMap().get(selectedGroupId);
            adapter.getFilter().filter(String.valueOf(selectedGroupId));
        }
    }

    private void updateAvailableSmsTexts(long availableSmsTexts) {
        if (squadListener != null) {
            squadListener.onAvailableSmsChanged(availableSmsTexts);
        }
    }

    @Override
    public void onRefresh() {
        // The flag is set before loading so that loadNotifications' gate passes once the view is
        // ready.
        loadRequested = true;
        loadNotifications();
    }

    @Override
    protected void showResponseError(Response<?> response) {
        // The error body is read as text so the no-SMS-inventory case can be recognised. That case
        // opens a dialog whose result comes back under request code 46. Any other error is shown
        // with its HTTP code.
        String message = StringUtils.readText(response.errorBody());
        if (TextBundleDialogs.isNoSmsInventoryError(message)) {
            TextBundleDialogs.showNoFreeTextsDialog(this, 46);
        } else {
            super.showError(response.code(), message);
        }
    }

    @Override
    public void onCountChanged(int type, int size, String groupName) {
        // Type 0 means the filter left no rows. groupName carries a numeric group id as text: "12"
        // is parsed to 12 and looked up in the group options map, and a non-numeric string makes
        // Integer.valueOf throw.
        if (type == 0) {
            showEmptyGroup(module.getMemberGroupOptionsMap().get(Integer.valueOf(groupName)));
        } else {
            hideEmptyGroup();
        }
        // The label is updated in both branches, so it always shows the group chosen last in
        // applyGroupFilter.
        filterTextView.setText(selectedGroupName);
    }

    @OnClick(R.id.rl_squad_filter_container)
    void filterClicked() {
        // getString and startActivityForResult need the fragment to be attached to an activity.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent(getContext(), MemberGroupsSelectionActivity.class);
        intent.putExtra("net.quaralio.android.ActivityTitle", StringUtils.capitalizeWords(getString(R.string.member_groups)));
        intent.putExtra("net.quaralio.android.MemberGroupOptions", module.getMemberGroupOptions());
        // -1 marks no selection; the chosen id comes back in onActivityResult under request code
        // 43.
        intent.putExtra("net.quaralio.android.SelectedItemId", selectedGroupId == null ? -1 : selectedGroupId);
        intent.putExtra("net.quaralio.android.ShowAllMembersOption", true);
        startActivityForResult(intent, 43);
    }

    @Override
    public void notifyByPhone(Notification notification, boolean status) {

    }

    @Override
    public void onSmsChanged(ContactNotification notification, boolean status) {

    }

    @Override
    public void onMoveToSquad(final Notification notification) {
        if (event.isCancelled() || event.isPast()) {
            return;
        }

        // Unlike the lineup and standby moves, a successful move to squad reloads the whole list
        // through onRefresh.
        moveToSquadRequest = ApiClient.getNotificationsApi().moveToSquad(
                notification.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(),
                ApiClient.getTextBody("available_squad")
        );
        moveToSquadRequest.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> apiCall, Throwable throwable) {
                if (!apiCall.isCanceled()) {
                    showThrowableError(throwable);
                }
            }

            @Override
            public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                updateAvailableSmsTexts(response.body().getAvailableSmsTexts());
                onRefresh();
            }
        });
    }

    /**
     * Only the first call does anything. If a request already exists or viewReady is still false,
     * the flag is still set, so a later onRefresh performs the load.
     */
    public void loadIfNeeded() {
        if (loadRequested) {
            return;
        }
        loadRequested = true;
        // A non-null notificationsRequest means a fetch has already been issued.
        if (notificationsRequest != null || !viewReady) {
            return;
        }
        onRefresh();
    }

    public boolean hasSeenTutorial() {
        // Mode 0 is Context.MODE_PRIVATE; the flag defaults to false, so a first-time user sees
        // the popup.
        SharedPreferences pref = RequestManager.getInstance().getAppContext().getSharedPreferences("QuaralioSession", 0);
        if (pref == null) {
            return false;
        }
        return pref.getBoolean("seenTutorial", false);
    }

    public void loadNotifications() {
        if (!loadRequested || !viewReady) {
            return;
        }
        startRefreshing();
        // Loading stops only when both ids are null; if just one is null, the request still goes
        // out with that null.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            stopRefreshing();
            showMessage(getString(R.string.unable_to_send_notifications));
            CrashLogger.logMessage("Cannot send notifications from SquadFragment. Club ID and Team ID are both null.");
            return;
        }
        // Asks for the primary, squad and standby lists in one call.
        notificationsRequest = ApiClient.getNotificationsApi().getNotifications(
                ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(), "primary_and_squad_and_standby"
        );

        notificationsRequest.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onFailure(Call<List<Notification>> apiCall, Throwable throwable) {
                // The loading listener is notified even for a canceled call, but refreshing stops
                // and an error is shown only when the call was not canceled.
                if(loadingListener != null) {
                    loadingListener.onLoadingStateChanged(1);
                }
                if (!apiCall.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(throwable);
                }
            }

            @Override
            public void onResponse(Call<List<Notification>> apiCall, Response<List<Notification>> response) {
                // Refreshing stops and the listener is notified before the success check, so the
                // spinner ends on error responses too.
                stopRefreshing();
                if (loadingListener != null) {
                    loadingListener.onLoadingStateChanged(1);
                }
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                showNotifications(response.body());

                // The help bar is shown only when the event can still be edited.
                if (module.canEditEvents() && !event.isCancelled() && !event.isPast()) {
                    tutorialRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 43:
                if (resultCode == Activity.RESULT_OK) {
                    // The group selection screen returns the chosen id, and -1, the default, means
                    // all groups; the filter is reapplied at once.
                    selectedGroupId = data.getIntExtra("net.quaralio.android.ItemId", -1);
                    applyGroupFilter();
                }
                break;
            case 46:
                if (resultCode == Activity.RESULT_OK) {
                    // The no-free-texts dialog returns an Sms parcelable whose available count is
                    // forwarded to the listener.
                    Sms userTexts = data.getParcelableExtra("net.quaralio.android.GroupsToHide");
                    if (squadListener != null) {
                        squadListener.onAvailableSmsChanged(userTexts.getAvailableSmsTexts());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // first, we get the event object
            if (savedInstanceState.containsKey("net.quaralio.android.Event")) {
                event = savedInstanceState.getParcelable("net.quaralio.android.Event");
            }

            // A recreated fragment is marked as requested, so it loads once its view is ready
            // without waiting for loadIfNeeded.
            loadRequested = true;
        }

        // The event from the arguments is required and is assigned after any restored one, so it
        // is the value the fragment keeps.
        if (getArguments().getParcelable("net.quaralio.android.Event") == null) {
            throw new IllegalArgumentException("An Event must be passed to this fragment");
        }
        event = getArguments().getParcelable("net.quaralio.android.Event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_squad, container, false);
        ButterKnife.bind(this, parentView);

        // The adapter gets the notifications field as it is now; showNotifications fills the list
        // later through setAllNotifications.
        adapter = new SquadAdapter(
                getActivity(), R.layout.item_squad, event, notifications, this, module.canEditEvents()
        );
        adapter.setCountListener(this);
        squadListView.setAdapter(adapter);

        moveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags as in lineup each notification that is not on standby and is in the
                // selected group, or every group when none is selected. For example, with group 5
                // selected, a row with group ids [3, 5] is moved and a standby row is skipped. The
                // list is then redrawn and the server call is sent.
                for (int i = 0; i < notifications.size(); i++) {
                    if (!notifications.get(i).isOnStandby() &&
                            (selectedGroupId == null || selectedGroupId == -1
                                    || notifications.get(i).getGroupIds().contains(selectedGroupId))) {
                        notifications.get(i).setInLineup(true);
                    }
                }
                ((SquadAdapter) squadListView.getAdapter()).notifyDataSetChanged();
                moveAllToLineup();
            }
        });

        // For clubs the default filter is the current team's custom group, falling back to the
        // event's. selectedGroupId is set too, so applyGroupFilter keeps it after the load.
        if (module.isClub()) {
            if (TeamMembership.isTeamSet()) {
                Integer groupId = TeamMembership.getCurrentTeam().getCustomTeamGroupId();
                selectedGroupId = groupId;
                adapter.setFilterText(String.valueOf(groupId));
            } else if (event.getCustomTeamGroupId() != null) {
                Integer groupId = event.getCustomTeamGroupId().intValue();
                selectedGroupId = groupId;
                adapter.setFilterText(String.valueOf(groupId));
            }
        }

        if (!event.areNotificationsSent()) {
            // onViewCreated has not run yet, so viewReady is false and this call only sets
            // loadRequested; the fetch happens on a later onRefresh, such as the one in onResume.
            onRefresh();
        }

        return parentView;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // The adapter stops reporting counts to a fragment whose views are going away.
            adapter.setCountListener(null);
        }
        // Canceled calls report through onFailure with isCanceled true, and their callbacks skip
        // the error UI.
        if (lineupRequest != null) {
            lineupRequest.cancel();
        }
        if (moveAllRequest != null) {
            moveAllRequest.cancel();
        }
        if (moveToSquadRequest != null) {
            moveToSquadRequest.cancel();
        }
        if (standbyRequest != null) {
            standbyRequest.cancel();
        }
        if (notificationsRequest != null) {
            notificationsRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clubs always pass the premium banner flag to the helper; other modules call it only when
        // ads should load.
        if (module.isClub()) {
            AdManagerHelper.updateDefaultBanner(
                    getActivity(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadBannerAds(),
                    "app_event_lineup"
            );
        } else if (module.getCurrentPremium().shouldLoadAds()) {
            AdManagerHelper.updateDefaultBanner(
                    getActivity(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(),
                    "app_event_lineup"
            );
        }

        // The list is reloaded on every resume, once the view is ready.
        onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the fragment is recreated.
        outState.putParcelable("net.quaralio.android.Event", event);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on, loadNotifications can run.
        viewReady = true;
    }

    @Override
    public void onMoveToLineup(final Notification notification) {
        if (event.isCancelled() || event.isPast()) {
            return;
        }

        lineupRequest = ApiClient.getNotificationsApi().moveToLineup(
                notification.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(),
                ApiClient.getTextBody("team")
        );
        lineupRequest.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> apiCall, Throwable throwable) {
                if (!apiCall.isCanceled()) {
                    showThrowableError(throwable);
                    // clearNotificationStatus resets the row's status after a failed move;
                    // canceled calls skip it.
                    adapter.clearNotificationStatus(notification);
                }
            }

            @Override
            public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    adapter.clearNotificationStatus(notification);
                    return;
                }
                updateAvailableSmsTexts(response.body().getAvailableSmsTexts());
            }
        });
    }

    public void markTutorialSeen() {
        SharedPreferences.Editor editor = RequestManager.getInstance().getAppContext().
                getSharedPreferences("QuaralioSession", 0).edit();
        editor.putBoolean("seenTutorial", true);
        // commit writes synchronously, so hasSeenTutorial sees the flag at once.
        editor.commit();
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @OnClick(R.id.rl_tutorial)
    void showHelp(View v) {
        // Opens the same popup that showNotifications shows automatically on first use.
        showDialog(R.layout.squad_popup, module.isSmsSupported());
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setSquadListener(AvailableSmsListener squadListener) {
        this.squadListener = squadListener;
    }

    @Override
    public void onSendNotification(Notification notification) {
    }

    @Override
    public void onMoveToStandby(final Notification notification) {
        if (event.isCancelled() || event.isPast()) {
            return;
        }

        // Same flow as onMoveToLineup, with the "alternates" text body; failures reset the row's
        // status through clearNotificationStatus.
        standbyRequest = ApiClient.getNotificationsApi().moveToStandby(
                notification.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(),
                ApiClient.getTextBody("alternates")
        );
        standbyRequest.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> apiCall, Throwable throwable) {
                if (!apiCall.isCanceled()) {
                    showThrowableError(throwable);
                    adapter.clearNotificationStatus(notification);
                }
            }

            @Override
            public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    adapter.clearNotificationStatus(notification);
                    return;
                }
                updateAvailableSmsTexts(response.body().getAvailableSmsTexts());
            }
        });
    }

    @Override
    public void showNotificationOptions(Notification notification) {

    }
}
