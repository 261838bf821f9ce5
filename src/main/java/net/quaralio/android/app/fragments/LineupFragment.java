/*
 * Shows an event's lineup of member notifications in an expandable list and lets editors send them
 * now or at a chosen time, resend, accept, decline, or move members out, and switch SMS delivery
 * per contact or for everyone. Most actions start a Retrofit call kept in a field. Its callback
 * hides progress, reports errors through showResponseError or showThrowableError, and then updates
 * the LineupAdapter and the header views. loadNotifications runs only once dataRequested (set by
 * refresh, loadNotificationsIfNeeded or restored state) and viewCreated2 (set in onViewCreated)
 * are both true. Auto-resend reminder settings (date, hour interval, on/off) are collected through
 * an overlay popup and a date picker, and are sent as extra form fields with sendAll or
 * sendAllLater.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.AvailableSmsListener;
import listeners.CountdownListener;
import listeners.LineupListener;
import listeners.LoadingListener;
import listeners.NotificationActionListener;
import listeners.SquadActionListener;

import app.util.AdManagerHelper;
import app.util.AnalyticsTracker;
import app.util.ApiClient;
import app.util.CrashLogger;
import app.util.DateTimeUtils;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.TextBundleDialogs;

import adapters.BottomSheetAdapter;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.DateAndTimeSelectorFormActivity;
import net.quaralio.android.app.activities.EventDetailsActivity;
import net.quaralio.android.app.activities.club.SelectItemsActivity;
import net.quaralio.android.app.adapters.LineupAdapter;
import net.quaralio.android.app.models.BottomSheetItem;
import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Sms;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.CollapsableView;
import net.quaralio.android.app.views.TypefaceTextView;

/**
 * The fragment is the callback target for squad actions, notification actions and counts, and the
 * adapter receives it twice in its constructor. Results from the date-time selector (22), the
 * filter picker (42) and the SMS top-up dialog (46) come back through onActivityResult.
 */
public class LineupFragment extends ModuleFragment implements SquadActionListener, NotificationActionListener, CountdownListener {

