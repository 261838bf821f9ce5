/*
 * Shows one message's notification entries, one per team member, as an expandable list. The user
 * picks who is notified and which contacts get an SMS, and the notifications are sent through the
 * Teamtalk API. The message comes from the launching intent, is reloaded on every resume, and is
 * returned to the caller on exit. The header toggles, the adapter and the send calls all share the
 * fetched entries, their selection flags and the message's SMS balance. Every change ends in
 * refreshUi, which recomputes the shown balance and resyncs the header toggles.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.ErrorDialogs;
import app.util.StringUtils;
import app.util.TextBundleDialogs;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.MessageNotification;
import net.quaralio.android.app.models.Sms;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamtalkNotification;
import net.quaralio.android.app.models.club.ClubMembership;

/**
 * module, advertisementContainerFrameLayout, bindViews, showProgress, hideProgress, handleFailure,
 * showErrorDialog and markDataChanged are not declared here and come from ModuleActivity or its
 * ancestors.
 */
public class MessageNotificationsActivity extends ModuleActivity {

    @BindView(R.id.elv_message_recipients)
    ExpandableListView mMessageNotificationsListView;

    @BindView(R.id.cb_toggle_notify_list)
    CheckBox mNotifyListCheckBox;

    @BindView(R.id.btn_send_now)
    Button mSendNowButton;

    /**
     * Subaction area that refreshUi hides once the message's notifications are sent. It is also
     * the view the sending snackbar is attached to.
     */
    @BindView(R.id.ll_subaction)
    View mSubactionsContainer;

    @BindView(R.id.sw_sms_global)
    SwitchCompat selectAllSmsSwitchCompat;
    
    /**
     * Replaced by each successful loadMessage response. Its ID, sent flag and SMS balance are read
     * throughout, so it must be non-null from onCreate on.
     */
    private Message message;
    /**
     * Null until the first fetch succeeds, and replaced after a bulk send. The helpers below check
     * for null before iterating.
     */
    private ArrayList<MessageNotification> notifications;
    private MessageNotificationAdapter adapter;

    /**
     * The latest call of each kind is kept so onDestroy can cancel it.
     */
    private Call<ArrayList<MessageNotification>> notificationsCall;

