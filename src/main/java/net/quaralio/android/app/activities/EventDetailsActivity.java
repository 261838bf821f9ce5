/*
 * Shows one event's details and lets the member accept, decline, notify, edit, cancel or delete
 * it. onCreate takes the Event from the intent, draws it at once with bindEventDetails, then
 * fetchEvent asks the server for a fresh copy and draws it again, while loadNotifications fills
 * the accepted-members list. bindEventDetails is the single renderer: it derives every visibility
 * from the event's notification and payment state and the module's permissions, and records
 * delete/cancel availability in flags that onCreateOptionsMenu applies whenever the menu is built.
 * Accept and decline refetch after success, while cancel and delete close the screen; child
 * screens report back through request codes handled in onActivityResult. The static flags
 * reloadOnResume and notificationsStale let other code ask for a reload on the next resume, and
 * onDestroy cancels every pending Retrofit call.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;

import listeners.ChoiceSelectionListener;

import app.util.AdManagerHelper;
import app.util.ApiClient;
import app.util.CrashLogger;
import app.util.DateUtils;
import app.util.HtmlUtils;
import app.util.MediaHelper;
import app.util.DateTimeUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtil;
import app.util.ViewUtils;

import app.ui.MeetupAcceptDialog;

import callbacks.MeetupOptionListener;
import callbacks.DeclineReasonListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import decorations.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.adapters.AcceptedMembersAdapter;
import net.quaralio.android.app.adapters.PlayerOfTheGameAdapter;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.EventCancellation;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.player_of_game.ChoiceModel;

public class EventDetailsActivity extends ModuleActivity implements ChoiceSelectionListener {

    /**
     * When true, the next onResume clears it and calls fetchEvent once; openPlayerOfTheGame sets
     * it so returning from voting shows fresh poll data. Being static, it is shared by every
     * instance of this screen.
     */
    public static boolean reloadOnResume = false;

    /**
     * Set through markNotificationsStale and read in onResume, which reloads the accepted list
     * while it is true; only onDestroy resets it, so each resume in between reloads again.
     */
    private static boolean notificationsStale = false;

    /**
     * The event being shown; replaced by the fetch response or by events returned from the edit
     * and notification screens, and read by every bind, menu and action method.
     */
    private Event event;

    /**
     * Menu items stay null until onCreateOptionsMenu runs, so the show/hide helpers check for null
     * and rely on the flags below to carry the state.
     */
    private MenuItem editMenuItem;
    private MenuItem deleteMenuItem;
    private MenuItem cancelMenuItem;
    private MenuItem addMenuItem;

    /**
     * canEdit starts true and is only ever lowered, in onCreateOptionsMenu; canDelete and
     * canCancel are rewritten on every bind so the menu reflects the latest event state.
     */
    private boolean canEdit = true;
    private boolean canDelete = false;
    private boolean canCancel = false;

    private AcceptedMembersAdapter acceptedMembersAdapter;

    /**
     * Id from a push-notification intent; when present it is parsed with Long.parseLong and used
     * instead of the event's own notification id for accept and decline.
     */
    private String pushNotificationId;

    /**
     * Each request is held so onDestroy can cancel it; every callback checks isCanceled before
     * reporting a failure.
     */
    private Call<Event> getEventCall;
    private Call<Void> deleteCall;
    private Call<EventCancellation> cancelCall;
    private Call<Void> declineCall;
    private Call<Void> acceptCall;
    private Call<List<Notification>> notificationsCall;

    /**
     * Reset to false at the start of each payment section in bindEventDetails and set true when
     * event notifications are still unsent; openNotifications forwards it as the
     * "notification_send" extra.
     */
    private boolean notificationSendNeeded = false;

    /**
     * Filled asynchronously by onMapReady; while it is null updateMap can still toggle the map
     * container but cannot draw a marker.
     */
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;

    @BindView(R.id.iv_unresponded_mantra_sign)
    ImageView hostCrestImageView;

    @BindView(R.id.iv_opponent_mantra_sign)
    ImageView opponentCrestImageView;

    @BindView(R.id.tv_notification_status_text)
    TextView memberNotificationStatusTextView;

    @BindView(R.id.iv_notification_status_icon)
    ImageView memberNotificationStatusIconImageView;

    @BindView(R.id.rl_game_header_container)
    RelativeLayout gameHeaderContainerRelativeLayout;

    @BindView(R.id.rl_header_event_title)
    LinearLayout eventTitleContainerLinearLayout;

    @BindView(R.id.tv_opponent_team_name)
    TextView opponentTeamNameTextView;

    @BindView(R.id.tv_your_team_name)
    TextView hostNameTextView;

    @BindView(R.id.tv_opponent_team)
    TextView opponentNameTextView;

    @BindView(R.id.iv_canceled_event)
    ImageView canceledEventIconImageView;

    @BindView(R.id.tv_title)
    TextView eventTitleTextView;

    @BindView(R.id.tv_event_type)
    TextView eventTypeTextView;

    @BindView(R.id.tv_event_date)
    TextView eventDateTextView;

    @BindView(R.id.ll_venue_container)
    LinearLayout venueContainerLinearLayout;

    @BindView(R.id.rl_collected_payments_container)
    RelativeLayout collectedPaymentsContainerRelativeLayout;

    @BindView(R.id.ll_address_container)
    LinearLayout addressContainerLinearLayout;

    @BindView(R.id.tv_meetup)
    TextView meetupTextView;

    @BindView(R.id.ll_meetup_container)
    LinearLayout meetupContainerLinearLayout;

    @BindView(R.id.tv_time)
    TextView timeTextView;

    @BindView(R.id.tv_collected_payments)
    TextView paymentsCollectedTextView;

    @BindView(R.id.rl_stats_holder_view_false_status)
    RelativeLayout statisticsContainerRelativeLayout;

    @BindView(R.id.ll_member_status_container)
    LinearLayout memberNotificationStatusContainerLinearLayout;

    @BindView(R.id.tv_venue_name)
    TextView venueTextView;

    @BindView(R.id.tv_address)
    TextView addressTextView;

    @BindView(R.id.et_notes)
    TextView notesTextView;

    @BindView(R.id.tv_notify_squad)
    TextView notifySquadTextView;

    @BindView(R.id.tv_notify_payers)
    TextView notifyPayersTextView;

    @BindView(R.id.tv_view_lineup)
    TextView viewLineupTextView;

    @BindView(R.id.tv_manage_payers)
    TextView managePayersTextView;

    @BindView(R.id.fl_event_details_layout_map_container)
    FrameLayout mapContainerFrameLayout;

    @BindView(R.id.tv_notification_icon_date)
    TextView notificationTextView;

    @BindView(R.id.tv_team_name)
    TextView teamNameTextView;

    @BindView(R.id.accepted_members_recycler_view)
    RecyclerView acceptedMembersRecyclerView;

    @BindView(R.id.tv_accepted_members_label)
    TextView acceptedLabelTextView;

    @BindView(R.id.tv_label)
    TextView notesLabelTextView;

    @BindView(R.id.tv_event_location)
    TextView addressLabelTextView;

    @BindView(R.id.ll_accept_decline_buttons_container)
    LinearLayout acceptDeclineContainerLinearLayout;

    @BindView(R.id.ll_accept_event_button_container)
    LinearLayout acceptEventContainerLinearLayout;

    @BindView(R.id.ll_decline_button_container)
    LinearLayout declineEventContainerLinearLayout;

    @BindView(R.id.ll_team_name_container)
    LinearLayout teamNameContainerLinearLayout;

    @BindView(R.id.tv_member_accepted_stats)
    TextView acceptedCountTextView;
    @BindView(R.id.tv_member_declined_stats)
    TextView declinedCountTextView;
    @BindView(R.id.tv_member_not_replied_stats)
    TextView unrespondedCountTextView;

    @BindView(R.id.rv_member_group_listing)
    RecyclerView rvMemberGroupsRecycleView;

    @BindView(R.id.rel_club_member_avatar_new)
    RelativeLayout llClubMemberAvatarNewRelativeLayout;

    @BindView(R.id.ll_see_all_member)
    LinearLayout llSeeAllMemberLinearLayout;

    @BindView(R.id.tv_no_votes_label)
    TextView tvNoVotesLabelTextView;

    @BindView(R.id.rel_player_game)
    RelativeLayout memberTempRelativeLayout;

    @BindView(R.id.tv_player_game_label)
    TextView tvPlayerGameLabelTextView;

    @BindView(R.id.tv_vote_label)
    TextView tvVoteLabelTextView;

    @BindView(R.id.ll_player_game)
    LinearLayout llPlayerGameLinearLayout;

    @BindView(R.id.tv_ic_star)
    TextView tvStarIconTextView;

    @BindView(R.id.tv_club_member_name_temp)
    TextView tvClubMemberNameTempTextView;

    @BindView(R.id.fl_acmp_advertisement_container_bottom)
    protected FrameLayout advertisementContainerFrameLayoutBottom;

    /**
     * These three statics are reset to "", -1 and false at the end of onCreate, so values left by
     * an earlier visit do not carry into a new one.
     */
    public static String pendingNote = "";
    public static int pendingRequestCode = -1;
    public static boolean eventChanged = false;

    /**
     * Coordinates kept as strings; updateMap fills them from the event or from geocoding, and the
     * map button parses them again as floats. As fields they keep earlier values when a later
     * updateMap sets neither.
     */
    String latitude;
    String longitude;

    /**
     * Sets reloadOnResume before leaving so the event is refetched on return. The event goes under
     * the "event" key, not the "net.quaralio.android.Event" key the other screens use; any launch
     * error is printed and swallowed.
     */
    private void openPlayerOfTheGame() {
        try {
            reloadOnResume = true;
            startActivity(new Intent(this, PlayerOfTheGameActivity.class).putExtra("event", (Parcelable) event));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A tied poll shows the overlapping avatar group; otherwise the vote list is limited to the
     * first getNo_of_player choices.
     */
    private void showPollResults() {
        if (event.getPollModel().getTideModel().isTied()) {
            showTiedPoll();
        } else {
            showVoteList(event.getPollModel().getTideModel().getNo_of_player());
        }
    }

    /**
     * Runs only for polling-enabled events and only from bindEventDetails or onResume for past
     * events. The defaults (list and "see all" shown, both labels hidden) are set first and each
     * branch then overrides them: status 401 shows the closed-poll message, a voteable member or
     * status 400 shows results, anyone else sees only the vote prompt.
     */
    private void updatePollVisibility() {
        if (event.isPollingEnabled(event)) {
            tvNoVotesLabelTextView.setVisibility(View.GONE);
            llPlayerGameLinearLayout.setVisibility(View.VISIBLE);
            tvVoteLabelTextView.setVisibility(View.GONE);
            llSeeAllMemberLinearLayout.setVisibility(View.VISIBLE);
            if (event.getPollModel().getStatusMessageMode().getStatus() == 401) {
                llSeeAllMemberLinearLayout.setVisibility(View.GONE);
                tvNoVotesLabelTextView.setVisibility(View.VISIBLE);
                tvNoVotesLabelTextView.setText(getResources().getString(R.string.no_vote_poll_close_msg));
            } else if (event.getPollModel().isVoteableMember() || event.getPollModel().getStatusMessageMode().getStatus() == 400) {
                showPollResults();
            } else {
                llSeeAllMemberLinearLayout.setVisibility(View.GONE);
                rvMemberGroupsRecycleView.setVisibility(View.GONE);
                tvVoteLabelTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both actions are shown first and then hidden by the event's own rules; reversing the order
     * would always leave them visible. bindEventDetails may hide them again at its end for members
     * who cannot edit.
     */
    private void updateMenuItems() {
        showCancelAction();
        showDeleteAction();
        if (event.shouldDisableDelete(module.canEditEvents(), module.isOrganiser())) {
            hideDeleteAction();
        }
        if (event.shouldDisableCancel(module.canEditEvents())) {
            hideCancelAction();
        }
    }

    /**
     * The reason field is read when the positive button is pressed, so an empty reason is sent as
     * an empty text body. The keyboard is requested from the show listener because the field only
     * has a window once the dialog is showing.
     */
    private void showCancelDialog() {
        final View view = getLayoutInflater().inflate(R.layout.view_event_cancelation, null);
        TextInputLayout reasonTextInputLayout = (TextInputLayout) view.findViewById(R.id.til_field);
        final EditText reasonEditText = (EditText) view.findViewById(R.id.et_field);

        reasonTextInputLayout.setHint(getString(R.string.hint_cancellation_reason));

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ClubTheme_Dialog);
        builder.setPositiveButton(R.string.cancel_event, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelEvent(reasonEditText.getText().toString());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard(reasonEditText);
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; the negative button's null
     * listener just closes the dialog without deleting.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this, R.style.ClubTheme_DialogDelete)
                .setMessage(getString(R.string.delete_event_question))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteEvent();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * On success the deleted event is returned to the caller under "results" with RESULT_OK before
     * finishing. stopRefreshing runs on every outcome except a canceled failure, balancing
     * startRefreshDelayed below.
     */
    private void deleteEvent() {
        deleteCall = ApiClient.getEventsApi().delete(event.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        deleteCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("results", (Parcelable) event);
                setResult(RESULT_OK, intent);

                ToastUtils.makeLongToast(getString(R.string.event_deleted), getApplicationContext()).show();

                finish();
            }
        });
        startRefreshDelayed();
    }

    /**
     * Returns "lat,lng" of the first match for the event's address, or "" when lookup throws,
     * including an empty result list where get(0) fails; updateMap splits this string on the
     * comma.
     */
    private String geocodeAddress() {
        String coordinates = "";
        try {
            Geocoder geocoder = new Geocoder(EventDetailsActivity.this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocationName(event.getAddress(), 1);
            if (addresses != null) {
                coordinates = addresses.get(0).getLatitude() + "," + addresses.get(0).getLongitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coordinates;
    }

    /**
     * Club events without a team name fall back to the current club's name; team modules always
     * use the event's team name, even if empty.
     */
    private String getHostName() {
        if (module.isClub()) {
            if (ViewUtil.isEmpty(event.getTeamName())) {
                return ClubMembership.getCurrentClub().getName();
            } else {
                return event.getTeamName();
            }
        } else {
            return event.getTeamName();
        }
    }

    /**
     * Returns those of the first {@code number} choices that have at least one vote.
     */
    private List<ChoiceModel> getChoicesWithVotes(long number) {
        List<ChoiceModel> newList = new ArrayList<>();

        // The caller must pass a number no larger than the choice list size, since get(i) is
        // called for every i below it. Example: number 3 with vote counts 5, 0, 2 returns the
        // first and third choices.
        for (int i = 0; i < number; i++) {
            if (event.getPollModel().getChoiceModelList().get(i).getVoteCount() != 0)
                newList.add(event.getPollModel().getChoiceModelList().get(i));
        }

        return newList;
    }

    /**
     * The driver question is asked only when the meetup location differs from the venue; the
     * dialog reports the answer through onOptionSelected. Every other path accepts with isDriver
     * false.
     */
    private void acceptEvent() {
        if (event.hasMeetup()) {
            if (!event.getMeetLocation().equals(event.getVenue())) {
                MeetupOptionListener acceptCallback = new MeetupOptionListener() {
                    @Override
                    public void onOptionSelected(boolean isDriver) {
                        sendAcceptance(isDriver);
                    }
                };
                new MeetupAcceptDialog(this, event, moduleName, acceptCallback);
            } else {
                sendAcceptance(false);
            }
        } else {
            sendAcceptance(false);
        }
    }

    /**
     * The first branch hides status and statistics for editors before any notification was sent. A
     * null status in any other case changes nothing, so earlier visibility stays. Other statuses
     * are matched by exact string; an unknown status gets a label from DateTimeUtils.
     */
    private void updateNotificationStatus() {
        if (event.getNotifiedAt() == null && module.canEditEvents()) {
            memberNotificationStatusContainerLinearLayout.setVisibility(View.GONE);
            statisticsContainerRelativeLayout.setVisibility(View.GONE);
        } else if (event.getNotificationStatus() != null) {
            memberNotificationStatusContainerLinearLayout.setVisibility(View.VISIBLE);
            if (event.getNotificationStatus().equals("accepted")) {
                memberNotificationStatusContainerLinearLayout.setGravity(Gravity.CENTER);
                memberNotificationStatusContainerLinearLayout.setBackgroundColor(getResources().getColor(R.color.mantis_approx));
                memberNotificationStatusTextView.setText(R.string.accepted);
                memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                memberNotificationStatusIconImageView.setVisibility(View.INVISIBLE);
                memberNotificationStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_green_check_in_circle));
                statisticsContainerRelativeLayout.setVisibility(View.VISIBLE);
                acceptDeclineContainerLinearLayout.setVisibility(View.GONE);
            } else if (event.getNotificationStatus().equals("declined")) {
                memberNotificationStatusContainerLinearLayout.setGravity(Gravity.CENTER);
                memberNotificationStatusContainerLinearLayout.setBackgroundColor(getResources().getColor(R.color.roman_approx));
                memberNotificationStatusTextView.setText(R.string.declined);
                memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                memberNotificationStatusIconImageView.setVisibility(View.INVISIBLE);
                memberNotificationStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_red_x_in_circle));
                statisticsContainerRelativeLayout.setVisibility(View.VISIBLE);
                acceptDeclineContainerLinearLayout.setVisibility(View.GONE);
            } else if (event.getNotificationStatus().equals("sent") || event.getNotificationStatus().equals("viewed")) {
                memberNotificationStatusContainerLinearLayout.setVisibility(View.GONE);
                acceptDeclineContainerLinearLayout.setVisibility(View.VISIBLE);

                acceptEventContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acceptEvent();
                    }
                });

                declineEventContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeclineDialog();
                    }
                });

                if (event.isCancelled()) {
                    acceptDeclineContainerLinearLayout.setVisibility(View.GONE);
                    statisticsContainerRelativeLayout.setVisibility(View.VISIBLE);
                    memberNotificationStatusTextView.setText(R.string.you_did_not_respond);
                }
            } else if (event.getNotificationStatus().equals("unsent")) {
                if (event.getNotifiedAt() != null) {
                    memberNotificationStatusTextView.setText(R.string.you_were_invited);
                    statisticsContainerRelativeLayout.setVisibility(View.VISIBLE);
                    memberNotificationStatusIconImageView.setVisibility(View.VISIBLE);
                } else {
                    memberNotificationStatusTextView.setText(R.string.pending_notifications);
                    memberNotificationStatusIconImageView.setVisibility(View.GONE);
                }
                memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(this, R.color.temp));
                memberNotificationStatusIconImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_info_in_circle_piction_blue));
            } else if (event.getNotificationStatus().equals("canceled")) {
                memberNotificationStatusContainerLinearLayout.setVisibility(View.GONE);
            } else {
                memberNotificationStatusTextView.setTextColor(ContextCompat.getColor(this, R.color.mantis_approx));
                memberNotificationStatusTextView.setText(DateTimeUtils.getResponseStatusLabel(event.getNotificationStatus(), event, this));
                memberNotificationStatusContainerLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clearing the flag matters when the menu is built later, since onCreateOptionsMenu reads
     * canCancel rather than the item.
     */
    private void hideCancelAction() {
        canCancel = false;
        if (cancelMenuItem != null) {
            cancelMenuItem.setVisible(false);
        }
    }

    /**
     * Same pattern as hideCancelAction, for the delete item and canDelete.
     */
    private void hideDeleteAction() {
        canDelete = false;
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(false);
        }
    }

    /**
     * Needs a club or team id; with neither it stops the spinner, shows an error and logs, without
     * making a request. It asks for "lineup" notifications and keeps those whose status is exactly
     * "accepted".
     */
    private void loadNotifications() {
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            stopRefreshing();
            showErrorMessageDialog(getString(R.string.unable_to_send_notifications));
            CrashLogger.logMessage("Cannot send notifications from EventDetailsActivity. Club ID and Team ID are both null.");
            return;
        }

        notificationsCall = ApiClient.getNotificationsApi().getNotifications(ClubMembership.getClubId(),
                TeamMembership.getTeamId(), event.getId(), "lineup");
        notificationsCall.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                if (!call.isCanceled()) {
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                List<Notification> notifications = response.body();

                List<Notification> acceptedNotifications = new ArrayList<>();

                for (Notification notification : notifications) {
                    if (notification.getStatus().equals("accepted")) {
                        acceptedNotifications.add(notification);
                    }
                }

                // A new adapter and layout manager are created on every load, replacing the
                // previous list; nested scrolling is off so the list scrolls with the page.
                acceptedMembersAdapter = new AcceptedMembersAdapter(EventDetailsActivity.this, event, acceptedNotifications);
                acceptedMembersRecyclerView.setAdapter(acceptedMembersAdapter);
                acceptedMembersRecyclerView.setNestedScrollingEnabled(false);
                acceptedMembersRecyclerView.setLayoutManager(new LinearLayoutManager(EventDetailsActivity.this));

                // An empty accepted list hides both the label and the list rather than showing an
                // empty section.
                if (acceptedNotifications.size() > 0) {
                    acceptedLabelTextView.setVisibility(View.VISIBLE);
                    acceptedMembersRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    acceptedLabelTextView.setVisibility(View.GONE);
                    acceptedMembersRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Static so other screens can flag the list without a reference to this activity; the reload
     * happens on the next onResume.
     */
    public static void markNotificationsStale() {
        notificationsStale = true;
    }

    /**
     * The same id choice as declineEvent: the push id when present, otherwise the event's
     * notification id. Success triggers refreshData so the new status and counts come from the
     * server.
     */
    private void sendAcceptance(boolean isDriver) {
        acceptCall = ApiClient.getNotificationsApi().accept(pushNotificationId == null ?
                (long) event.getNotificationId() : Long.parseLong(pushNotificationId), ClubMembership.getClubId(),
                TeamMembership.getTeamId(), event.getId(), isDriver);
        acceptCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                stopRefreshing();

                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                refreshData();
            }
        });
    }

    /**
     * The reason is wrapped as a text request body. Any failure shows a generic error rather than
     * the throwable, and success finishes without setting a result.
     */
    private void cancelEvent(String reason) {
        cancelCall = ApiClient.getEventsApi().cancel(event.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(),
                ApiClient.getTextBody(reason));
        cancelCall.enqueue(new Callback<EventCancellation>() {
            @Override
            public void onFailure(Call<EventCancellation> call, Throwable t) {
                if (!call.isCanceled()) {
                    showErrorMessageDialog(getString(R.string.undefined_error_happened));
                }
            }

            @Override
            public void onResponse(Call<EventCancellation> call, Response<EventCancellation> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }

                finish();
            }
        });
    }

    private void showCancelAction() {
        canCancel = true;
        if (cancelMenuItem != null) {
            cancelMenuItem.setVisible(true);
        }
    }

    /**
     * Passes only the module id; no result is expected, so a plain startActivity is used.
     */
    private void openEventTypeSelection() {
        Intent intent = new Intent(this, SelectEventTypeActivity.class);
        intent.putExtra("net.quaralio.android.Module", module.getModule());
        startActivity(intent);
    }

    /**
     * Sets canDelete and shows the item if the menu already exists.
     */
    private void showDeleteAction() {
        canDelete = true;
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(true);
        }
    }

    /**
     * Request code 9; onActivityResult replaces the event only when the result carries one, and
     * rebinds either way.
     */
    private void openEditEvent() {
        Intent intent = new Intent(this, EventFormActivity.class);
        intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
        startActivityForResult(intent, 9);
    }

    /**
     * Request code 10; onActivityResult reads the returned event from this same extra key without
     * checking that it exists.
     */
    private void openNotifications() {
        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
        if (notificationSendNeeded) {
            intent.putExtra("notification_send", true);
        }
        startActivityForResult(intent, 10);
    }

    /**
     * Called from bindEventDetails and from onMapReady; whichever runs after both the map and the
     * event exist draws the marker. Without coordinates the map, its label and the button are
     * hidden; the whole body is wrapped so any failure only prints a trace.
     */
    private void updateMap() {

        try {

            final Button button = (Button) findViewById(R.id.btn_show_map);

            // Stored coordinates win; geocoding is the fallback, and an empty geocode result makes
            // split(",")[1] throw, caught just below, leaving the fields unset on a first call.
            // Example: lat 51.5, lng -0.12 become "51.5" and "-0.12".
            if (event.getLat() != null && event.getLng() != null) {
                latitude = String.valueOf(event.getLat());
                longitude = String.valueOf(event.getLng());
            } else {
                try {
                    latitude = (geocodeAddress().toString().split(",")[0]);
                    longitude = (geocodeAddress().toString().split(",")[1]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (latitude == null || longitude == null) {
                mapContainerFrameLayout.setVisibility(View.GONE);
                addressLabelTextView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                return;
            }
            geocodeAddress();

            LatLng latLng = null;
            MarkerOptions overlay = null;
            try {
                // A parse failure leaves latLng and overlay null, so the map is cleared and shown
                // with no marker.
                latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                overlay = new MarkerOptions().position(latLng);
            } catch (NumberFormatException e) {
                new StringBuilder().append("Unable to parse lat long ").append(e.getLocalizedMessage());
            }

            // The map is made visible only once the fragment has a view; zoom level 15 centres on
            // the marker and zoom and compass controls are turned off.
            if (mapFragment != null && mapFragment.getView() != null) {
                mapContainerFrameLayout.setVisibility(View.VISIBLE);
                addressLabelTextView.setVisibility(View.VISIBLE);
                button.setVisibility(View.VISIBLE);
                if (googleMap != null) {
                    googleMap.clear();
                    if (overlay != null) {
                        googleMap.addMarker(overlay);
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
                    }
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored strings are parsed to floats here, when the button is tapped,
                        // and sent as "lat" and "lng" extras.
                        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                        intent.putExtra("lat", Float.parseFloat(latitude));
                        intent.putExtra("lng", Float.parseFloat(longitude));
                        startActivity(intent);
                    }
                });
            }

            // refresh the view
            if (button != null) {
                button.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only choices with at least one vote among the first number are listed, via
     * getChoicesWithVotes. The spacing decoration is added only when none exists, so repeated
     * binds do not stack spacing.
     */
    private void showVoteList(long number) {
        memberTempRelativeLayout.setVisibility(View.GONE);
        rvMemberGroupsRecycleView.setVisibility(View.VISIBLE);
        llSeeAllMemberLinearLayout.setVisibility(View.VISIBLE);
        if (event.getPollModel().getChoiceModelList().size() > 0) {
            PlayerOfTheGameAdapter adapter = new PlayerOfTheGameAdapter(this, event, true);
            adapter.getChoices().addAll(getChoicesWithVotes(number));
            if (rvMemberGroupsRecycleView.getItemDecorationCount() == 0) {
                rvMemberGroupsRecycleView.addItemDecoration(new SpacingItemDecoration(this));
            }
            rvMemberGroupsRecycleView.setAdapter(adapter);
            rvMemberGroupsRecycleView.setNestedScrollingEnabled(false);
            rvMemberGroupsRecycleView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    /**
     * removeAllViews runs before adding so repeated binds don't duplicate avatars. Status 400
     * leaves the star text blank; other statuses drop the star drawable and show "1.". The tie
     * message is prefixed with two spaces.
     */
    private void showTiedPoll() {
        try {
            rvMemberGroupsRecycleView.setVisibility(View.GONE);
            memberTempRelativeLayout.setVisibility(View.VISIBLE);
            if (event.getPollModel().getTideModel().getGroupAvatarUrl().size() > 0) {
                llClubMemberAvatarNewRelativeLayout.setVisibility(View.VISIBLE);
                llClubMemberAvatarNewRelativeLayout.removeAllViews();
                for (int i = 0; i < event.getPollModel().getTideModel().getGroupAvatarUrl().size(); i++) {
                    View imgView = View.inflate(this, R.layout.member_avatar_image, null);
                    ImageView imgAvater = (ImageView) imgView.findViewById(R.id.iv_club_member_avatar);
                    MediaHelper.loadImage(this, event.getPollModel().getTideModel().getGroupAvatarUrl().get(i), imgAvater);
                    // Size and offsets are raw pixels, not dp: the avatar at i = 2 gets a 70px
                    // left margin.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(105, 105);
                    // avatars overlap, each shifted 35px to the right of the previous one
                    layoutParams.setMargins(0 + (i * 35), 0, 0, 0);
                    imgAvater.setLayoutParams(layoutParams);
                    llClubMemberAvatarNewRelativeLayout.addView(imgView);
                }
            }
            tvStarIconTextView.setVisibility(View.VISIBLE);
            if (event.getPollModel().getStatusMessageMode().getStatus() == 400) {
                tvStarIconTextView.setText("");
            } else {
                tvStarIconTextView.setCompoundDrawables(null, null, null, null);

                tvStarIconTextView.setText("1.");
            }
            tvClubMemberNameTempTextView.setText("  " + event.getPollModel().getTideModel().getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: updateNotificationStatus sets the statistics container first, and the payment
     * section below writes it again, so the later write wins. updateMenuItems runs early and the
     * permission check at the end can hide the actions again.
     */
    private void bindEventDetails() {

        updateNotificationStatus();
        updateMap();
        updateMenuItems();

        eventTypeTextView.setText(event.getEventType());
        eventDateTextView.setText(DateUtils.formatShortDate(event.getStartsAt(), moduleName));
        notifySquadTextView.setText(event.isClubEvent() ? R.string.notify_members : R.string.notify_squad_label);
        viewLineupTextView.setText(event.isClubEvent() ? R.string.view_notify_list : R.string.view_lineup_label);

        // With an address, venue and address are joined by ", "; otherwise the container is forced
        // visible showing only the venue.
        if (ViewUtil.setVisibleIfNotEmpty(addressContainerLinearLayout, event.getAddress())) {
            addressTextView.setText(event.getVenue() + ", " + event.getAddress());
        } else {
            addressContainerLinearLayout.setVisibility(View.VISIBLE);
            addressTextView.setText(event.getVenue());
        }
        // The meetup row needs both a meetup and a meeting time; either missing hides it.
        if (event.hasMeetup() && event.getMeetsAt() != null) {
            meetupContainerLinearLayout.setVisibility(View.VISIBLE);
            meetupTextView.setText(getString(R.string.meeting_location_date, event.getMeetLocation(), DateUtils.formatDateTime(event.getMeetsAt(), moduleName)));
        } else {
            meetupContainerLinearLayout.setVisibility(View.GONE);
        }

        timeTextView.setText(DateUtils.formatTime(this, event.getStartsAt(), moduleName));

        acceptedCountTextView.setText(String.valueOf(event.getAcceptedCount()));
        declinedCountTextView.setText(String.valueOf(event.getDeclinedCount()));
        unrespondedCountTextView.setText(String.valueOf(event.getUnrespondedCount()));
        notificationSendNeeded = false;
        // The payment section applies only when the event has payments and the current member
        // holds permission 16. Its four cases follow the two notifiedAt values: neither sent, only
        // event sent, only payments sent, or both sent.
        if (event.getPayments() != null && module.getCurrentMember().hasPermission(16)) {
            MAOPayments maoPayment = event.getPayments();
            collectedPaymentsContainerRelativeLayout.setVisibility(View.VISIBLE);
            statisticsContainerRelativeLayout.setVisibility(View.GONE);
            collectedPaymentsContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EventDetailsActivity.this, ManagePayersActivity.class);
                    intent.putExtra("payment", maoPayment);
                    startActivityForResult(intent, 13);
                }
            });
            // String.format without a locale uses the device default, so 12.5 with symbol "£"
            // shows "£ 12.50" or, in comma-decimal locales, "£ 12,50".
            paymentsCollectedTextView.setText(maoPayment.getCurrencySymbol() + " " + String.format("%.2f", maoPayment.getCollectedAmount()));
            if (maoPayment.getNotifiedAt() == null && event.getNotifiedAt() == null) {
                notifyPayersTextView.setVisibility(View.VISIBLE);
                notifySquadTextView.setVisibility(View.VISIBLE);
                collectedPaymentsContainerRelativeLayout.setVisibility(View.GONE);
                notificationTextView.setVisibility(View.VISIBLE);
                notificationTextView.setText(R.string.event_payments_notification_not_sent);
            } else if (event.getNotifiedAt() != null && maoPayment.getNotifiedAt() == null) {
                notifyPayersTextView.setVisibility(View.VISIBLE);
                notifySquadTextView.setVisibility(View.GONE);
                collectedPaymentsContainerRelativeLayout.setVisibility(View.GONE);
                statisticsContainerRelativeLayout.setVisibility(View.VISIBLE);
                notificationTextView.setVisibility(View.VISIBLE);
                // Cancelled events replace the text with the reason label plus the stored reason,
                // or the no-reason text when it is null.
                notificationTextView.setText(event.isCancelled() ? getString(R.string.reason_label) + (event.getCancellationReason() != null ? event.getCancellationReason() : getString(R.string.no_reason_given)) : getString(R.string.payment_notifications_not_sent));
            } else if (event.getNotifiedAt() == null && maoPayment.getNotifiedAt() != null) {
                notifySquadTextView.setVisibility(View.VISIBLE);
                notificationSendNeeded = true;
                collectedPaymentsContainerRelativeLayout.setVisibility(View.VISIBLE);
                statisticsContainerRelativeLayout.setVisibility(View.GONE);
                notificationTextView.setVisibility(View.VISIBLE);
                notificationTextView.setText(R.string.event_notifications_not_sent);
                notifySquadTextView.setText(R.string.send_notification);
                notifyPayersTextView.setVisibility(View.GONE);
            } else {
                notificationTextView.setText(event.isCancelled() ? getString(R.string.reason_label) + (event.getCancellationReason() != null ? event.getCancellationReason() : getString(R.string.no_reason_given)) : "");
                notificationTextView.setVisibility(event.isCancelled() ? View.VISIBLE : View.GONE);
                notifyPayersTextView.setVisibility(View.GONE);
                notifySquadTextView.setVisibility(View.GONE);
                collectedPaymentsContainerRelativeLayout.setVisibility(View.VISIBLE);
                statisticsContainerRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            collectedPaymentsContainerRelativeLayout.setVisibility(View.GONE);
            statisticsContainerRelativeLayout.setVisibility(View.GONE);
            notifyPayersTextView.setVisibility(View.GONE);
            collectedPaymentsContainerRelativeLayout.setVisibility(View.GONE);
            // Without payments, a notified event shows statistics, and the cancellation reason if
            // cancelled; an unnotified one offers sending and sets notificationSendNeeded.
            if (event.getNotifiedAt() != null) {
                notifySquadTextView.setVisibility(View.GONE);
                statisticsContainerRelativeLayout.setVisibility(View.VISIBLE);
                notificationTextView.setText(event.isCancelled() ? getString(R.string.reason_label) + (event.getCancellationReason() != null ? event.getCancellationReason() : getString(R.string.no_reason_given)) : "");
                notificationTextView.setVisibility(event.isCancelled() ? View.VISIBLE : View.GONE);
            } else {
                notificationSendNeeded = true;
                notifySquadTextView.setText(R.string.send_notification);
                notificationTextView.setText(getString(R.string.event_notifications_not_sent));
                notificationTextView.setVisibility(View.VISIBLE);
                notifySquadTextView.setVisibility(View.VISIBLE);
                statisticsContainerRelativeLayout.setVisibility(View.GONE);
            }
        }

        // Past events never offer notifying and show the player-of-the-game poll instead.
        if (event.isPast()) {
            notifySquadTextView.setVisibility(View.GONE);
            updatePollVisibility();
        }
        if (event.isCancelled()) {
            canceledEventIconImageView.setVisibility(View.VISIBLE);
            eventTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.roman_approx));
        } else {
            canceledEventIconImageView.setVisibility(View.GONE);
            eventTitleTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        eventTitleTextView.setText(event.getTitle());

        // The type check ignores case; games get the crest header and hide the plain title unless
        // cancelled, where the title keeps its red colour and icon.
        if (event.getEventType().equalsIgnoreCase("game")) {
            if (event.isCancelled()) {
                eventTitleContainerLinearLayout.setVisibility(View.VISIBLE);
            } else {
                eventTitleContainerLinearLayout.setVisibility(View.GONE);
            }
            opponentTeamNameTextView.setText(("Vs " + event.getOpponent()));
            hostNameTextView.setText(getHostName());
            opponentNameTextView.setText(event.getOpponent());
            MediaHelper.loadImageResized(this, event.getTeamAvatarThumb(), hostCrestImageView, R.drawable.ic_default_club_crest, 2);
            MediaHelper.loadImageResized(this, event.getOpponentAvatarThumb(), opponentCrestImageView, R.drawable.ic_default_club_crest, 2);

            gameHeaderContainerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            gameHeaderContainerRelativeLayout.setVisibility(View.GONE);
        }

        // The description is rendered as HTML, then web URLs are linkified; the movement method is
        // what makes the links respond to taps.
        if (event.getDescription() != null && event.getDescription().length() > 0) {
            notesLabelTextView.setVisibility(View.VISIBLE);
            notesTextView.setVisibility(View.VISIBLE);

            notesTextView.setText(HtmlUtils.toSpanned(event.getDescription()));
            Linkify.addLinks(notesTextView, Linkify.WEB_URLS);
            notesTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            notesLabelTextView.setVisibility(View.GONE);
            notesTextView.setVisibility(View.GONE);
        }

        // Members who cannot edit lose delete, cancel and notify regardless of what the earlier
        // steps chose.
        if (!module.canEditEvents()) {
            hideDeleteAction();
            hideCancelAction();
            notifySquadTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getScreenName() {
        return module.getClubOrTeamLabel("Event Details");
    }

    /**
     * Needs a club or team id, like loadNotifications. The request uses the user's access token,
     * the event's member id and its id; success replaces event and rebinds. loadNotifications is
     * started right after, in parallel, without waiting for this response.
     */
    public void fetchEvent() {
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            stopRefreshing();
            showErrorMessageDialog(getString(R.string.could_not_fetch_event));
            CrashLogger.logMessage("Cannot get event. Club ID and Team ID are both null.");
            return;
        }

        getEventCall = ApiClient.getEventsApi().get(Session.getCurrentUser().getSingleAccessToken(), event.getMemberId(), Long.valueOf(event.getId()),
                ClubMembership.getClubId(), TeamMembership.getTeamId());
        getEventCall.enqueue(new Callback<Event>() {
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
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                event = response.body();

                bindEventDetails();
            }
        });
        startRefreshDelayed();

        loadNotifications();
    }

    /**
     * Accept, decline and the child-screen results all go through this to refetch the event.
     */
    @Override
    public void refreshData() {
        fetchEvent();
    }

    /**
     * Uses the same notification id choice as sendAcceptance. Unlike the other callbacks,
     * onFailure calls stopRefreshing even when the call was canceled.
     */
    public void declineEvent(String reason) {
        declineCall = ApiClient.getNotificationsApi().decline(pushNotificationId == null ? (long) event.getNotificationId() : Long.parseLong(pushNotificationId), ClubMembership.getClubId(),
                TeamMembership.getTeamId(), event.getId(), ApiClient.getTextBody(reason));
        declineCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    showThrowableError(t);
                }
                stopRefreshing();
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                refreshData();
            }
        });
    }

    /**
     * The shared decline dialog collects a reason and passes it to declineEvent.
     */
    public void showDeclineDialog() {
        ViewUtils.showDeclineDialog(this, new DeclineReasonListener() {
            @Override
            public void onReasonEntered(String reason) {
                declineEvent(reason);
            }
        });
    }

    /**
     * Request code 12, with the event and its team id; a RESULT_OK return refetches the event.
     */
    @OnClick(R.id.tv_notify_payers)
    void notifyPayersClicked() {
        Intent intent = new Intent(this, SendEventLinkedPaymentActivity.class);
        intent.putExtra("net.quaralio.android.Event", (Parcelable) event);
        intent.putExtra("teamId", event.getTeamId());
        startActivityForResult(intent, 12);
    }

    /**
     * Shares openNotifications with the statistics container tap, so both carry the
     * notificationSendNeeded flag.
     */
    @OnClick(R.id.tv_notify_squad)
    void notifySquadClicked() {
        openNotifications();
    }

    @Override
    public void onChoiceSelected(int position) {

    }

    /**
     * Only RESULT_OK is handled. Code 10 replaces the event from the result and passes RESULT_OK
     * on to this screen's caller; code 9 replaces it only if present; codes 11 to 13 refetch from
     * the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    event = data.getParcelableExtra("net.quaralio.android.Event");
                    bindEventDetails();
                    setResult(RESULT_OK);
                    break;
                case 9:
                    if (data.hasExtra("net.quaralio.android.Event")) {
                        event = (Event) data.getParcelableExtra("net.quaralio.android.Event");
                    }
                    bindEventDetails();
                    break;
                case 11:
                case 12:
                case 13: {
                    refreshData();
                    break;
                }
            }
        }
    }

    /**
     * The layout must be set before the map layout is inflated into its container and before the
     * fragment is looked up. An intent without an event throws IllegalArgumentException. The
     * cached event is bound at once so the screen is filled, then fetchEvent replaces it with
     * server data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.event_details)));

        View.inflate(this, R.layout.map_layout_small, mapContainerFrameLayout);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    EventDetailsActivity.this.googleMap = googleMap;
                    updateMap();
                }
            });
        }

        if (!getIntent().hasExtra("net.quaralio.android.Event")) {
            throw new IllegalArgumentException("An Event must be passed to this activity");
        }
        event = getIntent().getParcelableExtra("net.quaralio.android.Event");
        // The push id is read as a serializable extra and cast to String.
        if (getIntent().getSerializableExtra("PN_NOTIFICATION_ID") != null) {
            pushNotificationId = (String) getIntent().getSerializableExtra("PN_NOTIFICATION_ID");
        }
        bindEventDetails();

        fetchEvent();

        eventChanged = false;
        pendingNote = "";
        pendingRequestCode = -1;
    }

    /**
     * canEdit is lowered for past, cancelled or non-editable events and never raised again, so
     * edit and add stay hidden for this instance; delete and cancel use the flags set by the
     * latest bind.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_edit_delete_cancel, menu);

        if (event.isPast() || event.isCancelled() || !module.canEditEvents()) {
            canEdit = false;
        }
        editMenuItem = menu.findItem(R.id.action_edit);
        deleteMenuItem = menu.findItem(R.id.action_delete);
        cancelMenuItem = menu.findItem(R.id.action_cancel);
        addMenuItem = menu.findItem(R.id.action_add);

        editMenuItem.setVisible(canEdit);
        deleteMenuItem.setVisible(canDelete);
        cancelMenuItem.setVisible(canCancel);
        addMenuItem.setVisible(canEdit);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Canceling every pending call keeps callbacks from updating a destroyed screen; the stale
     * flag is reset so a new instance starts clean.
     */
    @Override
    protected void onDestroy() {
        notificationsStale = false;
        if (notificationsCall != null) {
            notificationsCall.cancel();
        }
        if (acceptCall != null) {
            acceptCall.cancel();
        }
        if (declineCall != null) {
            declineCall.cancel();
        }
        if (getEventCall != null) {
            getEventCall.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
        if (cancelCall != null) {
            cancelCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each action opens a dialog or screen; the network work happens only after the user confirms
     * there.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                showCancelDialog();
                return true;

            case R.id.action_delete:
                showDeleteDialog();
                return true;

            case R.id.action_add:
                openEventTypeSelection();
                return true;

            case R.id.action_edit:
                openEditEvent();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Notifications reload when no request was ever made, for example after missing club and team
     * ids, or when another screen marked them stale. Past-event poll state and a requested refetch
     * are handled inside a catch that only prints. Clubs check banner ads and teams check general
     * ads on the same placement key.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (notificationsCall == null || notificationsStale) {
            loadNotifications();
        }

        try {
            if (event.isPast()) {
                notifySquadTextView.setVisibility(View.GONE);
                updatePollVisibility();
            }

            if (reloadOnResume) {
                reloadOnResume = false;
                fetchEvent();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (module.isClub()) {
            AdManagerHelper.updateDefaultBanner(this, advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadBannerAds(), "app_events_details");
        } else {
            AdManagerHelper.updateDefaultBanner(this, advertisementContainerFrameLayout, module.getCurrentPremium().shouldLoadAds(), "app_events_details");
        }
    }

    /**
     * Both the "see all" label and the vote label open the same player-of-the-game screen.
     */
    @OnClick(R.id.tv_see_all_label)
    protected void openChoosePlayer() {
        openPlayerOfTheGame();
    }

    @OnClick(R.id.tv_vote_label)
    protected void openVotingScreen() {
        openPlayerOfTheGame();
    }

    /**
     * Tapping the statistics container opens the notifications screen with request code 10.
     */
    @OnClick(R.id.rl_statistics_container)
    void viewLineupClicked() {
        openNotifications();
    }
}
