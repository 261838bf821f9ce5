package net.quaralio.android.app.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

/**
 * Screen for answering an event notification: accept (optionally choosing the meetup point),
 * decline with an optional reason, or cancel. The activity itself listens to the notification's
 * accept and decline requests. Event reloads use a separate listener, so their success does not
 * close the screen.
 */
public class NotificationResponseActivity extends BaseActivity implements
        Resource.ServerRequestListener {

    public static final String NOTIFICATION_MODEL = "notificationModel";
    public static final String MEMBER_MODEL = "memberModel";
    public static final String EVENT_MODEL = "eventModel";
    public static final String PN_NOTIFICATION_ID = "PN_NOTIFICATION_ID";
    private Event event;
    private Member currentMember;
    private Notification notification;
    public static final String RESULTS = "results";
    private ResourceCollection<TeamMembership> teamMemberships;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_response);
        getSupportActionBar().hide();
        teamMemberships = new TeamMembershipCollection(Session
                .getCurrentSession().getUserId());

        // The intent must carry EVENT_MODEL, and whenever it does, NOTIFICATION_MODEL too, because
        // both are used below without further checks. The notification is read first because the
        // event takes its member id from it.
        if (getIntent().getSerializableExtra(NOTIFICATION_MODEL) != null) {
            notification = (Notification) getIntent().getSerializableExtra(
                    NOTIFICATION_MODEL);
        }
        if (getIntent().getSerializableExtra(EVENT_MODEL) != null) {
            event = (Event) getIntent().getSerializableExtra(EVENT_MODEL);
            event.setMemberId(notification.getMemberId());
        }

        if (getIntent().getSerializableExtra(MEMBER_MODEL) != null) {
            currentMember = (Member) getIntent().getSerializableExtra(
                    MEMBER_MODEL);
        }
        configureButtons();
        // A synced event is drawn at once. Otherwise the full event is fetched and drawn from that
        // request's success callback.
        if (event.hasSynced()) {
            updateUI();
        } else {
            refreshEvent();
        }
        dfploading();
    }

    protected void configureButtons() {

        final Button buttonAccept = (Button) findViewById(R.id.buttonAccept);
        final Button buttonDecline = (Button) findViewById(R.id.buttonDecline);
        final Button buttonCancel = (Button) findViewById(R.id.buttonCancel);

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptNotification();
            }
        });

        buttonDecline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                leaveReasonForDecline();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the event card. An event without a start weekday is treated as unusable, and the user
     * is sent to TeamMembershipsActivity with ERROR_MESSAGE set instead. A null event leaves the
     * screen as laid out.
     */
    protected void updateUI() {

        if (event != null) {
            if (event.getStartsAtDayOfWeek() != null) {
                final TextView dayOfWeek = (TextView) findViewById(R.id.textViewDayOfWeek);
                final TextView dayOfMonth = (TextView) findViewById(R.id.textViewDayOfMonth);
                final TextView opponentDetails = (TextView) findViewById(R.id.textViewOpponentDetails);
                final TextView eventDetails = (TextView) findViewById(R.id.textViewEventDetails);
                final TextView dayTime = (TextView) findViewById(R.id.textViewDayTime);
                final TextView location = (TextView) findViewById(R.id.textViewLocation);
                final TextView memberhipName = (TextView) findViewById(R.id.textViewMembershipName);

                dayOfWeek.setText(event.getStartsAtDayOfWeek());
                dayOfMonth.setText(event.getStartsAtDayInMonth());
                // Only games show an opponent. For other events the row is removed from the layout
                // rather than left blank.
                if (event.isGame()) {
                    opponentDetails.setText(event.getOpponent());
                } else {
                    opponentDetails.setVisibility(View.GONE);
                }
                eventDetails.setText(event.getTitle());
                dayTime.setText(event.getStartsAtReadable());
                location.setText(event.getVenue());
                if (currentMember != null) {

                    memberhipName.setText(currentMember.getFullName());
                } else {
                    memberhipName.setText("'");
                }
            } else {
                Intent intent = new Intent(QuaralioApplication.getAppContext(),
                        TeamMembershipsActivity.class);
                intent.putExtra("ERROR_MESSAGE", true);
                startActivity(intent);
                dismissProgressDialog();
            }
        }

    }

    /**
     * Loads the full event. The progress dialog opens when the request starts and every outcome
     * closes it. Success redraws the card instead of finishing the activity.
     */
    public void refreshEvent() {

        // The member header is set only for a positive id. An id of 0 or below leaves the
        // RequestManager headers as they are.
        if (event.getMemberId() > 0) {
            RequestManager requestManager = RequestManager.getInstance();
            requestManager.setHeader("CURRENT-MEMBER-ID",
                    Long.toString(event.getMemberId()));
        }

        event.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void serverRequestSuccess(Resource returnedResource) {
                updateUI();
                dismissProgressDialog();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                dismissProgressDialog();
                showConnectionErrorAlert();
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                dismissProgressDialog();
                showTimeoutErrorAlert();
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode,
                                                     String errorResponse) {
                dismissProgressDialog();
                showAPIErrorAlert(statusCode, errorResponse);
            }

            @Override
            public void serverRequestStarting() {
                showProgressDialog(getString(R.string.loading_event));
            }

            @Override
            public void requestGotUnexpectedResponse(String errorBody) {
                dismissProgressDialog();
                showUnexpectedResponseErrorAlert(errorBody);
            }
        });

        event.getFull();
    }

    /**
     * The meetup choice is offered only when the event has a meetup somewhere other than the
     * venue. Otherwise accept is posted without touching the meetup flag.
     */
    public void acceptNotification() {
        if (event.hasMeetup()) {
            if (!event.getMeetLocation().equals(event.getVenue())) {
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.event_accept_meetup_dialog);
                dialog.setCancelable(true);
                dialog.setTitle(getString(R.string.meetup_option_title));

                final RadioButton confirmMeetLocation = (RadioButton) dialog
                        .findViewById(R.id.radioWillMeetAtMeetLocation);
                final RadioButton declineMeetLocation = (RadioButton) dialog
                        .findViewById(R.id.radioWillNotMeetAtMeetLocation);
                confirmMeetLocation.setText(event.getMeetLocation() + " @ "
                        + event.getMeetTimeReadable(TeamMembership.getCurrentTeam().getTimeZoneName()));
                declineMeetLocation
                        .setText(getString(R.string.meet_location_decline)
                                + " " + event.getVenue());

                final Button dialogButtonAccept = (Button) dialog
                        .findViewById(R.id.buttonAcceptMeetupEvent);
                dialogButtonAccept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Any state other than the meet-location option being checked, including
                        // no choice at all, counts as not meeting up.
                        if (confirmMeetLocation.isChecked()) {
                            notification.setMeetup(true);
                            // The activity registers before the post so the start, error and
                            // success callbacks reach it. Success finishes the screen.
                            notification.addServerRequestListener(NotificationResponseActivity.this);
                            notification.postAccept();

                        } else {
                            notification.setMeetup(false);
                            notification.addServerRequestListener(NotificationResponseActivity.this);
                            notification.postAccept();
                        }
                        dialog.dismiss();

                    }
                });
                dialog.show();
            } else {
                notification.addServerRequestListener(this);
                notification.postAccept();
            }
        } else {
            notification.addServerRequestListener(this);
            notification.postAccept();
        }
    }

    public void declineNotification() {

        notification.addServerRequestListener(this);
        notification.postDecline();

    }

    /**
     * Confirming always posts the decline, and the reason is optional.
     */
    protected void leaveReasonForDecline() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.event_decline_dialog);
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.reason_for_declining));

        final EditText inputText = (EditText) dialog
                .findViewById(R.id.textDeclineReason);

        final Button dialogButtonCancel = (Button) dialog
                .findViewById(R.id.buttonCancelDeclineEvent);
        final Button dialogButtonConfirm = (Button) dialog
                .findViewById(R.id.buttonConfirmDeclineEvent);

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialogButtonConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty box leaves the notification's reason as it already was instead of
                // setting an empty string.
                if (inputText.getText().toString().length() != 0) {
                    notification.setReason(inputText.getText().toString());
                }
                declineNotification();
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * The ad view is kept in a static field on PublicClass. Its unit is chosen from the current
     * team, and it is appended to mainLayout before the ad loads.
     */
    protected void dfploading() {
        PublicClass.adView = new PublisherAdView(this);
        PublicClass.adView.setAdUnitId(PublicClass
                .generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
        Log.d("AdsLog",
                PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdListener(new AdListener() {
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
        layout.addView(PublicClass.adView);

        PublicClass.loadAd();
    }

    @Override
    protected void onDestroy() {
        PublicClass.destroyAdView(this);
        super.onDestroy();
    }

    @Override
    public void serverRequestConnectionErrorOccured() {
        dismissProgressDialog();
        showConnectionErrorAlert();
    }

    @Override
    public void serverRequestAPIErrorOccured(int statusCode, String errorBody) {
        dismissProgressDialog();
        showAPIErrorAlert(statusCode, errorBody);
    }

    @Override
    public void serverRequestTimeoutErrorOccured() {
        dismissProgressDialog();
        showTimeoutErrorAlert();
    }

    @Override
    public void requestGotUnexpectedResponse(String errorBody) {
        dismissProgressDialog();
        showUnexpectedResponseErrorAlert(errorBody);
    }

    /**
     * Reached through the notification's accept and decline requests, so a response that was sent
     * closes the screen.
     */
    @Override
    public void serverRequestSuccess(Resource returnedResource) {
        finish();
    }

    @Override
    public void serverRequestStarting() {
        showProgressDialog(getString(R.string.sending_response));
    }

}