    private ActionBarViewHolder actionBarHolder;
    private Call<Void> sendNotificationCall;
    private Call<ArrayList<MessageNotification>> sendNotificationsCall;
    private Call<Message> call;
    /**
     * Created once in onCreate with indefinite length, so it stays up until a send callback
     * dismisses it.
     */
    Snackbar sendingSnackbar;
    /**
     * Header "notify everyone" checkbox. Checking it adds every member to the notify list, but
     * only if the credits cover every selected SMS across all members. Otherwise the no-texts
     * dialog opens and the box is unchecked. This listener is detached for that reset, so the
     * existing selection is kept.
     */
    CompoundButton.OnCheckedChangeListener notifyListCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // includeOnList is true because every member is about to join the list. Their contacts
            // already selected for SMS are all counted.
            if (isChecked) {
                if (hasSmsCreditsFor(true, false)) {
                    selectAllNotify();
                } else {
                    TextBundleDialogs.showNoFreeTextsDialog(MessageNotificationsActivity.this,
                            46);
                    // Detaching first keeps setChecked(false) from re-entering this listener and
                    // running deselectAllNotify, which would clear every member's flag.
                    mNotifyListCheckBox.setOnCheckedChangeListener(null);
                    mNotifyListCheckBox.setChecked(false);
                    mNotifyListCheckBox.setOnCheckedChangeListener(notifyListCheckedListener);
                }
            } else {
                deselectAllNotify();
            }
        }
    };
    /**
     * Header SMS switch. Turning it on is checked against every SMS-capable contact of members on
     * the notify list, whether selected or not. This listener is detached while it is reset to
     * false, so the existing SMS choices are kept.
     */
    CompoundButton.OnCheckedChangeListener selectAllSmsCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Only members already on the notify list are counted, every SMS-capable contact
                // of theirs included. selectAllSms then turns SMS on for off-list members too.
                // Example: with 3 credits and 4 such contacts the counter reaches -1, so the
                // switch is reset.
                if (hasSmsCreditsFor(false, true)) {
                    selectAllSms();
                } else {
                    TextBundleDialogs.showNoFreeTextsDialog(MessageNotificationsActivity.this,
                            46);
                    selectAllSmsSwitchCompat.setOnCheckedChangeListener(null);
                    selectAllSmsSwitchCompat.setChecked(false);
                    selectAllSmsSwitchCompat.setOnCheckedChangeListener(selectAllSmsCheckedListener);
                }
            } else {
                // Turning the switch off does not clear every contact. clearAllSms keeps SMS on
                // for contacts that have no email or push channel.
                clearAllSms();
            }
            // Runs after every branch so the shown balance and header states match the new
            // selections.
            refreshUi();
        }
    };

    /**
     * A null or empty list also gives true. This is why the header checkbox shows checked before
     * the first fetch.
     */
    private boolean allOnNotifyList() {
        if (notifications == null) return true;
        for (MessageNotification mn : notifications) {
            if (!mn.isOnTeamNotifyList()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Contacts that cannot receive SMS are ignored. A null or empty list gives true.
     */
    private boolean allSmsEnabled() {
        if (notifications == null) return true;
        for (MessageNotification mn : notifications) {
            for (ContactNotification member : mn.getContactNotification()) {
                if (member.getCanReceiveSms() && !member.getSendSms()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gates the send-now button. With no fetched list or nobody on it, an error dialog shows
     * instead of the confirmation.
     */
    private boolean anyOnNotifyList() {
        if (notifications == null) return false;
        for (MessageNotification mn : notifications) {
            if (mn.isOnTeamNotifyList()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only the selected SMS contacts of members on the notify list, which is the set a bulk
     * send would charge. The row listeners call it after applying the new choice.
     */
    private boolean canAffordSms() {
        return hasSmsCreditsFor(false, false);
    }

    /**
     * Checks whether the available SMS credits cover the SMS that would be sent.
     *
     * @param includeOnList  also count recipients that are not on the notify list.
     * @param includeOffList also count SMS-capable contacts that are not selected for SMS.
     */
    private boolean hasSmsCreditsFor(boolean includeOnList, boolean includeOffList) {
        // Spends one credit per counted contact and fails as soon as the counter drops below zero.
        // Example: 2 credits and counted contacts A, B, C give 1, 0, then -1 at C, so false.
        // Unlike remainingSmsCount, entries already marked sent are still counted. message is read
        // before the null check, so it must be set.
        long available = message.getSmsCountAvailable();
        if (notifications == null) return true;
        for (MessageNotification mn : notifications) {
            if (!mn.isOnTeamNotifyList() && !includeOnList) {
                continue;
            }
            for (ContactNotification member : mn.getContactNotification()) {
                if (!member.getCanReceiveSms()) {
                    // if the contact cannot even receive SMS, don't even bother.
                    continue;
                }
                if (member.getSendSms() || includeOffList) {
                    available--;
                    if (available < 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected String getScreenName() {
        // The label depends only on whether the module is a club team.
        return module.isClubTeam() ? "Club Team Teamtalk Notifications" : "Team Teamtalk Notifications";
    }

    private void showSendConfirmation() {
        // The dialog is not cancelable, so it closes only through Yes, which runs the bulk send,
        // or No, which does nothing more.
        new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                .setMessage(getString(R.string.send_notification_question))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAllNotifications();
                    }
                })
                .setNegativeButton(getString(R.string.no_label), null)
                .show();
    }

    private void finishWithResult() {
        // The returned message carries the balance and sent flag from the latest load or send. Its
        // extra key differs from the messageModel key read in onCreate.
        Intent ret = new Intent();
        ret.putExtra("net.quaralio.android.MessageModel", (Parcelable) message);
        setResult(RESULT_OK, ret);
        finish();
    }

    private String describeChannels(Boolean email, Boolean push, Boolean sms) {
        // Joins the available channel labels with commas and no spaces, in email, app, SMS order.
        // Example: push and sms true gives the app label, a comma, then the SMS label; all false
        // gives an empty string. The arguments are unboxed, so none may be null.
        StringBuilder ret = new StringBuilder();
        if (email) {
            ret.append(getString(R.string.email));
        }
        if (push) {
            if (ret.length() > 0) {
                ret.append(",");
            }
            ret.append(getString(R.string.app));
        }
        if (sms) {
            if (ret.length() > 0) {
                ret.append(",");
            }
            ret.append(getString(R.string.sms));
        }
        return ret.toString();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK, so the caller always receives the message.
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notifications);
        // The snackbar and listeners below use the @BindView fields, so they come after bindViews.
        bindViews();

        // One snackbar serves both single and bulk sends. Each send sets its text before showing
        // it.
        sendingSnackbar = Snackbar.make(mSubactionsContainer, getString(R.string.sending_notification), BaseTransientBottomBar.LENGTH_INDEFINITE);

        // Checked first because message is read by everything from the sent-flag check through
        // refreshData.
        if (!getIntent().hasExtra("messageModel")) {
            throw new IllegalArgumentException("A Message must be passed to this activity");
        }

        message = getIntent().getParcelableExtra("messageModel");
        // Must precede refreshUi, whose showSmsCount writes into the action bar holder created
        // here.
        setupActionBar();

        mSendNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notifications is null until the fetch succeeds, so this check also keeps
                // sendAllNotifications from iterating a null list.
                if (anyOnNotifyList()) {
                    showSendConfirmation();
                } else {
                    ErrorDialogs.showErrorDialog(
                            getString(R.string.select_at_least_one_recipient),MessageNotificationsActivity.this).show();
                }
            }
        });

        if (message.areNotificationsSent()) {
            mSubactionsContainer.setVisibility(View.GONE);
        }

        // Attached once here. updateCheckBoxes detaches and reattaches them around each
        // programmatic change.
        mNotifyListCheckBox.setOnCheckedChangeListener(notifyListCheckedListener);
        selectAllSmsSwitchCompat.setOnCheckedChangeListener(selectAllSmsCheckedListener);

        adapter = new MessageNotificationAdapter();
        mMessageNotificationsListView.setAdapter(adapter);

        // With notifications still null, this shows the message's full balance and checks both
        // header toggles, because the all-checks return true for null. refreshData resyncs them
        // once the list arrives.
        refreshUi();
        refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 46 is the request code this screen passes to every no-texts dialog and purchase call.
        // The count shown is the total from the result, not reduced by current selections, and the
        // next refreshUi replaces it.
        if (requestCode == 46 && resultCode == RESULT_OK) {
            showSmsCount(((Sms)data.getParcelableExtra("net.quaralio.android.GroupsToHide")).getAvailableSmsTexts());
        }
    }

    @Override
    protected void showResponseError(Response<?> response) {
        // An error body that marks missing SMS inventory opens the no-texts dialog instead of a
        // generic error. It uses the same request code that onActivityResult handles.
        String body = StringUtils.readText(response.errorBody());
        if (TextBundleDialogs.isNoSmsInventoryError(body)) {
            TextBundleDialogs.showNoFreeTextsDialog(this,
                    46);
        } else {
            super.showErrorDialog(response.code(), body);
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled Retrofit call ends in onFailure with isCanceled true, and each callback then
        // skips all UI work.
        if (notificationsCall != null) notificationsCall.cancel();
        if (sendNotificationCall != null) sendNotificationCall.cancel();
        if (sendNotificationsCall != null) sendNotificationsCall.cancel();
        if (call != null) call.cancel();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, including when the purchase screen returns, so the SMS balance
        // comes from the server.
        loadMessage();
        AdManagerHelper.updateDefaultBanner(this, advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(),
                "app_message_notifications");
    }

    private void loadMessage() {
        // Only message is replaced; the notification entries are kept as they are.
        call = ApiClient.getTeamtalkApi().get(message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        call.enqueue(
                new Callback<Message>() {
                    @Override
                    public void onResponse(Call<Message> call, Response<Message> response) {
                        if (!response.isSuccessful()) {
                            showResponseError(response);
                        } else {
                            message = response.body();
                            refreshUi();
                        }
                    }

                    @Override
                    public void onFailure(Call<Message> call, Throwable t) {
                        if (!call.isCanceled()) {
                            handleFailure(t);
                        }
                    }
                }
        );
    }

    private long remainingSmsCount() {
        // Balance left after a bulk send: one credit is subtracted per selected SMS-capable
        // contact in unsent entries on the notify list. Example: 5 credits, on-list unsent entries
        // with 2 and 1 such contacts, and a sent entry with 3 give 5 - 3 = 2. The result can be
        // negative and is shown as is. Each status must be non-null, since equals is called on it.
        long available = message.getSmsCountAvailable();
        if (notifications == null) return available;
        for (MessageNotification mn : notifications) {
            if (mn.getStatus().equals("sent") || !mn.isOnTeamNotifyList()) {
                continue;
            }
            for (ContactNotification member : mn.getContactNotification()) {
                if (member.getCanReceiveSms() && member.getSendSms()) {
                    available--;
                }
            }
        }
        return available;
    }

    private void selectAllNotify() {
        // No credit check is made here; the header listener checks credits before calling this.
        if (notifications == null) return;
        for (MessageNotification mn : notifications) {
            mn.setOnTeamNotifyList(true);
        }
        adapter.refresh();
        refreshUi();
    }

    /**
     * SMS choices are kept, but members off the list no longer count toward remainingSmsCount.
     */
    private void deselectAllNotify() {
        if (notifications == null) return;
        for (MessageNotification mn : notifications) {
            mn.setOnTeamNotifyList(false);
        }
        adapter.refresh();
        refreshUi();
    }

    private void updateCheckBoxes() {
        // The listeners are detached while syncing, so these setChecked calls never trigger bulk
        // selection, deselection or SMS changes.
        if (mNotifyListCheckBox != null) {
            mNotifyListCheckBox.setOnCheckedChangeListener(null);
            mNotifyListCheckBox.setChecked(allOnNotifyList());
            mNotifyListCheckBox.setOnCheckedChangeListener(notifyListCheckedListener);
        }

        if (selectAllSmsSwitchCompat != null) {
            selectAllSmsSwitchCompat.setOnCheckedChangeListener(null);
            selectAllSmsSwitchCompat.setChecked(allSmsEnabled());
            selectAllSmsSwitchCompat.setOnCheckedChangeListener(selectAllSmsCheckedListener);
        }
    }

    private void sendNotification(final MessageNotification notification) {
        // Sends a single member's notification. It is used by a row's send or resend action after
        // the bulk send.
        sendingSnackbar.setText(getString(R.string.sending_notification));
        sendingSnackbar.show();
        sendNotificationCall = ApiClient.getTeamtalkApi()
                .sendNotification(message.getId(), notification.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        sendNotificationCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                sendingSnackbar.dismiss();
                if (response.isSuccessful()) {
                    // On success the entry is marked sent, and one credit per contact with SMS
                    // selected is subtracted locally without checking getCanReceiveSms. The next
                    // loadMessage replaces this balance with the server's.
                    notification.setStatus("sent");
                    int smsSent = 0;
                    for (ContactNotification member : notification.getContactNotification()) {
                        if (member.getSendSms()) {
                            smsSent++;
                        }
                    }
                    message.setSmsCountAvailable(message.getSmsCountAvailable() - smsSent);
                    adapter.refresh();
                    markDataChanged();
                    refreshUi();
                } else {
                    showResponseError(response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Cancelled calls come from onDestroy, so no dismiss or error handling runs for
                // them.
                if (!call.isCanceled()) {
                    sendingSnackbar.dismiss();
                    handleFailure(t);
                }
            }
        });
    }

    private void sendAllNotifications() {
        sendingSnackbar.setText(getString(R.string.sending_notifications));
        sendingSnackbar.show();
        // Computed from the current selection before the call and captured by the callback. The
        // balance set on success therefore reflects what was selected at send time.
        long remainingSms = remainingSmsCount();
        ArrayList<TeamtalkNotification> teamtalkNotifications = new ArrayList<>();
        // Every member is sent, including those off the list, each with its notify flag and
        // contact selections.
        for (MessageNotification notification : notifications) {
            teamtalkNotifications.add(
                    new TeamtalkNotification(notification.getId(),
                            notification.isOnTeamNotifyList(),
                            notification.getContactNotification())
            );
        }
        sendNotificationsCall = ApiClient.getTeamtalkApi()
                .sendAllNotifications(
                        message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(),
                        new TeamtalkNotification.Wrapper(teamtalkNotifications));
        sendNotificationsCall.enqueue(new Callback<ArrayList<MessageNotification>>() {
            @Override
            public void onResponse(Call<ArrayList<MessageNotification>> call, Response<ArrayList<MessageNotification>> response) {
                // Passing false dismisses the snackbar shown above and enables the send button.
                setSendingState(false);
                if (response.isSuccessful()) {
                    message.setSmsCountAvailable(remainingSms);
                    message.setNotificationsSent(true);
                    // The response list replaces the local entries, and their statuses now drive
                    // each row's send or resend label. refreshUi then hides the subaction area
                    // because the sent flag is set.
                    notifications = response.body();
                    adapter.refresh();
                    refreshUi();
                } else {
                    showResponseError(response);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MessageNotification>> call, Throwable t) {
                if (!call.isCanceled()) {
                    setSendingState(false);
                    handleFailure(t);
                }
            }
        });
    }

    private void setupActionBar() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the action bar attaches it through setCustomView.
        View actionBarView = inflater.inflate(R.layout.custom_message_notification, null);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setCustomView(actionBarView);
        }

        // Bound even without a support action bar, so showSmsCount can always write into the
        // holder's views.
        actionBarHolder = new ActionBarViewHolder();
        ButterKnife.bind(actionBarHolder, actionBarView);

        actionBarHolder.mTitleTextView.setText(getString(R.string.select_recipients));
    }

    private void clearAllSms() {
        // Contacts whose only channel is SMS keep SMS on; the rows give such contacts a locked
        // switch. Every other contact is turned off. No refreshUi is run here, because the header
        // listener runs it afterwards.
        if (notifications == null) return;
        for (MessageNotification mn : notifications) {
            if (mn.getContactNotification() != null) {
                for (ContactNotification cn : mn.getContactNotification()) {
                    if (cn.getCanReceiveSms() && !cn.getCanReceiveEmail() && !cn.getCanReceivePushNotification()) {
                        cn.setSendSms(Boolean.TRUE);
                    } else {
                        cn.setSendSms(Boolean.FALSE);
                    }

                }
            }
        }
        adapter.refresh();
    }

    private void selectAllSms() {
        // Only turns SMS on, for every SMS-capable contact of every member, off-list members
        // included. No credit check is made here.
        if (notifications == null) return;
        for (MessageNotification mn : notifications) {
            if (mn.getContactNotification() != null) {
                for (ContactNotification cn : mn.getContactNotification()) {
                    if (cn.getCanReceiveSms()) {
                        cn.setSendSms(Boolean.TRUE);
                    }
                }
            }
        }
        adapter.refresh();
    }

    private void setSendingState(boolean sending) {
        // Only called with false in this file, to end the bulk send.
        mSendNowButton.setEnabled(!sending);
        if (sending) {
            sendingSnackbar.show();
        } else {
            sendingSnackbar.dismiss();
        }
    }

    private void refreshUi() {
        // Run after every selection, fetch or send so the balance, subaction visibility and header
        // toggles match the data.
        showSmsCount(remainingSmsCount());
        if (message.areNotificationsSent()) {
            mSubactionsContainer.setVisibility(View.GONE);
        } else {
            mSubactionsContainer.setVisibility(View.VISIBLE);
        }
        updateCheckBoxes();
    }

    private void showSmsCount(long smsCount) {
        // The click listener is replaced on each call. The purchase screen's result comes back
        // through onActivityResult with request code 46.
        actionBarHolder.mSmsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextBundleDialogs.openPurchaseTexts(MessageNotificationsActivity.this, 46);
            }
        });
        actionBarHolder.mSmsCountTextView.setText(String.valueOf(smsCount));
    }

    @Override
    public void refreshData() {
        // The progress indicator is hidden on every outcome except a cancelled call.
        showProgress();
        notificationsCall = ApiClient.getTeamtalkApi()
                .getNotifications(message.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        notificationsCall.enqueue(new Callback<ArrayList<MessageNotification>>() {
            @Override
            public void onResponse(Call<ArrayList<MessageNotification>> call, Response<ArrayList<MessageNotification>> response) {
                hideProgress();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                } else {
                    notifications = response.body();
                    // notifyDataSetChanged rebuilds the groups from the new list, and refreshUi
                    // recomputes the balance and header states from it.
                    adapter.notifyDataSetChanged();
                    refreshUi();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MessageNotification>> call, Throwable t) {
                if (!call.isCanceled()) {
                    hideProgress();
                    handleFailure(t);
                }
            }
        });
    }

    /**
     * Filled by ButterKnife.bind in setupActionBar through its binding class.
     */
    class ActionBarViewHolder {

        @BindView(R.id.tv_title)
        TextView mTitleTextView;

        @BindView(R.id.tv_sms_count)
        TextView mSmsCountTextView;

        @BindView(R.id.rl_sms)
        RelativeLayout mSmsContainer;
    }

    /**
     * Groups are the member entries in notifications, and children are that member's contacts. An
     * entry with one contact shows it inline in the group row, so only entries with two or more
     * contacts have children.
     */
    protected class MessageNotificationAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return notifications.get(groupPosition).getContactNotification().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are always 0, and hasStableIds returns false, so the list does not rely on them.
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean lastChild, View convertView, ViewGroup parent) {
            final MessageContactNotificationViewHolder holder;

            // Inflating the list item view
            if (convertView == null) {
                // A new row stores its holder as the tag and recycled rows reuse it, so every view
                // state below must be set on each bind.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.message_notifications_user_row, parent, false);
                holder = new MessageContactNotificationViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MessageContactNotificationViewHolder) convertView.getTag();
            }

            // The last child gets the end variant of the divider indicator.
            if (lastChild) {
                holder.mChildIndicatorImageView.setImageResource(R.drawable.ic_additional_contact_list_divider_end);
            } else {
                holder.mChildIndicatorImageView.setImageResource(R.drawable.ic_additional_contact_list_divider);
            }

            // Prepare the list item view
            final ContactNotification contactNotification = notifications.get(groupPosition).getContactNotification().get(childPosition);
            final MessageNotification messageNotification = notifications.get(groupPosition);
            // Copies the parent entry's message ID onto the contact each time the row is drawn.
            contactNotification.setMessageId(messageNotification.getMessageId());

            holder.mNotifyOptionsTextView.setText(
                    describeChannels(contactNotification.getCanReceiveEmail(),
                            contactNotification.getCanReceivePushNotification(), contactNotification.getCanReceiveSms()));

            holder.mTvUserFullName.setText(contactNotification.getFullName());

            // Detached before setChecked so a recycled row's old listener does not write this
            // value into the contact it showed before.
            holder.smsSwitch.setOnCheckedChangeListener(null);
            if (contactNotification.getCanReceiveSms() && !messageNotification.getStatus().equals("sent")) {
                holder.smsSwitch.setVisibility(View.VISIBLE);
                holder.smsSwitch.setChecked(contactNotification.getSendSms());
            } else {
                holder.smsSwitch.setVisibility(View.GONE);
            }
            // Child switches store the choice and refresh with no credit check, unlike the
            // single-contact switch in the group row.
            holder.smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    contactNotification.setSendSms(isChecked);
                    refreshUi();
                }
            });

            if (contactNotification.isUnreachable()) {
                holder.mUserUnreachable.setVisibility(View.VISIBLE);
                holder.mStatusText.setVisibility(View.VISIBLE);
                holder.mStatusText.setTextColor(ContextCompat.getColor(MessageNotificationsActivity.this, R.color.fuzzy_wuzzy_brown));
                holder.mStatusText.setText(getString(R.string.unreachable).toLowerCase());
            } else {
                holder.mUserUnreachable.setVisibility(View.GONE);
                holder.mStatusText.setVisibility(View.GONE);
            }

            // A contact whose only channel is SMS gets a disabled switch that shows its stored
            // value.
            if (contactNotification.getCanReceiveEmail() || contactNotification.getCanReceivePushNotification()) {
                holder.smsSwitch.setEnabled(true);
            } else {
                holder.smsSwitch.setEnabled(false);
            }

            convertView.setClickable(false);
            convertView.setFocusable(false);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A single contact yields 0 children because it is shown in the group row. Example: 1
            // contact gives 0, 3 give 3, and a null list gives 0.
            int recipientsSize = 0;
            if (notifications.get(groupPosition).getContactNotification() != null) {
                recipientsSize = notifications.get(groupPosition).getContactNotification().size();
            }

            return recipientsSize > 1 ? recipientsSize : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return notifications.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Empty until the first fetch sets notifications.
            return notifications == null ? 0 : notifications.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
            final MessageNotificationViewHolder holder;

            // Inflating the list item view
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.message_notifications_row, parent, false);
                holder = new MessageNotificationViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MessageNotificationViewHolder) convertView.getTag();
            }
            // Prepare the list item view
            final MessageNotification notification = notifications.get(groupPosition);

            // getChildrenCount never returns 1, so the else branch covers entries with zero or one
            // contact. With two or more, the switch and channel text belong to the child rows.
            if (getChildrenCount(groupPosition) > 1) {
                holder.smsSwitch.setVisibility(View.GONE);
                holder.mNotifyOptionsTextView.setVisibility(View.GONE);
            } else {

                ContactNotification memberNotification = null;
                // With no contact, memberNotification stays null, and the row shows no switch and
                // empty channel text.
                if (notification.getContactNotification().size() > 0) {
                    memberNotification = notification.getContactNotification().get(0);
                }

                if (memberNotification != null && memberNotification.getCanReceiveSms()) {
                    holder.smsSwitch.setVisibility(View.VISIBLE);
                    // Detached before setChecked so restoring a recycled row's state runs no
                    // handler.
                    holder.smsSwitch.setOnCheckedChangeListener(null);
                    holder.smsSwitch.setChecked(memberNotification.getSendSms());
                    holder.smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The choice is applied first so canAffordSms counts it, though only
                            // members on the notify list are counted. If credits fall short, the
                            // dialog opens and the choice is reverted. setChecked(false) then
                            // re-enters this listener with false, which stores FALSE again and
                            // runs refreshUi.
                            if (isChecked) {
                                notifications.get(groupPosition).getContactNotification().get(0).setSendSms(Boolean.TRUE);
                                if (canAffordSms()) {
                                    refreshUi();
                                } else {
                                    TextBundleDialogs.showNoFreeTextsDialog(MessageNotificationsActivity.this,
                                            46);
                                    notifications.get(groupPosition).getContactNotification().get(0).setSendSms(Boolean.FALSE);
                                    holder.smsSwitch.setChecked(false);
                                }
                            } else {
                                notifications.get(groupPosition).getContactNotification().get(0).setSendSms(Boolean.FALSE);
                                refreshUi();
                            }
                        }
                    });

                    // Contacts whose only channel is SMS are forced on and locked. The listener is
                    // already attached, so if the switch was off this setChecked runs it, credit
                    // check included.
                    if (!memberNotification.getCanReceiveEmail() && !memberNotification.getCanReceivePushNotification()) {
                        holder.smsSwitch.setChecked(true);
                        holder.smsSwitch.setEnabled(false);
                    }

                    // Sent entries hide the switch after it has been bound.
                    if (notification.getStatus().equals("sent")) {
                        holder.smsSwitch.setVisibility(View.GONE);
                    }
                } else {
                    holder.smsSwitch.setVisibility(View.GONE);
                }
                holder.mNotifyOptionsTextView.setVisibility(View.VISIBLE);
                if (memberNotification != null) {
                    holder.mNotifyOptionsTextView.setText(
                            describeChannels(memberNotification.getCanReceiveEmail(),
                                    memberNotification.getCanReceivePushNotification(),
                                    memberNotification.getCanReceiveSms()));
                } else {
                    holder.mNotifyOptionsTextView.setText("");
                }
            }


            // Unreachable members get the warning icon in place of the notify checkbox.
            if (notification.isUnreachable()) {
                holder.mMemberUnreachableImageView.setVisibility(View.VISIBLE);
                holder.mNotifyRecipientCheckbox.setVisibility(View.GONE);
            } else {
                holder.mNotifyRecipientCheckbox.setVisibility(View.VISIBLE);
                holder.mMemberUnreachableImageView.setVisibility(View.GONE);
            }

            // After the bulk send, each reachable row shows a send or resend action, and the
            // checkbox is hidden.
            if (message.areNotificationsSent()) {
                holder.mSendNotificationContainer.setVisibility(View.VISIBLE);
                if (notification.isUnreachable()) {
                    holder.mSendNotificationContainer.setVisibility(View.GONE);
                }
                holder.mNotifyRecipientCheckbox.setVisibility(View.GONE);
                holder.mSendNotificationContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts contacts with SMS selected. The dialog opens only when that count
                        // is positive and exceeds the balance. Example: a balance of 1 with two
                        // selected gives the dialog; none selected always sends.
                        int smsToSend = 0;
                        for (ContactNotification member : notification.getContactNotification()) {
                            if (member.getSendSms()) {
                                smsToSend++;
                            }
                        }

                        if (smsToSend > 0 && smsToSend > message.getSmsCountAvailable()) {
                            TextBundleDialogs.showNoFreeTextsDialog(MessageNotificationsActivity.this,
                                    46);
                        } else {
                            sendNotification(notification);
                        }
                    }
                });

                // Entries already sent offer resend, with the refresh icon.
                if (notification.getStatus().equals("sent")) {
                    holder.mSendNotificationTextView.setText(getString(R.string.resend_label));
                    holder.mSendNotificationImageView.setBackground(ContextCompat.getDrawable(MessageNotificationsActivity.this, R.drawable.icon_refresh_blue));
                } else {
                    holder.mSendNotificationTextView.setText(getString(R.string.send_label));
                    holder.mSendNotificationImageView.setBackground(ContextCompat.getDrawable(MessageNotificationsActivity.this, R.drawable.icon_arrow_blue));
                }
            } else {
                holder.mSendNotificationContainer.setVisibility(View.GONE);
            }

            holder.mMemberNameTextView.setText(notification.getMemberFullName());

            if (notification.isUnreachable()) {
                holder.mStatusTextView.setVisibility(View.VISIBLE);
                holder.mStatusTextView.setTextColor(ContextCompat.getColor(MessageNotificationsActivity.this, R.color.fuzzy_wuzzy_brown));
                holder.mStatusTextView.setText(getString(R.string.unreachable).toLowerCase());
            } else {
                holder.mStatusTextView.setVisibility(View.GONE);
            }
            // Only unsent entries bind the checkbox to their notify flag.
            if (!notification.getStatus().equals("sent")) {
                bindNotifyCheckbox(holder, notification.isOnTeamNotifyList(), groupPosition);
            }

            convertView.setClickable(false);
            convertView.setFocusable(false);

            // parent is cast here, so this adapter must only be set on an ExpandableListView.
            ExpandableListView expandableListView = (ExpandableListView) parent;


            // Expansion is reset on every bind: sent entries collapse and all others expand.
            if (notification.getStatus().equals("sent")) {
                expandableListView.collapseGroup(groupPosition);
            } else {
                expandableListView.expandGroup(groupPosition);
            }

            // bindNotifyCheckbox detaches the old listener before setChecked(true), so this
            // changes no member's flag. The checkbox was already hidden above.
            if (message.areNotificationsSent()) {
                bindNotifyCheckbox(holder, true, groupPosition);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Redraws every row after the entries change in place.
         */
        void refresh() {
            notifyDataSetChanged();
        }

        private void bindNotifyCheckbox(
                final MessageNotificationViewHolder holder, final boolean onTeamNotifyList,
                final int position) {
            // Detached first so a recycled row's previous listener, bound to another position,
            // does not fire.
            holder.mNotifyRecipientCheckbox.setOnCheckedChangeListener(null);
            holder.mNotifyRecipientCheckbox.setChecked(onTeamNotifyList);
            holder.mNotifyRecipientCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Joining is applied before canAffordSms so the check includes this member's
                    // selected SMS. Example: with balance 1 and a member with two selected SMS
                    // contacts, the counter reaches -1, so the dialog opens and the flag is
                    // reverted. setChecked(false) then re-enters this listener, clears the flag
                    // again and refreshes.
                    if (isChecked) {
                        notifications.get(position).setOnTeamNotifyList(true);
                        if (canAffordSms()) {
                            refreshUi();
                            notifyDataSetChanged();
                        } else {
                            TextBundleDialogs.showNoFreeTextsDialog(MessageNotificationsActivity.this,
                                    46);
                            notifications.get(position).setOnTeamNotifyList(false);
                            holder.mNotifyRecipientCheckbox.setChecked(false);
                        }
                    } else {
                        notifications.get(position).setOnTeamNotifyList(false);
                        refreshUi();
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Views of one member row, filled by its binding class when the holder is constructed.
         */
        class MessageNotificationViewHolder {
            @BindView(R.id.cb_on_notify_list)
            CheckBox mNotifyRecipientCheckbox;

            @BindView(R.id.iv_unreachable)
            ImageView mMemberUnreachableImageView;

            @BindView(R.id.tv_name)
            TextView mMemberNameTextView;

            @BindView(R.id.tv_status)
            TextView mStatusTextView;

            @BindView(R.id.iv_send)
            ImageView mSendNotificationImageView;

            @BindView(R.id.tv_send)
            TextView mSendNotificationTextView;

            @BindView(R.id.rl_send_container)
            RelativeLayout mSendNotificationContainer;

            @BindView(R.id.tv_notification_options)
            TextView mNotifyOptionsTextView;

            @BindView(R.id.sw_sms)
            SwitchCompat smsSwitch;

            MessageNotificationViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Views of one contact row shown under a member with several contacts.
         */
        class MessageContactNotificationViewHolder {
            @BindView(R.id.iv_unreachable)
            ImageView mUserUnreachable;

            @BindView(R.id.tv_name)
            TextView mTvUserFullName;

            @BindView(R.id.tv_status)
            TextView mStatusText;

            @BindView(R.id.sw_sms)
            SwitchCompat smsSwitch;

            @BindView(R.id.iv_child_indicator)
            ImageView mChildIndicatorImageView;

            @BindView(R.id.tv_notification_options)
            TextView mNotifyOptionsTextView;

            MessageContactNotificationViewHolder(View view) {
                ButterKnife.bind(this, view);

            }
        }
    }
}