    /**
     * The bound views below are injected by ButterKnife.bind in onCreateView and are null until
     * that runs.
     */
    @BindView(R.id.rl_auto_resend_container)
    RelativeLayout autoResendContainerRelativeLayout;
    @BindView(R.id.autoResendNotificationsSwitch)
    SwitchCompat autoResendNotificationsSwitchCompat;
    @BindView(R.id.editTextView)
    TextView editTextView;
    @BindView(R.id.rl_empty_state_container)
    RelativeLayout emptyStateContainerRelativeLayout;
    @BindView(R.id.empty_state_message)
    TextView emptyStateMessageTextView;
    @BindView(R.id.empty_state_title)
    TextView emptyStateTitleTextView;
    @BindView(R.id.rl_filter_container)
    RelativeLayout filterContainerRelativeLayout;
    @BindView(R.id.filterTextView)
    TextView filterTextView;
    /**
     * Checked when the adapter reports no contact with unsent SMS. A user toggle posts the new
     * state for every lineup contact.
     */
    @BindView(R.id.globalSmsBox)
    CheckBox globalSmsCheckBox;
    @BindView(R.id.launchTutorialView)
    View launchTutorialView;
    @BindView(R.id.lineupArrowLeftView)
    View lineupArrowLeftView;
    @BindView(R.id.lineupHeader)
    RelativeLayout lineupHeaderLayout;
    @BindView(R.id.lineupHeaderLL)
    LinearLayout lineupHeaderLinearLayout;
    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.message_collapsable_view)
    CollapsableView messageCollapsableView;
    @BindView(R.id.notifyAtTextView)
    TextView notifyAtTextView;
    @BindView(R.id.tv_reminders_info)
    TextView remindersInfoTextView;
    @BindView(R.id.smsCountTextView)
    TextView smsTextView;
    /**
     * Each Call field holds the latest request of its kind so onDestroyView can cancel it.
     * Starting another request of the same kind replaces the reference without cancelling the
     * earlier one.
     */
    private Call<Void> acceptCall;
    private LineupAdapter adapter;
    private Call<Void> sendAllLaterCall;
    private Dialog autoResendDialog;
    /**
     * Reminder popup choices, null until createReminderPopup runs. getReminderHours maps them to
     * 24, 48 or 72.
     */
    private CheckBox checkBox24Hours;
    private CheckBox checkBox48Hours;
    private CheckBox checkBox72Hours;
    /**
     * Told loading state 2 whenever the list request finishes, whether it succeeded or failed.
     */
    private LoadingListener countListener;
    private Call<Void> declineCall;
    private Call<Event> eventCall;
    private Call<Void> sendSingleCall;
    /**
     * Sent as hours_interval only while sendReminders is true.
     */
    private int hoursInterval;
    private Call<Sms> moveToSquadCall;
    private Call<List<Notification>> listCall;
    private Call<Sms> resendSingleCall;
    private Call<Sms> updateAllNotifyCall;
    private Call<Sms> updateNotifyCall;
    private Call<Void> sendAllCall;
    private Event event;
    /**
     * Set in onActivityResult and cleared in onResume, so onResume can skip the reload right after
     * the filter picker (42) returns.
     */
    private Integer lastRequestCode;
    private LineupListener lineupListener;
    private AvailableSmsListener smsCountListener;
    /**
     * Starts as the all-groups label in onCreateView and is passed to the picker as the
     * preselected item.
     */
    private String selectedFilter;
    private ViewGroup rootViewGroup;
    private boolean sendReminders;
    private View reminderPopupView;
    /**
     * The last reminder end date chosen. While it is null, getReminderDate falls back to the
     * event's notify-at time.
     */
    private Date reminderDate;
    /**
     * True once a load has been asked for. loadNotifications refuses to run before that, which
     * keeps a freshly created view from fetching on its own.
     */
    private boolean dataRequested;
    /**
     * True only between onViewCreated and onDestroyView. It gates loadNotifications and the resend
     * response handler.
     */
    private boolean viewCreated2;
    /**
     * Boxed flag toggled by editClicked and reported through isEditMode.
     */
    private Boolean editing;
    /**
     * A single shared instance, so code can detach it with null and reattach the same one around
     * programmatic checkbox changes. Only a user toggle reaches updateAllNotifyByPhone.
     */
    private OnCheckedChangeListener globalSmsCheckedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            updateAllNotifyByPhone(isChecked);
        }
    };

    /**
     * Every flag starts false and no activity result is pending. The event arrives later through
     * arguments, saved state or setEvent.
     */
    public LineupFragment() {
        sendReminders = false;
        dataRequested = false;
        viewCreated2 = false;
        editing = false;
        lastRequestCode = null;
    }

    /**
     * Builds the reminder overlay once and reuses it: later calls return at once, so the checked
     * box and the until label survive between openings. The popup is added to and removed from the
     * activity's decor root view instead of being shown as a dialog. It needs event to be set,
     * because the until label starts at the event's start date.
     */
    private void createReminderPopup() {
        if (reminderPopupView != null) {
            return;
        }

        reminderPopupView = getLayoutInflater().inflate(R.layout.reminder_event_pop_up, null, true);
        // Kept in a field so the close and save handlers, and AutoResendSwitchListener, can add or
        // remove the same popup.
        rootViewGroup = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();

        checkBox24Hours = (CheckBox) reminderPopupView.findViewById(R.id.cb_24_hours);
        checkBox48Hours = (CheckBox) reminderPopupView.findViewById(R.id.cb_48_hours);
        checkBox72Hours = (CheckBox) reminderPopupView.findViewById(R.id.cb_72_hours);
        final TextView untilText = (TextView) reminderPopupView.findViewById(R.id.untilTxt);
        final TextView closeView = (TextView) reminderPopupView.findViewById(R.id.close);
        final TextView saveView = (TextView) reminderPopupView.findViewById(R.id.saveBtn);

        // The until label starts at the event's start day, formatted in the module's country
        // style. The picker uses a non-empty label to open on that day.
        Calendar date = Calendar.getInstance();
        final Date startDate = new Date(event.getStartsAtMilliseconds());
        date.setTime(startDate);
        untilText.setText(DateTimeUtils.formatRegionalDate(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), module.getCountryCode()));
        untilText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(reminderPopupView);
            }
        });

        // Closing without saving turns the auto-resend switch back off. setAutoResendChecked swaps
        // the listener, so this change opens neither the popup nor the info dialog.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rootViewGroup.removeView(reminderPopupView);
                setAutoResendChecked(false);
            }
        });

        // With no date picked, the event's start date is used. With no box checked,
        // getReminderHours gives -1, and that value is stored and later sent as the interval.
        saveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setReminderDate(reminderDate != null ? reminderDate : startDate);
                setSendReminders(true);
                setHoursInterval(getReminderHours());
                // setReminderDate has just run, so reminderDate here is the picked date or the
                // start date and is never null. This also shows the summary text below the list.
                setReminderSettings(reminderDate, true, getReminderHours());
                rootViewGroup.removeView(reminderPopupView);
            }
        });

        // The three listeners make the boxes act like radio buttons that still allow none to be
        // checked. Checking one unchecks the other two, and those nested false events change
        // nothing.
        checkBox24Hours.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkBox48Hours.setChecked(false);
                    checkBox72Hours.setChecked(false);
                }
            }
        });

        checkBox48Hours.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkBox24Hours.setChecked(false);
                    checkBox72Hours.setChecked(false);
                }
            }
        });

        checkBox72Hours.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkBox24Hours.setChecked(false);
                    checkBox48Hours.setChecked(false);
                }
            }
        });
    }

    /**
     * Refreshes the header controls from the event and the adapter. It returns early when
     * isViewCreated() is false, so setEvent can run before the views exist. Later blocks override
     * earlier visibility. For example, an editable unsent event first shows the SMS box, but if
     * the event is past the next block hides it again.
     */
    private void updateViews(Event event) {
        if (!isViewCreated()) {
            return;
        }

        // clear listener before updating the checkbox
        globalSmsCheckBox.setOnCheckedChangeListener(null);
        syncGlobalSmsCheckBox();
        globalSmsCheckBox.setOnCheckedChangeListener(globalSmsCheckedListener);

        // The SMS box appears only when SMS is supported, the member can edit, and notifications
        // have not been sent.
        globalSmsCheckBox.setVisibility(module.isSmsSupported() && module.canEditEvents() ?
            (event.areNotificationsSent() ? View.GONE : View.VISIBLE)
        : View.GONE);

        smsTextView.setVisibility(module.isSmsSupported() && module.canEditEvents() ? View.VISIBLE : View.GONE);

        if (launchTutorialView != null) {
            launchTutorialView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(R.layout.lineup_popup, module.isSmsSupported());
                }
            });
        }

        // Read-only cases hide the edit, SMS, tutorial and notify-at controls. These are members
        // without edit rights and events that are cancelled or past.
        if (!module.canEditEvents() || event.isCancelled() || event.isPast()) {
            editTextView.setVisibility(View.GONE);
            globalSmsCheckBox.setVisibility(View.GONE);
            launchTutorialView.setVisibility(View.GONE);
            notifyAtTextView.setVisibility(View.GONE);
        }

        // Once notifications are sent, editing and SMS choices are hidden even for editors, but
        // the tutorial link stays.
        if (event.areNotificationsSent()) {
            editTextView.setVisibility(View.GONE);
            globalSmsCheckBox.setVisibility(View.GONE);
            notifyAtTextView.setVisibility(View.GONE);
        }

        // The group count decides between the empty-state panel and the header layout.
        if (adapter.getGroupCount() == 0) {
            showEmptyState();
        } else {
            showLineupState();
        }

        // The filter label is reset to all groups on every refresh.
        filterTextView.setText(R.string.all_groups);
        updateFilterVisibility();
        updateReminderInfo();
    }

    /**
     * Posts an accept with the meetup flag. True comes from the go-to-meetup option (id 5) and
     * false from accept or meet-at-venue. On success it marks EventDetailsActivity's notifications
     * stale and updates only this row to accepted with that flag, without reloading the list.
     */
    private void acceptNotification(final Notification notification,
                                    final boolean meetup) {
        acceptCall = ApiClient.getNotificationsApi().accept(notification.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(),
            event.getId(), meetup);

        acceptCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                EventDetailsActivity.markNotificationsStale();

                adapter.updateStatusAndMeetup(notification, "accepted", meetup);
            }
        });
    }

    /**
     * Asks before scheduling. The dialog can't be cancelled by back or outside taps, and only the
     * yes button calls sendAllLater. The time is shown as day, short month, year and 24-hour time.
     */
    private void confirmSendAt(Calendar calendar) {
        String date = DateUtils.formatDate("dd MMM yyyy @ HH:mm", calendar.getTime());

        new AlertDialog.Builder(getActivity(), R.style.ClubTheme_Dialog)
            .setMessage(getString(R.string.send_notification_at_question, date))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.yes_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        sendAllLater(calendar);
                    }
                })
            .setNegativeButton(getString(R.string.no_label), null)
            .show();
    }

    /**
     * Sends the reason as a text body, which may be empty. On success it updates the row to
     * declined with that reason and then reloads the whole list from the server.
     */
    private void declineNotification(final Notification notification,
                                     String reason) {
        declineCall = ApiClient.getNotificationsApi().decline(notification.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(),
            event.getId(), ApiClient.getTextBody(reason));

        declineCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                adapter.updateNotificationStatus(notification, "declined", reason);

                loadNotifications();
            }
        });
    }

    /**
     * Checks 24, then 48, then 72 hours. Boxes that are null because the popup was never built
     * count as unchecked, so the result is -1 until the popup exists and a box is checked.
     */
    private int getReminderHours() {
        if (checkBox24Hours != null && checkBox24Hours.isChecked()) {
            return 24;
        }

        if (checkBox48Hours != null && checkBox48Hours.isChecked()) {
            return 48;
        }

        if (checkBox72Hours != null && checkBox72Hours.isChecked()) {
            return 72;
        }

        return -1;
    }

    /**
     * Clearing the focus flags and requesting a visible soft input opens the keyboard for the
     * reason field as soon as the dialog shows.
     */
    private void showDeclineDialog(final Notification notification) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ClubTheme_Dialog);

        dialog.setContentView(R.layout.event_decline_dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.reason_for_declining));
        final EditText reasonText = dialog.findViewById(R.id.et_decline_reason);
        final TextView cancelView = dialog.findViewById(R.id.tv_cancel);
        final TextView okView = dialog.findViewById(R.id.tv_ok);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason is stored on the notification only when text was typed, but the decline
                // is sent either way, with an empty reason when the field is blank.
                if (reasonText.getText().toString().length() != 0) {
                    notification.setReason(reasonText.getText().toString());
                }

                declineNotification(notification, reasonText.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Hides the header and auto-resend rows first. Editors then get a title saying where to add
     * members (the members list for club events, the squad otherwise), the send hint, the tutorial
     * link and the arrow. Other members see only a no-members message.
     */
    private void showEmptyState() {
        autoResendContainerRelativeLayout.setVisibility(View.GONE);
        launchTutorialView.setVisibility(View.GONE);
        lineupHeaderLayout.setVisibility(View.GONE);
        lineupHeaderLinearLayout.setVisibility(View.GONE);
        lineupArrowLeftView.setVisibility(View.GONE);
        emptyStateContainerRelativeLayout.setVisibility(View.VISIBLE);

        if (module.canEditEvents()) {
            emptyStateTitleTextView.setVisibility(View.VISIBLE);
            emptyStateMessageTextView.setVisibility(View.VISIBLE);
            launchTutorialView.setVisibility(View.VISIBLE);
            lineupArrowLeftView.setVisibility(View.VISIBLE);

            emptyStateTitleTextView.setText(event.isClubEvent()
                ? R.string.add_lineup_members_from_members_list
                : R.string.add_lineup_members_from_squad);
            emptyStateMessageTextView.setText(
                getString(R.string.send_schedule_notifications));
        } else {
            emptyStateMessageTextView.setVisibility(View.VISIBLE);
            emptyStateMessageTextView.setText(getString(R.string.no_members_set));
        }
    }

    /**
     * The header and tutorial are shown only to editors, and the auto-resend row only before
     * sending. This method never hides the auto-resend row; updateReminderInfo does that once
     * notifications are sent.
     */
    private void showLineupState() {
        emptyStateContainerRelativeLayout.setVisibility(View.GONE);
        lineupHeaderLinearLayout.setVisibility(View.VISIBLE);

        if (module.canEditEvents()) {
            launchTutorialView.setVisibility(View.VISIBLE);
            lineupHeaderLayout.setVisibility(View.VISIBLE);

            if (!event.areNotificationsSent()) {
                autoResendContainerRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resends one notification. The response carries the remaining SMS allowance, which is
     * forwarded to smsCountListener, and the row goes back to sent.
     */
    private void resendNotification(final Notification notification,
                                    boolean meetup) {
        resendSingleCall = ApiClient.getNotificationsApi().resendSingleNotification(notification.getId(),
            ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId());

        resendSingleCall.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Sms> call, Response<Sms> response) {
                // A response arriving after onDestroyView returns here before touching any view.
                if (!viewCreated2) {
                    return;
                }

                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                messageCollapsableView.setMessage(R.string.notification_has_been_resent);
                updateSmsCount(response.body().getAvailableSmsTexts());
                adapter.updateStatus(notification, "sent");
            }
        });
    }

    /**
     * Schedules sending for the chosen time, converted to epoch seconds in the zone named by
     * moduleName. Reminder fields are added only when sendReminders is true, and reminderDate must
     * then be non-null because it feeds the end_date start-of-day seconds. The popup's save path
     * ensures that.
     */
    private void sendAllLater(Calendar calendar) {
        Map<String, RequestBody> params = new HashMap<>();

        if (sendReminders) {
            params.put("send_reminders", ApiClient.getTextBody(String.valueOf(sendReminders)));
            params.put("hours_interval", ApiClient.getTextBody(String.valueOf(hoursInterval)));
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(reminderDate);
            params.put("end_date", ApiClient.getTextBody(DateUtils.getStartOfDaySeconds(endDate, TimeZone.getTimeZone(moduleName))));
        }

        showProgressDialog();

        sendAllLaterCall = ApiClient.getNotificationsApi().sendAllLater(ClubMembership.getClubId(),
            TeamMembership.getTeamId(), event.getId(), ApiClient.getTextBody(DateUtils.toEpochSecondsInZone(calendar, moduleName))
                , params);

        sendAllLaterCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                // fetchEvent is asynchronous, so updateReminderInfo runs on the current event
                // before the refreshed one arrives.
                loadNotifications();
                fetchEvent();
                updateReminderInfo();
            }
        });
    }

    /**
     * Detaches the listener, sets the state, and attaches a fresh AutoResendSwitchListener, so a
     * programmatic change opens neither the popup nor the info dialog.
     */
    private void setAutoResendChecked(boolean b) {
        autoResendNotificationsSwitchCompat.setOnCheckedChangeListener(null);
        autoResendNotificationsSwitchCompat.setChecked(b);

        AutoResendSwitchListener listener = new AutoResendSwitchListener();

        autoResendNotificationsSwitchCompat.setOnCheckedChangeListener(listener);
    }

    /**
     * Opened when the auto-resend switch is turned off. The dialog is built once and cached; on
     * reuse only its message is refreshed from the current getReminderHours and getReminderDate.
     * Close turns the switch back on silently and keeps the reminders. Cancel clears sendReminders
     * and hides the reminder info, leaving the switch off.
     */
    private void showAutoResendInfoDialog() {
        if (autoResendDialog != null) {
            TextView cachedMessageTextView = autoResendDialog.findViewById(R.id.tv_reminders_message);
            cachedMessageTextView.setText(getString(R.string.you_set_up_a_reminder_every_x_until_date,
                getReminderHours(), DateUtils.formatDate("dd MMM yyyy", getReminderDate())));
            autoResendDialog.show();
            return;
        }

        autoResendDialog = new Dialog(getContext(), R.style.ClubTheme_Dialog);
        autoResendDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_auto_resend_notifications_info, null, false);
        TextView reminderMessageTextView = dialogView.findViewById(R.id.tv_reminders_message);
        reminderMessageTextView.setText(getString(R.string.you_set_up_a_reminder_every_x_until_date,
            getReminderHours(), DateUtils.formatDate("dd MMM yyyy", getReminderDate())));
        Button closeButton = dialogView.findViewById(R.id.btn_close);
        Button cancelButton = dialogView.findViewById(R.id.btn_cancel);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                autoResendDialog.dismiss();
                setAutoResendChecked(true);
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                autoResendDialog.dismiss();
                setSendReminders(false);
            }
        });

        autoResendDialog.setContentView(dialogView);
        autoResendDialog.show();
    }

    /**
     * On selection the until label shows the regional date. reminderDate becomes that day at the
     * current time of day, because Calendar.set(year, month, day) keeps the hour and minute of
     * now. Both the picker and Calendar use zero-based months, so the month passes through
     * unchanged.
     */
    private void showDatePicker(final View popupView) {
        DialogFragment newFragment = new DatePickerFragment()
            .withEvent(event)
            .withView(reminderPopupView)
            .withListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    TypefaceTextView provinceTextView = popupView.findViewById(R.id.untilTxt);
                    provinceTextView.setText(DateTimeUtils.formatRegionalDate(year, month, day, module.getCountryCode()));

                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.set(year, month, day);
                    setReminderDate(selectedCalendar.getTime());
                }
            });
        // Shown through the activity's fragment manager under the datePicker tag.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    private void showNotificationsSentMessage() {
        messageCollapsableView.setMessage(R.string.notifications_have_been_sent);
    }

    /**
     * Posts the box's new state for every contact in the lineup list. On a failure or error
     * response the box is flipped back silently to match the server. On success the adapter flags
     * all contacts, the SMS count updates, and the box re-syncs from the adapter.
     */
    private void updateAllNotifyByPhone(boolean isChecked) {
        updateAllNotifyCall = ApiClient.getNotificationsApi().updateAllNotifyByPhone(ClubMembership.getClubId(),
            TeamMembership.getTeamId(), event.getId(), isChecked, ApiClient.getTextBody("lineup"));

        updateAllNotifyCall.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
                toggleGlobalSmsCheckBox();
            }

            @Override
            public void onResponse(Call<Sms> call, Response<Sms> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    toggleGlobalSmsCheckBox();
                    return;
                }

                adapter.setAllSmsEnabled(isChecked);
                updateSmsCount(response.body().getAvailableSmsTexts());
                syncGlobalSmsCheckBox();
            }
        });
    }

    /**
     * Reverts the box after a failed update without letting the listener post the change back.
     */
    private void toggleGlobalSmsCheckBox() {
        globalSmsCheckBox.setOnCheckedChangeListener(null);
        globalSmsCheckBox.toggle();
        globalSmsCheckBox.setOnCheckedChangeListener(globalSmsCheckedListener);
    }

    /**
     * The null check covers calls made before ButterKnife has bound the views. The box is checked
     * exactly when the adapter reports no unsent SMS, for example after every contact's SMS was
     * turned on.
     */
    private void syncGlobalSmsCheckBox() {
        if (globalSmsCheckBox == null) {
            return;
        }

        globalSmsCheckBox.setOnCheckedChangeListener(null);
        globalSmsCheckBox.setChecked(!adapter.hasUnsentSms());
        globalSmsCheckBox.setOnCheckedChangeListener(globalSmsCheckedListener);
    }

    /**
     * Needs a club id or a team id; when both are null it logs and shows a message instead. On
     * success it replaces event, tells lineupListener, and sets the activity result to OK with the
     * new event, so the caller receives it when this activity finishes.
     */
    private void fetchEvent() {
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            hideProgress();
            showMessage(getString(R.string.could_not_fetch_event));
            CrashLogger.logMessage("Cannot get event. Club ID and Team ID are both null.");
            return;
        }

        eventCall = ApiClient.getEventsApi().get(event.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());

        eventCall.enqueue(new Callback<Event>() {
            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                event = response.body();

                if (lineupListener != null) {
                    lineupListener.onEventUpdated(event);
                }

                Intent data = new Intent();
                data.putExtra("net.quaralio.android.Event", (Parcelable) response.body());

                getActivity().setResult(Activity.RESULT_OK, data);
            }
        });
    }

    /**
     * The notify-at line appears only when there are rows, notifyAt is set and notifications are
     * unsent, and its time is formatted in the moduleName zone. For editors with a reminder total,
     * the remaining count is total minus sent. For example, total 3 and sent 1 shows 2 of 3 with
     * the next resend day formatted in UTC. Once sent reaches the total, the all-sent text is
     * shown instead.
     */
    private void updateReminderInfo() {
        if (event.areNotificationsSent()) {
            autoResendContainerRelativeLayout.setVisibility(View.GONE);
        }

        if (adapter.getGroupCount() > 0) {
            if (event.getNotifyAt() != null) {
                TimeZone timeZone = TimeZone.getTimeZone(moduleName);
                String date = DateUtils.formatDateInZone("dd-MMM-yyyy HH:mm",
                    new Date(event.getNotifyAtMilliseconds()), timeZone);
                notifyAtTextView.setText(getString(R.string.notification_scheduled_for, date));
                notifyAtTextView.setVisibility(View.VISIBLE);
            } else {
                notifyAtTextView.setVisibility(View.GONE);
            }

            if (event.areNotificationsSent()) {
                notifyAtTextView.setVisibility(View.GONE);
            }
        } else {
            notifyAtTextView.setVisibility(View.GONE);
        }

        if (event.getTotalReminders() != null && module.canEditEvents()) {
            if (event.getSentRemindersCount() < event.getTotalReminders()) {
                String date = DateUtils.formatDateUtc("dd MMM yyyy", new Date(event.getNextResendAtMilliseconds()));

                remindersInfoTextView.setText(getString(R.string.reminders_info,
                    (event.getTotalReminders() - event.getSentRemindersCount()), event.getTotalReminders(), date));
            } else {
                remindersInfoTextView.setText(getString(R.string.all_reminders_sent_info,
                    event.getSentRemindersCount(), event.getTotalReminders()));
            }

            remindersInfoTextView.setVisibility(View.VISIBLE);
        } else {
            remindersInfoTextView.setVisibility(View.GONE);
        }

        updateFilterVisibility();

        // Runs last, so the listener sees the visibility set above.
        if (lineupListener != null) {
            lineupListener.onLineupChanged();
        }
    }

    /**
     * The long count is cast to int, so only values within int range pass through unchanged.
     */
    private void updateSmsCount(long count) {
        if (smsCountListener != null) {
            smsCountListener.onAvailableSmsChanged((int) count);
        }
    }

    /**
     * Three states. No rows hides both the header and the filter. After sending, the filter shows
     * and the header hides only when SMS is unsupported. Before sending, the header shows and the
     * filter hides.
     */
    private void updateFilterVisibility() {
        if (adapter.getGroupCount() == 0) {
            lineupHeaderLayout.setVisibility(View.GONE);
            filterContainerRelativeLayout.setVisibility(View.GONE);
        } else if (event.areNotificationsSent()) {
            if (!module.isSmsSupported()) {
                lineupHeaderLayout.setVisibility(View.GONE);
            }

            filterContainerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            lineupHeaderLayout.setVisibility(View.VISIBLE);
            filterContainerRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * False while no event has been set.
     */
    public boolean hasNotifyAt() {
        return event != null && event.getNotifyAt() != null;
    }

    /**
     * Marks data as requested so loadNotifications passes its first guard. The load is still
     * skipped while the view is not created.
     */
    @Override
    public void onRefresh() {
        dataRequested = true;

        loadNotifications();
    }

    /**
     * Stores all three values and shows the summary text. If reminderDate is null, the displayed
     * date falls back to the event's notify-at time through getReminderDate.
     */
    public void setReminderSettings(Date reminderDate, boolean sendReminders, int hoursInterval) {
        this.reminderDate = reminderDate;
        this.sendReminders = sendReminders;
        this.hoursInterval = hoursInterval;

        remindersInfoTextView.setText(getString(R.string.you_set_up_a_reminder_every_x_until_date,
            hoursInterval, DateUtils.formatDate("dd MMM yyyy", getReminderDate())));
        remindersInfoTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the error body as text. An SMS-inventory error opens the no-free-texts dialog with
     * request code 46, and onActivityResult later uses that result to update the SMS count. Any
     * other error goes to showError with the HTTP status code.
     */
    @Override
    protected void showResponseError(Response<?> response) {
        String message = StringUtils.readText(response.errorBody());

        if (TextBundleDialogs.isNoSmsInventoryError(message)) {
            TextBundleDialogs.showNoFreeTextsDialog(this, 46);
        } else {
            super.showError(response.code(), message);
        }
    }

    /**
     * Works once: the first call sets dataRequested. It skips the load if a list call already
     * exists or the views are not bound (unbinder null), and later calls do nothing. A skipped
     * load still happens in onResume, which calls loadNotifications.
     */
    public void loadNotificationsIfNeeded() {
        if (dataRequested) {
            return;
        }

        dataRequested = true;

        if (listCall != null || unbinder == null) {
            return;
        }

        loadNotifications();
    }

    /**
     * Falls back to the event's notify-at time when no date has been chosen.
     */
    public Date getReminderDate() {
        if (reminderDate == null) {
            return new Date(event.getNotifyAtMilliseconds());
        }

        return reminderDate;
    }

    /**
     * Measures with unspecified specs so the result is the row's natural content height, even
     * before layout. It returns 0 when the row is hidden or not bound.
     */
    public int getAutoResendHeight() {
        if (autoResendContainerRelativeLayout != null && autoResendContainerRelativeLayout.getVisibility() == View.VISIBLE) {
            autoResendContainerRelativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return autoResendContainerRelativeLayout.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    /**
     * Also true before onCreateView has created the adapter.
     */
    public boolean hasNoGroups() {
        return adapter == null || adapter.getGroupCount() == 0;
    }

    /**
     * Fetches the lineup notifications for the event and hands them to the adapter, then refreshes
     * every header view through updateViews.
     */
    public void loadNotifications() {
        if (!dataRequested || !viewCreated2) {
            return;
        }

        // Progress is shown before the id check, so both the early exit and the callbacks hide it.
        showProgressDialog();

        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            hideProgress();
            showMessage(getString(R.string.unable_to_send_notifications));
            CrashLogger.logMessage("Cannot send notifications from LineupFragment. Club ID and Team ID are both null.");
            return;
        }

        listCall = ApiClient.getNotificationsApi().getNotifications(ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(), "lineup");
        listCall.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                // Both callbacks notify countListener before anything else, and onFailure does so
                // even for a cancelled call.
                if (countListener != null) {
                    countListener.onLoadingStateChanged(2);
                }

                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                // The body is copied into a new ArrayList before it reaches the adapter.
                ArrayList<Notification> notifications = new ArrayList<>(response.body());
                adapter.setNotifications(notifications);

                updateViews(event);
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                if (countListener != null) {
                    countListener.onLoadingStateChanged(2);
                }

                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

        });
    }

    /**
     * Sends all lineup notifications now. It takes the same optional reminder fields as
     * sendAllLater(): send_reminders, hours_interval and end_date at start of day in the
     * moduleName zone.
     */
    public void sendAll() {
        // Builds the same optional reminder fields as sendAllLater. Unlike sendAllLater it doesn't
        // show a progress dialog itself, though its callbacks still hide progress.
        Map<String, RequestBody> params = new HashMap<>();

        if (sendReminders) {
            params.put("send_reminders", ApiClient.getTextBody(String.valueOf(sendReminders)));
            params.put("hours_interval", ApiClient.getTextBody(String.valueOf(hoursInterval)));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(reminderDate);
            params.put("end_date", ApiClient.getTextBody(DateUtils.getStartOfDaySeconds(calendar,
                TimeZone.getTimeZone(moduleName))));
        }

        sendAllCall = ApiClient.getNotificationsApi().sendAll(ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(), params);
        sendAllCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                // notifiedAt is stamped locally and the in-lineup rows are marked sent before
                // fetchEvent returns, so the list and controls change at once. The refetch and
                // updateReminderInfo then catch up.
                event.setNotifiedAt(DateUtils.getCurrentTimestamp());
                adapter.markInLineupSent();

                if (editTextView != null) {
                    editTextView.setVisibility(View.GONE);
                }

                globalSmsCheckBox.setVisibility(View.GONE);

                showNotificationsSentMessage();
                fetchEvent();
                updateReminderInfo();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }
        });
    }

    public void setReminderDate(Date reminderDate) {
        this.reminderDate = reminderDate;
    }

    /**
     * Stores the event and refreshes the views. updateViews returns early when the views are not
     * ready, but when it runs it needs the adapter.
     */
    public void setEvent(Event event) {
        this.event = event;
        updateViews(event);
    }

    public void setCountListener(LoadingListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Zero shows the list-empty title and a message naming the status title, and hides the arrow.
     * Any other count hides the empty-state panel.
     */
    @Override
    public void onCountChanged(int count, int position, String title) {
        if (count == 0) {
            emptyStateTitleTextView.setText(R.string.list_empty);
            emptyStateMessageTextView.setText(
                    getString(R.string.no_notifications_with_x_status, title));
            emptyStateTitleTextView.setVisibility(View.VISIBLE);
            emptyStateMessageTextView.setVisibility(View.VISIBLE);
            lineupArrowLeftView.setVisibility(View.GONE);
            emptyStateContainerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStateContainerRelativeLayout.setVisibility(View.GONE);
        }
    }

    public void setHoursInterval(int hours) {
        this.hoursInterval = hours;
    }

    /**
     * Flips editing and the label (Done while editing, Edit otherwise). notifyDataSetChanged makes
     * the list rebuild its rows so they can reflect isEditMode.
     */
    @OnClick(R.id.editTextView)
    void editClicked() {
        if (!editing) {
            editTextView.setText(getResources().getString(R.string.done));
        } else {
            editTextView.setText(getResources().getString(R.string.edit));
        }

        editing = !editing;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEditMode() {
        return editing;
    }

    /**
     * Turning reminders off also hides the summary text. Turning them on leaves visibility to
     * setReminderSettings.
     */
    public void setSendReminders(boolean sendReminders) {
        this.sendReminders = sendReminders;
        if (!sendReminders) {
            remindersInfoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The isAdded check guards the getString calls, which need an attached fragment. The picker
     * gets four labels and the current selection, and its result returns as request 42.
     */
    @OnClick(R.id.rl_filter_container)
    void filterLineupClicked() {
        if (!isAdded()) {
            return;
        }

        Intent generateIntent = new Intent(getContext(), SelectItemsActivity.class);
        generateIntent.putExtra("title", getString(R.string.squad_details));
        generateIntent.putExtra("dataArray", new String[]{
            getString(R.string.all_groups),
            getString(R.string.accepted),
            getString(R.string.declined),
            getString(R.string.no_response)});
        generateIntent.putExtra("selectedItem", selectedFilter);
        startActivityForResult(generateIntent, 42);
    }

    public void setLineupListener(LineupListener lineupListener) {
        this.lineupListener = lineupListener;
    }

    public void setSmsCountListener(AvailableSmsListener smsCountListener) {
        this.smsCountListener = smsCountListener;
    }

    @Override
    public void notifyByPhone(Notification notification, boolean meetup) {

    }

    /**
     * Does nothing for cancelled or past events. Otherwise it moves the member to the available
     * squad. On success it updates the SMS count, removes the row and re-syncs the box. If the
     * lineup becomes empty it shows the empty state, toggles edit mode through editClicked and
     * notifies lineupListener.
     */
    @Override
    public void onMoveToSquad(final Notification notification) {
        if (event.isCancelled() || event.isPast()) {
            return;
        }

        moveToSquadCall = ApiClient.getNotificationsApi().moveToSquad(notification.getId(),
            ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId(), ApiClient.getTextBody("available_squad"));

        moveToSquadCall.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Sms> call, Response<Sms> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                updateSmsCount(response.body().getAvailableSmsTexts());

                adapter.removeNotification(notification);

                syncGlobalSmsCheckBox();

                if (adapter.getGroupCount() == 0) {
                    showEmptyState();
                    editClicked();

                    if (lineupListener != null) {
                        lineupListener.onLineupChanged();
                    }
                }
            }
        });
    }

    /**
     * The selector's result returns as request 22 with a Calendar extra, which leads to
     * confirmSendAt.
     */
    public void openDateAndTimeSelector() {
        Intent data = new Intent(getContext(), DateAndTimeSelectorFormActivity.class);
        data.putExtra("net.quaralio.android.Event", (Parcelable) event);
        startActivityForResult(data, 22);
    }

    /**
     * lastRequestCode is recorded before the switch, so onResume, which runs after this, knows
     * which result came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        lastRequestCode = requestCode;

        switch (requestCode) {
            case 22:
                // A cancelled selector, or a result without the Calendar extra, schedules nothing.
                if (resultCode == Activity.RESULT_OK && data.hasExtra("net.quaralio.android.Calendar")) {
                    confirmSendAt((Calendar) data.getSerializableExtra("net.quaralio.android.Calendar"));
                }

                break;
            case 42:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // Applies the chosen label as the adapter's filter text and shows it in the filter
                // row.
                selectedFilter = data.getStringExtra("selectedItem");
                filterTextView.setText(selectedFilter);
                adapter.getFilter().filter(selectedFilter);
                adapter.notifyDataSetChanged();
                break;
            case 46:
                if (resultCode == Activity.RESULT_OK) {
                    // The top-up result carries an Sms object under the GroupsToHide key, and its
                    // available count is forwarded.
                    Sms sms = (Sms) data.getParcelableExtra("net.quaralio.android.GroupsToHide");
                    if (smsCountListener != null) {
                        smsCountListener.onAvailableSmsChanged(sms.getAvailableSmsTexts());
                    }
                }

                break;
        }
    }

    /**
     * Saved state restores the event and marks data as requested. Arguments are read afterwards
     * and replace the event when they carry one, so a restored instance that has arguments uses
     * the argument event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("net.quaralio.android.Event")) {
                event = (Event) savedInstanceState.getParcelable("net.quaralio.android.Event");
            }

            dataRequested = true;
        }

        if (getArguments() == null || getArguments().getParcelable("net.quaralio.android.Event") == null) {
            return;
        }

        event = (Event) getArguments().getParcelable("net.quaralio.android.Event");
    }

    /**
     * Binds the views and keeps the unbinder, which loadNotificationsIfNeeded checks. event must
     * be set by now, because the adapter and several later lines read it. Notifications load here
     * only when they have already been sent; otherwise onResume or a refresh triggers the load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lineup, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        AnalyticsTracker.logScreenView("View Lineup", getActivity());

        activity = getActivity();
        selectedFilter = getString(R.string.all_groups);

        // Row taps open the options sheet only after sending and for events that are not past.
        // Members without edit rights can open only their own row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notification notification = (Notification) adapter.getGroup(position);

                if (!event.areNotificationsSent() || event.isPast() ||
                        (!module.canEditEvents() && module.getCurrentMember().getId() != notification.getMemberId())) {
                    return;
                }

                showNotificationOptions(notification);
            }
        });

        // Groups stay collapsed once a notification time is scheduled
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so the list's default toggle doesn't run after
            // this explicit expand or collapse.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                if (event.getNotifyAt() != null) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }

                return true;
            }
        });

        adapter = new LineupAdapter(getContext(), event, module.canEditEvents(), module.getCurrentMember().getMemberId(), this, this);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);

        if (event.areNotificationsSent()) {
            loadNotifications();
        }

        // The SMS label starts from the event's total until a server reply updates it.
        onSmsCountChanged(event.getTotalSmsCountAvailable());

        AutoResendSwitchListener listener = new AutoResendSwitchListener();
        autoResendNotificationsSwitchCompat.setOnCheckedChangeListener(listener);

        return rootView;
    }

    /**
     * viewCreated2 is cleared first, so a pending resend reply stops early. The adapter's count
     * listener is dropped and every call field is cancelled before the base view teardown.
     */
    @Override
    public void onDestroyView() {
        viewCreated2 = false;

        if (adapter != null) {
            adapter.setCountListener(null);
        }

        if (moveToSquadCall != null) {
            moveToSquadCall.cancel();
        }

        if (sendSingleCall != null) {
            sendSingleCall.cancel();
        }

        if (resendSingleCall != null) {
            resendSingleCall.cancel();
        }

        if (acceptCall != null) {
            acceptCall.cancel();
        }

        if (declineCall != null) {
            declineCall.cancel();
        }

        if (updateNotifyCall != null) {
            updateNotifyCall.cancel();
        }

        if (eventCall != null) {
            eventCall.cancel();
        }

        if (sendAllCall != null) {
            sendAllCall.cancel();
        }

        if (updateAllNotifyCall != null) {
            updateAllNotifyCall.cancel();
        }

        if (sendAllLaterCall != null) {
            sendAllLaterCall.cancel();
        }

        if (listCall != null) {
            listCall.cancel();
        }

        super.onDestroyView();
    }

    /**
     * The SMS listener is detached while paused and reattached in onResume, so checkbox changes in
     * between post nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        globalSmsCheckBox.setOnCheckedChangeListener(null);
    }

    /**
     * Club modules pass the premium banner flag to the ad helper, while other modules update the
     * banner only when ads are allowed. The list reloads on each resume except right after the
     * filter picker returns, so the filter just applied isn't followed by a reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (module.isClub()) {
            AdManagerHelper.updateDefaultBanner(getActivity(), advertisementContainerFrameLayout,
                module.getCurrentPremium().shouldLoadBannerAds(), "app_event_lineup");
        } else if (module.getCurrentPremium().shouldLoadAds()) {
            AdManagerHelper.updateDefaultBanner(getActivity(), advertisementContainerFrameLayout,
                module.getCurrentPremium().shouldLoadAds(), "app_event_lineup");
        }

        if (lastRequestCode == null || !lastRequestCode.equals(42)) {
            loadNotifications();
        }

        lastRequestCode = null;

        globalSmsCheckBox.setOnCheckedChangeListener(globalSmsCheckedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("net.quaralio.android.Event", event);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated2 = true;
    }

    @Override
    public void onMoveToLineup(Notification notification) {

    }

    /**
     * Shows the plain count label once notifications are sent, and the select-SMS label before
     * that.
     */
    @Override
    public void onSmsCountChanged(long count) {
        if (smsTextView != null) {
            smsTextView.setText(getContext().getString((event.areNotificationsSent()) ?
                    R.string.sms_x : R.string.select_sms_x, count));
        }
    }

    /**
     * Posts one contact's SMS choice. On an error response the adapter flips that contact back. On
     * a network failure only the error is shown. On success the SMS count updates and the global
     * box re-syncs.
     */
    @Override
    public void onSmsChanged(final ContactNotification notification, final boolean checked) {
        updateNotifyCall = ApiClient.getNotificationsApi().updateNotifyByPhone(
            notification.getNotificationId(), ClubMembership.getClubId(),
            TeamMembership.getTeamId(), event.getId(), notification.getUserId(), checked);

        updateNotifyCall.enqueue(new Callback<Sms>() {
            @Override
            public void onFailure(Call<Sms> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                hideProgress();
                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Sms> call, Response<Sms> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);

                    adapter.setContactSmsEnabled(notification, !checked);
                    return;
                }

                updateSmsCount(response.body().getAvailableSmsTexts());
                syncGlobalSmsCheckBox();
            }
        });
    }

    /**
     * Builds the options from the status, where a meetup choice applies only when the event has a
     * meetup somewhere other than the venue. Accepted offers the other meetup side, then decline.
     * Declined offers both meetup choices or a plain accept. Sent or viewed offers the same
     * choices plus decline, and resend for editors whose member is reachable. Example: a sent
     * notification, a separate meetup spot and an editor give meet-at-venue, go-to-meetup,
     * decline, resend. Any other status leaves only the header.
     */
    @Override
    public void showNotificationOptions(final Notification notification) {
        final BottomSheetItem resendToNotifyButton = new BottomSheetItem(
            1, getString(R.string.resend_notification));

        final BottomSheetItem declineButton = new BottomSheetItem(
            3, getString(R.string.change_status_to_declined));
        final BottomSheetItem meetAtVenueButton = new BottomSheetItem(
            4,
            getString(R.string.change_status_to_meet_at_venue));
        final BottomSheetItem goToMeetupButton = new BottomSheetItem(
            5, getString(R.string.change_status_to_go_to_meetup));
        final BottomSheetItem acceptButton = new BottomSheetItem(
            2, getString(R.string.change_status_to_accepted));

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_lineup, null);

        final List<BottomSheetItem> buttons = new ArrayList<>();

        final String status = notification.getStatus();
        if (status.equalsIgnoreCase("accepted")) {
            if (event.hasMeetup() && !event.getMeetLocation().equals(event.getVenue())) {
                if (!notification.isMeetup()) {
                    buttons.add(goToMeetupButton);
                } else {
                    buttons.add(meetAtVenueButton);
                }
            }

            buttons.add(declineButton);
        } else if (status.equalsIgnoreCase("declined")) {
            if (event.hasMeetup() && !event.getMeetLocation().equals(event.getVenue())) {
                buttons.add(meetAtVenueButton);
                buttons.add(goToMeetupButton);
            } else {
                buttons.add(acceptButton);
            }
        } else if (status.equalsIgnoreCase("sent") || status.equalsIgnoreCase("viewed")) {
            if (event.hasMeetup() && !event.getMeetLocation().equals(event.getVenue())) {
                buttons.add(meetAtVenueButton);
                buttons.add(goToMeetupButton);
            } else {
                buttons.add(acceptButton);
            }

            buttons.add(declineButton);

            if (module.canEditEvents() && !notification.isUnreachable()) {
                buttons.add(resendToNotifyButton);
            }
        }

        ListView listContent = bottomSheetView.findViewById(R.id.lv_bottom_sheet);
        BottomSheetAdapter bottomSheetAdapter = new BottomSheetAdapter(getContext(), buttons);
        View headerView = getLayoutInflater().inflate(R.layout.bottom_sheet_list_header_lineup, null);
        final TextView headerTitle = headerView.findViewById(R.id.tv_bottom_sheet_list_header_text);
        headerTitle.setText(getString(R.string.actions_for, notification.getMemberFullName()));
        listContent.addHeaderView(headerView);
        listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BottomSheetItem button = (BottomSheetItem) listContent.getItemAtPosition(position);

                // position 0 is the header
                if (position > 0) {
                    // Ids map to actions: 1 resends, 3 opens the decline dialog, 2 and 4 accept
                    // without meetup, and 5 accepts with meetup.
                    switch (button.getId()) {
                        case 1:
                            resendNotification(notification, false);
                            break;
                        case 3:
                            showDeclineDialog(notification);
                            break;
                        case 4: // FALLTHROUGH
                        case 2:
                            acceptNotification(notification, false);
                            break;
                        case 5:
                            acceptNotification(notification, true);
                            break;
                        default:
                            break;
                    }

                    bottomSheetDialog.dismiss();
                }
            }
        });
        listContent.setAdapter(bottomSheetAdapter);

        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    @Override
    public void onMoveToStandby(Notification notification) {

    }

    @Override
    public void onSendNotification(final Notification notification) {
        sendSingleCall = ApiClient.getNotificationsApi().sendSingleNotification(notification.getId(),
            ClubMembership.getClubId(), TeamMembership.getTeamId(), event.getId());

        sendSingleCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                showThrowableError(t);
                hideProgress();
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideProgress();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                adapter.updateStatus(notification, "sent");
            }
        });
    }

    /**
     * Opens on the event's start date when the until label has text, or on today otherwise, and
     * allows dates from about now up to the event start. Without a view or an event it dismisses
     * and returns the base dialog. Its fields are not saved, so a recreated instance has them null
     * and takes that path.
     */
    public static class DatePickerFragment extends DialogFragment {

        private DatePickerDialog.OnDateSetListener listener;
        private Event event;
        private View view;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (view == null || event == null) {
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }

            final Calendar c = Calendar.getInstance();
            final TextView provinceTextView = (TypefaceTextView) view.findViewById(R.id.untilTxt);
            final Date startDate = new Date(event.getStartsAtMilliseconds());

            if (provinceTextView.getText().toString().length() != 0) {
                c.setTime(startDate);
            } else {
                c.setTime(new Date());
            }

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
            DatePicker datePicker = dialog.getDatePicker();
            datePicker.setMinDate(new Date(new Date().getTime() - 60).getTime());
            datePicker.setMaxDate(startDate.getTime());

            return dialog;
        }

        /**
         * Chained setters that return this. They must run before show, because onCreateDialog
         * reads the fields.
         */
        DatePickerFragment withEvent(Event event) {
            this.event = event;
            return this;
        }

        DatePickerFragment withView(View view) {
            this.view = view;
            return this;
        }

        DatePickerFragment withListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * Turning the switch on builds the reminder popup if needed and overlays it on the decor root.
     * Turning it off opens the info dialog, where cancel confirms the change and close restores
     * the switch.
     */
    private class AutoResendSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (!b) {
                showAutoResendInfoDialog();
            } else {
                createReminderPopup();
                rootViewGroup.addView(reminderPopupView);
            }
        }
    }
}
