/*
 * Shows an event's standby notifications and lets editors manage them. onRefresh loads the list
 * from the notifications API once both readyToLoad and viewCreated are set, stores a copy in
 * notifications, hands it to the adapter and list view, and switches between the empty state and
 * the list. User actions (move one or all to the squad, set the SMS flag for one notification or
 * for all) each start a Retrofit call held in a field, so onDestroyView can cancel it. The SMS
 * check box reflects whether every SMS-capable contact is set to receive SMS. Its listener is
 * detached whenever code changes the box, so only user taps send the update-all request. Available
 * SMS counts from responses are passed to smsCallback.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.AvailableSmsListener;
import listeners.CountdownListener;
import listeners.SquadActionListener;

import dc.ReorderListener;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.CrashLogger;
import app.util.StringUtils;
import app.util.TextBundleDialogs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.NotificationsActivity;
import net.quaralio.android.app.adapters.StandbyAdapter;
import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Sms;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.DynamicListView;
import net.quaralio.android.framework.rest.core.RequestManager;

public class StandbyFragment extends ModuleFragment
    implements ReorderListener, SquadActionListener, CountdownListener {

    private StandbyAdapter adapter;
    /**
     * readyToLoad is set by markReadyToLoad or when the fragment is recreated from saved state,
     * and viewCreated is set by onViewCreated. onRefresh does nothing until both are true.
     */
    private boolean readyToLoad = false, viewCreated = false;
    /**
     * May stay null; notifySmsAvailable and onActivityResult check it before use.
     */
    private AvailableSmsListener smsCallback;

    @BindView(R.id.lv_standby)
    DynamicListView standbyListView;
    @BindView(R.id.ll_standby_header_container)
    View headerContainerView;
    @BindView(R.id.ll_footer_container)
    View footerContainerView;
    @BindView(R.id.rl_standby_empty_state)
    View emptyStateView;
    @BindView(R.id.tv_standby_empty_state_title)
    TextView emptyStateTitleTextView;
    @BindView(R.id.tv_standby_empty_state_message)
    TextView emptyStateMessageTextView;
    @BindView(R.id.iv_arrow_left)
    View arrowLeftView;
    @BindView(R.id.rl_launch_tutorial)
    View launchTutorialView;
    @BindView(R.id.tv_sms_count)
    TextView smsCountTextView;
    @BindView(R.id.cb_sms)
    CheckBox smsCheckBox;

    /**
     * Each request in flight is kept so onDestroyView can cancel it. A later request of the same
     * kind replaces the field.
     */
    private Call<List<Notification>> notificationsCall;
    private Call<Sms> moveToSquadCall;
    private Call<Sms> notifyByPhoneCall;
    private Call<Sms> updateAllCall;
    private Call<Sms> moveAllCall;
    /**
     * Null until the first successful load. While it is null, refreshSmsCheckBox returns early, so
     * smsCheckedListener stays detached.
     */
    private ArrayList<Notification> notifications;
    private Event event;

    /**
     * Every place that attaches this listener does so only when notifications is non-null, so a
     * tap before the first load sends no request.
     */
    private CompoundButton.OnCheckedChangeListener smsCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setAllSendSms(isChecked);
                }
            };

    /**
     * The box is unchecked first, with smsCheckedListener detached so no update-all request is
     * sent, then synced with the loaded list. The box is shown only to editors of SMS-enabled
     * modules while notifications are unsent. The count text ignores the sent state.
     */
    private void updateSmsViews(Event event) {
        smsCheckBox.setOnCheckedChangeListener(null);
        smsCheckBox.setChecked(false);
        refreshSmsCheckBox();

        // SMS controls appear only for modules that support SMS and users who can edit events.
        // Once notifications are sent the count stays visible but the box is hidden.
        if (module.isSmsSupported() && module.canEditEvents()) {
            smsCheckBox.setVisibility(event.areNotificationsSent() ? View.GONE : View.VISIBLE);
            smsCountTextView.setVisibility(View.VISIBLE);
        } else {
            smsCheckBox.setVisibility(View.GONE);
            smsCountTextView.setVisibility(View.GONE);
        }
        // The footer follows hasStandbyNotifications; for example, a past event hides it even when
        // the list has entries.
        footerContainerView.setVisibility(hasStandbyNotifications() ? View.VISIBLE : View.GONE);
    }

    private void showEmptyState() {
        emptyStateView.setVisibility(View.VISIBLE);
        headerContainerView.setVisibility(View.GONE);
        footerContainerView.setVisibility(View.GONE);

        // Editors get a call to action and the arrow, with different wording for club events.
        // Other users get only the title; the message and arrow visibility are not changed here.
        if (module.canEditEvents()) {
            emptyStateTitleTextView.setVisibility(View.VISIBLE);
            emptyStateTitleTextView.setText(
                    event.isClubEvent()
                            ? R.string.add_standby_members_from_members_list
                            : R.string.add_standby_members);

            emptyStateMessageTextView.setVisibility(View.VISIBLE);
            emptyStateMessageTextView.setText(
                    getString(
                            event.isClubEvent()
                                    ? R.string
                                            .they_will_be_notified_if_member_in_notify_list_declines
                                    : R.string.they_will_bw_notified));

            arrowLeftView.setVisibility(View.VISIBLE);
        } else {
            emptyStateTitleTextView.setVisibility(View.VISIBLE);
            emptyStateTitleTextView.setText(getString(R.string.no_standby_members));
        }
    }

    private void hideEmptyState() {
        emptyStateView.setVisibility(View.GONE);
        // The header is shown only for editors; for other users its visibility is left as it was.
        if (module.canEditEvents()) headerContainerView.setVisibility(View.VISIBLE);
        footerContainerView.setVisibility(hasStandbyNotifications() ? View.VISIBLE : View.GONE);
    }

    /**
     * True only while an editor can still act on the list: the event is not cancelled, not past,
     * notifications are not yet sent, and at least one notification is loaded.
     */
    private boolean hasStandbyNotifications() {
        if (!module.canEditEvents()) return false;
        if (event.isCancelled()) return false;
        if (event.isPast()) return false;
        if (event.areNotificationsSent()) return false;
        // A null or empty list both give false.
        return !(notifications == null || notifications.size() == 0);
    }

    /**
     * Moves every standby notification to the squad. On success the local list is replaced with an
     * empty one and the empty state is shown, without reloading from the server.
     */
    @OnClick(R.id.btn_remove_all)
    public void moveAllToSquad(View button) {
        moveAllCall =
                ApiClient.getNotificationsApi()
                        .moveAll(
                                ClubMembership.getClubId(),
                                TeamMembership.getTeamId(),
                                event.getId(),
                                ApiClient.getTextBody("available_squad"),
                                ApiClient.getTextBody("standby"));
        moveAllCall.enqueue(
                new Callback<Sms>() {
                    @Override
                    public void onFailure(Call<Sms> apiCall, Throwable t) {
                        // Nothing is shown, and refreshing is not stopped, when apiCall.isCanceled() is
                        // true.
                        if (!apiCall.isCanceled()) {
                            stopRefreshing();
                            // smsCheckedListener is detached while toggling, so no update-all
                            // request is sent.
                            smsCheckBox.setOnCheckedChangeListener(null);
                            smsCheckBox.toggle();
                            // The listener is reattached only when notifications is non-null,
                            // matching refreshSmsCheckBox, which otherwise leaves it detached.
                            if (notifications != null) smsCheckBox.setOnCheckedChangeListener(smsCheckedListener);
                            showThrowableError(t);
                        }
                    }

                    @Override
                    public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                        // Refreshing stops before the success check, so both the error path and
                        // the success path end it.
                        stopRefreshing();
                        if (!response.isSuccessful()) {
                            showResponseError(response);
                            smsCheckBox.setOnCheckedChangeListener(null);
                            smsCheckBox.toggle();
                            if (notifications != null) smsCheckBox.setOnCheckedChangeListener(smsCheckedListener);
                            return;
                        }
                        // This runs against the list before it is replaced, so the box reflects
                        // the previous contacts until the next refresh.
                        refreshSmsCheckBox();
                        notifySmsAvailable((response.body()).getAvailableSmsTexts());

                        // With an empty list, any later refreshSmsCheckBox finds no contacts and
                        // leaves the box checked.
                        notifications = new ArrayList<>();
                        adapter.setNotifications(notifications);
                        showEmptyState();
                    }
                });
    }

    /**
     * The server is updated first, and local flags change only after a response for which isSuccessful() is
     * true.
     */
    private void setAllSendSms(boolean allSendSms) {
        // Sends the new flag for all standby notifications. The box has already changed on screen
        // by this point, and a failed request leaves it that way.
        updateAllCall =
                ApiClient.getNotificationsApi()
                        .updateAllNotifyByPhone(
                                ClubMembership.getClubId(),
                                TeamMembership.getTeamId(),
                                event.getId(),
                                allSendSms,
                                ApiClient.getTextBody("standby"));
        updateAllCall.enqueue(
                new Callback<Sms>() {
                    @Override
                    public void onFailure(Call<Sms> apiCall, Throwable t) {
                        if (!apiCall.isCanceled()) showThrowableError(t);
                    }

                    @Override
                    public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                        if (!response.isSuccessful()) {
                            showResponseError(response);
                            return;
                        }

                        notifySmsAvailable(response.body().getAvailableSmsTexts());

                        // Each contact that can receive SMS takes allSendSms, then SMS-only
                        // contacts are forced to true. Because that check comes second, a contact
                        // that is both ends up with true even when allSendSms is false.
                        for (int i = 0; i < notifications.size(); i++)
                            for (int c = 0;
                                    c < notifications.get(i).getContactNotifications().size();
                                    c++) {
                                if (notifications
                                        .get(i)
                                        .getContactNotifications()
                                        .get(c)
                                        .getCanReceiveSms())
                                    notifications
                                            .get(i)
                                            .getContactNotifications()
                                            .get(c)
                                            .setSendSms(allSendSms);
                                if (notifications
                                        .get(i)
                                        .getContactNotifications()
                                        .get(c)
                                        .isSmsOnly())
                                    notifications
                                            .get(i)
                                            .getContactNotifications()
                                            .get(c)
                                            .setSendSms(true);
                            }
                        // This path and notifyByPhone assume notifications is non-null, which
                        // holds because the listener is attached only after a load.
                        adapter.setNotifications(notifications);

                        // The box is derived again from the updated flags, so a contact that
                        // cannot receive SMS never unchecks it.
                        refreshSmsCheckBox();
                    }
                });
    }

    /**
     * The box is checked only when every contact with getCanReceiveSms set also has getSendSms
     * set. Contacts that cannot receive SMS are skipped, and an empty list counts as checked. For
     * example, two SMS-capable contacts with sendSms true and false leave it unchecked.
     */
    private void refreshSmsCheckBox() {
        if (notifications == null) return;

        boolean checked = true;
        // The outer loop ends as soon as checked becomes false, and the inner break ends the
        // current contact list.
        for (int i = 0; i < notifications.size() && checked; i++)
            for (ContactNotification cn : notifications.get(i).getContactNotifications())
                if (cn.getCanReceiveSms() && !cn.getSendSms()) {
                    checked = false;
                    break;
                }

        // Update the box without triggering the "send to all" request
        smsCheckBox.setOnCheckedChangeListener(null);
        smsCheckBox.setChecked(checked);
        smsCheckBox.setOnCheckedChangeListener(smsCheckedListener);
    }

    private void notifySmsAvailable(long smsCount) {
        // Without a registered listener the count is dropped.
        if (smsCallback == null) return;

        // Zero or negative counts are not forwarded. The long is narrowed to int for the listener.
        if (smsCount > 0) smsCallback.onAvailableSmsChanged((int) smsCount);
    }

    @Override
    public void onRefresh() {
        // Calls made before the view exists or before the fragment is marked ready are ignored.
        // markReadyToLoad and onResume call this again later.
        if (!readyToLoad || !viewCreated) return;

        startRefreshing();

        // The request is refused only when both ids are null. When one of them is null, the
        // request still goes out with the other id.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            stopRefreshing();
            showMessage(getString(R.string.unable_to_send_notifications));
            CrashLogger.logMessage(
                    "Cannot send notifications from StandByFragment. Club ID and Team ID are both null.");
            return;
        }

        notificationsCall =
                ApiClient.getNotificationsApi()
                        .getNotifications(
                                ClubMembership.getClubId(),
                                TeamMembership.getTeamId(),
                                event.getId(),
                                "standby");
        notificationsCall.enqueue(
                new Callback<List<Notification>>() {
                    @Override
                    public void onFailure(Call<List<Notification>> apiCall, Throwable t) {
                        // Unlike moveAllToSquad, refreshing stops here even when the call was
                        // cancelled.
                        stopRefreshing();
                        if (!apiCall.isCanceled()) showThrowableError(t);
                    }

                    @Override
                    public void onResponse(
                            Call<List<Notification>> apiCall,
                            Response<List<Notification>> response) {
                        stopRefreshing();
                        if (response == null || !response.isSuccessful()) {
                            showResponseError(response);
                            return;
                        }

                        // The body is copied into a new list, so the in-place edits in
                        // setAllSendSms and notifyByPhone change this copy.
                        notifications = new ArrayList<>(response.body());
                        if (notifications != null && notifications.size() > 0)
                            standbyListView.setCheeseList(notifications);

                        // The tutorial opens automatically at most once. It needs an unseen flag,
                        // an editor, unsent notifications, and the hosting activity's current tab
                        // at position 2, and it is marked seen only when it is actually shown. The
                        // cast requires the host to be a NotificationsActivity.
                        if (!hasSeenTutorial()
                                && module.canEditEvents()
                                && !event.areNotificationsSent()) {
                            if (((NotificationsActivity) getActivity()).getCurrentTabPosition()
                                    == 2) {
                                showDialog(R.layout.standby_popup, module.isSmsSupported());
                                markTutorialSeen();
                            }
                        }

                        // The adapter gets the list before the choice between empty state and
                        // list, and the box is synced last.
                        adapter.setNotifications(notifications);
                        if (notifications.size() == 0) {
                            showEmptyState();
                        } else {
                            hideEmptyState();
                        }
                        refreshSmsCheckBox();
                    }
                });
    }

    @Override
    protected void showResponseError(Response<?> response) {
        // The error body is read as text so the no-SMS-inventory case can be recognised. Every
        // other error goes to showError with response.code().
        String error = StringUtils.readText(response.errorBody());
        if (TextBundleDialogs.isNoSmsInventoryError(error)) {
            // The result comes back in onActivityResult with request code 46
            TextBundleDialogs.showNoFreeTextsDialog(this, 46);
        } else {
            super.showError(response.code(), error);
        }
    }

    @Override
    public void onDisableRefresh() {
        // Refresh control is handed to the base class's disableRefresh; onEnableRefresh mirrors it
        // with enableRefresh.
        disableRefresh();
    }

    @Override
    public void onEnableRefresh() {
        enableRefresh();
    }

    @Override
    public boolean isEditMode() {
        // Always false, so whatever calls isEditMode sees this fragment as never in edit mode.
        return false;
    }

    /**
     * These callbacks are accepted but do nothing here.
     */
    @Override
    public void onMoveToLineup(Notification notification) {}

    @Override
    public void onMoveToStandby(Notification notification) {}

    @Override
    public void onSendNotification(Notification notification) {}

    @Override
    public void showNotificationOptions(Notification notification) {}

    @Override
    public void onSmsChanged(ContactNotification cn, boolean smsSelected) {}

    /**
     * Updates the SMS flag for a single notification, then applies the same local rule as
     * setAllSendSms, but only to the notification with a matching id.
     */
    @Override
    public void notifyByPhone(Notification notification, boolean sendSms) {
        notifyByPhoneCall =
                ApiClient.getNotificationsApi()
                        .updateStandbyNotifyByPhone(
                                notification.getId(),
                                ClubMembership.getClubId(),
                                TeamMembership.getTeamId(),
                                event.getId(),
                                sendSms);
        notifyByPhoneCall.enqueue(
                new Callback<Sms>() {
                    @Override
                    public void onFailure(Call<Sms> apiCall, Throwable t) {
                        if (!apiCall.isCanceled()) {
                            showThrowableError(t);
                            // Progress is hidden here only when apiCall.isCanceled() is false.
                            hideProgress();
                        }
                    }

                    @Override
                    public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                        // Progress is hidden on error and on success, and after a failure that was
                        // not cancelled.
                        if (!response.isSuccessful()) {
                            showResponseError(response);
                            hideProgress();
                            return;
                        }

                        notifySmsAvailable(response.body().getAvailableSmsTexts());

                        for (int i = 0; i < notifications.size(); i++) {
                            // Stops at the first notification whose id matches, through the break
                            // below.
                            if (notifications.get(i).getId() != notification.getId()) continue;
                            for (int c = 0;
                                    c < notifications.get(i).getContactNotifications().size();
                                    c++) {
                                if (notifications
                                        .get(i)
                                        .getContactNotifications()
                                        .get(c)
                                        .getCanReceiveSms())
                                    notifications
                                            .get(i)
                                            .getContactNotifications()
                                            .get(c)
                                            .setSendSms(sendSms);
                                if (notifications
                                        .get(i)
                                        .getContactNotifications()
                                        .get(c)
                                        .isSmsOnly())
                                    notifications
                                            .get(i)
                                            .getContactNotifications()
                                            .get(c)
                                            .setSendSms(true);
                            }
                            break;
                        }
                        adapter.setNotifications(notifications);
                        refreshSmsCheckBox();
                        hideProgress();
                    }
                });
    }

    @Override
    public void onMoveToSquad(Notification notification) {
        // Requests for cancelled or past events are ignored without any message.
        if (event.isCancelled() || event.isPast()) return;

        moveToSquadCall =
                ApiClient.getNotificationsApi()
                        .moveToSquad(
                                notification.getId(),
                                ClubMembership.getClubId(),
                                TeamMembership.getTeamId(),
                                event.getId(),
                                ApiClient.getTextBody("available_squad"));
        moveToSquadCall.enqueue(
                new Callback<Sms>() {
                    @Override
                    public void onFailure(Call<Sms> apiCall, Throwable t) {
                        if (!apiCall.isCanceled()) showThrowableError(t);
                    }

                    @Override
                    public void onResponse(Call<Sms> apiCall, Response<Sms> response) {
                        if (!response.isSuccessful()) {
                            showResponseError(response);
                            return;
                        }
                        // After success the whole list is reloaded from the server through
                        // onRefresh instead of being edited locally.
                        refreshSmsCheckBox();

                        notifySmsAvailable((response.body()).getAvailableSmsTexts());
                        onRefresh();
                    }
                });
    }

    /**
     * Reads the flag written by markTutorialSeen from the "QuaralioSession" preferences; a missing
     * flag counts as not seen.
     */
    public boolean hasSeenTutorial() {
        SharedPreferences sharedPreferences =
                RequestManager.getInstance()
                        .getAppContext()
                        .getSharedPreferences("QuaralioSession", Context.MODE_PRIVATE);
        if (sharedPreferences == null) return false;
        return sharedPreferences.getBoolean("seenStandbyTutorial", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This pairs with showResponseError. The count from the returned Sms goes straight to
        // smsCallback without the positive-count filter of notifySmsAvailable, so zero is passed
        // on.
        if (requestCode == 46 && resultCode == Activity.RESULT_OK) {
            Sms sms = data.getParcelableExtra("net.quaralio.android.GroupsToHide");
            if (smsCallback != null) smsCallback.onAvailableSmsChanged(sms.getAvailableSmsTexts());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is recreated it is marked ready at once, so onRefresh can load without
        // waiting for markReadyToLoad.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("net.quaralio.android.Event"))
                event = savedInstanceState.getParcelable("net.quaralio.android.Event");
            readyToLoad = true;
        }

        // The fragment must get an Event argument. event then always holds the argument value
        // after onCreate.
        if (getArguments().getParcelable("net.quaralio.android.Event") == null)
            throw new IllegalArgumentException("An Event must be passed to this fragment");

        event = getArguments().getParcelable("net.quaralio.android.Event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standby, container, false);
        // markReadyToLoad treats a non-null unbinder as a sign that the views are bound.
        unbinder = ButterKnife.bind(this, view);

        // The adapter gets edit rights and this fragment as its action listener.
        adapter = new StandbyAdapter(getContext(), R.layout.item_standby, event, null, module.canEditEvents(), this);
        standbyListView.setListener(this);
        // On first creation notifications is still null here. onRefresh passes the loaded list
        // later.
        standbyListView.setCheeseList(notifications);
        standbyListView.setEventId(event.getId());
        standbyListView.setAdapter(adapter);
        standbyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Users who cannot edit events get no long-click handling on items.
        if (!module.canEditEvents()) standbyListView.setOnItemLongClickListener(null);

        // This runs before the list is loaded, so the refreshSmsCheckBox call inside it returns
        // early.
        updateSmsViews(event);

        if (launchTutorialView != null)
            launchTutorialView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(R.layout.standby_popup, module.isSmsSupported());
                        }
                    });

        // The tutorial launcher is shown only to editors, and only for events that are neither
        // cancelled nor past.
        if (!module.canEditEvents() || event.isCancelled() || event.isPast()) {
            launchTutorialView.setVisibility(View.GONE);
        } else {
            launchTutorialView.setVisibility(View.VISIBLE);
        }

        // The first count shown comes from the event's total; responses update it later through
        // smsCallback.
        onSmsCountChanged(event.getTotalSmsCountAvailable().intValue());

        // smsCheckedListener is attached only when notifications is non-null.
        // Until then, taps on the box send nothing.
        refreshSmsCheckBox();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Every call still held is cancelled before the views go away. The callbacks check
        // isCanceled and skip most UI work.
        if (moveToSquadCall != null) moveToSquadCall.cancel();
        if (notifyByPhoneCall != null) notifyByPhoneCall.cancel();
        if (updateAllCall != null) updateAllCall.cancel();
        if (moveAllCall != null) moveAllCall.cancel();
        if (notificationsCall != null) notificationsCall.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Club modules always update the banner and pass shouldLoadBannerAds. Other modules update
        // it only when shouldLoadAds is true.
        if (module.isClub())
            AdManagerHelper.updateDefaultBanner(
                    getActivity(), advertisementContainerFrameLayout,
                    module.getCurrentPremium().shouldLoadBannerAds(), "app_event_lineup");
        else if (module.getCurrentPremium().shouldLoadAds())
            AdManagerHelper.updateDefaultBanner(
                    getActivity(), advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(), "app_event_lineup");

        // The list reloads on every resume. Until the response arrives, the box is synced with the
        // previously loaded list.
        onRefresh();
        refreshSmsCheckBox();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate checks in the saved state.
        outState.putParcelable("net.quaralio.android.Event", event);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onSmsCountChanged(long smsCount) {
        // The field is null after unbinding, so late callbacks do nothing.
        if (smsCountTextView == null) return;

        // The string resource depends on whether notifications were sent, and smsCount is passed
        // as its format argument.
        String message =
                getString(event.areNotificationsSent() ? R.string.sms_x : R.string.select_sms_x,
                        smsCount);
        smsCountTextView.setText(message);
    }

    public void markReadyToLoad() {
        // Repeated calls do nothing.
        if (readyToLoad) return;

        readyToLoad = true;
        // A load starts only if none has been requested yet and the views are bound. Otherwise the
        // load happens later from onResume.
        if (notificationsCall == null && unbinder != null) onRefresh();
    }

    public void markTutorialSeen() {
        SharedPreferences.Editor tutorialPreferencesEditor =
                RequestManager.getInstance()
                        .getAppContext()
                        .getSharedPreferences("QuaralioSession", Context.MODE_PRIVATE)
                        .edit();
        tutorialPreferencesEditor.putBoolean("seenStandbyTutorial", true);
        // commit writes the flag synchronously, so hasSeenTutorial reads it back right away.
        tutorialPreferencesEditor.commit();
    }

    /**
     * updateSmsViews uses the bound views and module, so this expects the fragment's view to
     * exist.
     */
    public void setEvent(Event event) {
        this.event = event;
        updateSmsViews(event);
    }

    public void setSmsCallback(AvailableSmsListener callback) {
        this.smsCallback = callback;
    }
}
