/*
 * Turns a push notification's extras into a started back stack of screens, running an app-version
 * check on each resume first. The steps chain through asynchronous calls: checkAppVersion may show
 * an upgrade dialog, handleNotification fills launchIntent, notificationIntent and an Event or
 * Message, and routeNotification loads the club or team membership before stackBuilder is built.
 * Payments skip routing and open a payments screen for the addressed user. Events and TEAMTALK
 * messages are fetched and attached to launchIntent before startActivities. Every call is kept in
 * a field so onPause can cancel it, and the callbacks ignore cancelled results.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import callback.OnReadyCallback;

import app.util.ApiClient;
import app.util.AppStoreHelper;
import app.util.AppVersionUtils;
import app.util.CrashLogger;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.activities.club.ClubDashboardActivity;
import net.quaralio.android.app.models.AppVersionModel;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Message;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.framework.rest.core.Resource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationResolverActivity extends BaseActivity {

  @BindView(R.id.notification_progress_bar)
  ProgressBar progressBar;

  /**
   * Package-private, like launchIntent, notificationIntent and stackBuilder, because
   * ClubLaunchCallback reads and writes them. It is null when the bundle has no team_id, and then
   * the club route adds no team dashboard step.
   */
  String teamId;
  /**
   * A non-null club_id selects the club route, the ClubDashboardActivity root and the club
   * membership id for API calls. It must parse as a long.
   */
  private String clubId;
  private Event event;
  private Message message;
  /**
   * The screen at the top of the stack. It is null for PHOTO_UPLOAD and DOC_UPLOADED, so only
   * dashboards open, and startPaymentActivity clears it again.
   */
  Intent launchIntent;
  /**
   * The dashboard entry pushed just below the target screen, tagged with INCOMING_NOTIFICATION for
   * the type.
   */
  Intent notificationIntent;
  /**
   * Launch extras read once in onCreate. They are passed as the bundle on every resume, and
   * handlePayment reads them directly.
   */
  private Bundle extras;
  private AppVersionModel appVersion;
  /**
   * Both dialogs are kept in fields so that onPause can dismiss them.
   */
  private AlertDialog upgradeDialog;
  private AlertDialog skipDialog;

  /**
   * Rebuilt by each route callback or by startPaymentActivity. dispatchNotification and the fetch
   * methods expect one of those to have created it already.
   */
  TaskStackBuilder stackBuilder;
  private Class<?> targetActivity;
  private Intent paymentIntent;

  private Call<AppVersionModel> versionCall;
  private Call<Event> eventCall;
  private Call<Message> messageCall;
  private Call<ArrayList<TeamMembership>> teamMembershipsCall;
  private Call<Team> teamCall;
  private Call<List<Club>> clubsCall;
  /**
   * Stays empty until handleNotification runs, so a redirect before that carries an empty error
   * text.
   */
  private String forbiddenMessage = "";
  /**
   * Parsed from "mid". When the bundle has none it keeps its previous value, 0 at first, and
   * loadTeamMemberships matches team memberships against it.
   */
  private int membershipId;
  /**
   * Set in onResume and cleared in onPause. The upgrade dialogs are shown only while it is true.
   */
  private boolean resumed = false;

  /**
   * Sends the installed version to the force-update endpoint and takes one of three outcomes: a
   * blocking upgrade dialog, an optional one, or continuing straight on with the bundle.
   */
  private void checkAppVersion(Bundle bundle) {
    showProgress();
    appVersion = new AppVersionModel();
    appVersion.setVersionName(AppVersionUtils.getAppVersionName(this));
    // The model splits the version name into major, minor and maintenance numbers, and those three
    // numbers are the request parameters.
    versionCall =
        ApiClient
            .getForceUpdateApi()
            .get(appVersion.getMajorReleaseNumber(), appVersion.getMinorReleaseNumber(),
                appVersion.getMaintenanceReleaseNumber());

    versionCall.enqueue(new Callback<AppVersionModel>() {
      @Override
      public void onResponse(Call<AppVersionModel> call, Response<AppVersionModel> response) {
        // Progress is hidden on both success and error. handleNotification shows it again if the
        // flow goes on.
        onPostRefresh();
        if (!response.isSuccessful()) {
          showResponseError(response);
          return;
        }
        AppVersionModel versionResponse = response.body();
        appVersion.setForceUpgrade(versionResponse.getForceUpgrade());
        appVersion.setLatestVersion(versionResponse.getLatestVersion());
        appVersion.setUpgradeLabel(versionResponse.getUpgradeLabel());
        // getForceUpgrade returns a Boolean that may be null, and null counts as no forced
        // upgrade.
        if (appVersion.getForceUpgrade() != null && appVersion.getForceUpgrade()) {
          resumed = true;
          showForceUpgradeDialog();
        } else if (appVersion.getLatestVersion() != null
            && AppVersionUtils.isNewerVersion(appVersion.getVersionName(), appVersion.getLatestVersion())) {
          // Reached only when latestVersion is present and AppVersionUtils reports it as newer
          // than the installed name.
          resumed = true;
          showUpgradeDialog(bundle);
        } else {
          continueNotification(bundle);
        }
      }

      @Override
      public void onFailure(Call<AppVersionModel> call, Throwable t) {
        // When call.isCanceled() is true, the failure is dropped without hiding the progress bar or showing
        // an error.
        if (call.isCanceled()) {
          return;
        }
        onPostRefresh();
        showThrowableError(t);
      }
    });
  }

  /**
   * Reads notification_type, mid, team_id and club_id, and from them fills the shared intents and
   * the Event or Message for that type. It then hands off to handlePayment or routeNotification.
   * Any exception it throws propagates to continueNotification.
   */
  private void handleNotification(Bundle bundle) {
    showProgress();
    if (bundle == null) {
      Toast.makeText(this, getString(R.string.smth_went_wrong), Toast.LENGTH_SHORT).show();
      onPostRefresh();
      return;
    }

    String notification = null;
    // Cleared so that a launchIntent left from an earlier resume is not reused in this pass.
    launchIntent = null;

    if (bundle.getString("notification_type") != null) {
      notification = bundle.getString("notification_type");
    } else {
      // A missing type becomes the empty string, which falls through to the generic
      // DisplayPushNotificationActivity branch.
      notification = "";
    }

    if (bundle.getString("mid") != null) {
      // The value is stored here and also as the application's logged member id. A non-numeric
      // value throws.
      membershipId = Integer.parseInt(bundle.getString("mid"));
      QuaralioApplication.setLoggedMemberId(membershipId);
    }
    teamId = bundle.getString("team_id");
    clubId = bundle.getString("club_id");
    forbiddenMessage = getString(R.string.notification_forbidden);

    // The root dashboard follows club_id: ClubDashboardActivity when it is present,
    // TeamDashboardActivity otherwise.
    notificationIntent = new Intent(getApplicationContext(),
        clubId == null ? TeamDashboardActivity.class : ClubDashboardActivity.class);

    if (notification.equals("EVENT")) {
      targetActivity = EventDetailsActivity.class;
      event = new Event();
      event.setId(Integer.parseInt(bundle.getString("event_id")));
      // Absent ids stay null. fetchEventAndStart rejects an event whose club and team ids are both
      // null.
      event.setTeamId(teamId == null ? null : Long.parseLong(teamId));
      event.setClubId(clubId == null ? null : Long.parseLong(clubId));
      event.setMemberId((long) membershipId);

      notificationIntent.putExtra("INCOMING_NOTIFICATION", "EVENT");

      launchIntent = new Intent(QuaralioApplication.getAppContext(), EventDetailsActivity.class);
      launchIntent.putExtra("PN_NOTIFICATION_ID", bundle.getString("notification_id"));
    } else if (notification.equals("TEAMTALK")) {
      targetActivity = MessageActivity.class;
      launchIntent = new Intent(QuaralioApplication.getAppContext(), MessageActivity.class);
      // Replaces the generic forbidden text, so a failed membership lookup for a message shows the
      // TEAMTALK-specific text.
      forbiddenMessage = getString(R.string.notification_forbidden_teamtalk);

      message = new Message();
      message.setId(Integer.parseInt(bundle.getString("id")));
      message.setTeamId(teamId == null ? null : Long.valueOf(teamId));
      message.setClubId(clubId == null ? null : Long.valueOf(clubId));
      message.setMemberId(membershipId);

      StringBuilder sb = new StringBuilder();
      sb.append(message.getId());
      sb.append(" : ");
      sb.append(message.getClubId());
      sb.append(" : ");
      sb.append(message.getTeamId());

      notificationIntent.putExtra("INCOMING_NOTIFICATION", "TEAMTALK");
    } else if (notification.equals("PHOTO_UPLOAD")) {
      // Photo uploads open only the dashboard, tagged PHOTO_UPLOAD, with no screen above it.
      launchIntent = null;
      notificationIntent.putExtra("INCOMING_NOTIFICATION", "PHOTO_UPLOAD");
    } else if(notification.equalsIgnoreCase("DOC_UPLOADED")) {
      // Matched ignoring case. It opens only the dashboard, tagged as EVENT.
      launchIntent = null;
      notificationIntent.putExtra("INCOMING_NOTIFICATION", "EVENT");
    } else {
      // Every other type, including PAYMENT and the empty type, gets a generic screen that shows
      // the alert text. For PAYMENT, startPaymentActivity discards that intent later.
      targetActivity = DisplayPushNotificationActivity.class;
      launchIntent = new Intent(Intent.ACTION_MAIN);
      launchIntent.setClass(QuaralioApplication.getAppContext(), DisplayPushNotificationActivity.class);
      launchIntent.putExtra("notificationMessage", bundle.getString("alert"));
    }

    // Matched ignoring case, so "payment" and "PAYMENT" both go to handlePayment and skip
    // membership routing.
    if (notification.equalsIgnoreCase("PAYMENT")) {
      handlePayment();
    } else {
      routeNotification(notification);
    }
  }

  /**
   * Returns null when there is no current user or the user has no token. The result is passed
   * unchanged to the events and TEAMTALK APIs.
   */
  private String getAccessToken() {
    if (Session.getCurrentUser() == null || Session.getCurrentUser().getSingleAccessToken() == null) {
      return null;
    }
    return Session.getCurrentUser().getSingleAccessToken();
  }

  /**
   * Uses the club membership id when the notification names a club and the team membership id
   * otherwise. The matching membership must already have been set by one of the load methods.
   */
  private Long getMembershipId() {
    return clubId == null
        ? TeamMembership.getCurrentMembership().getId()
        : ClubMembership.getCurrentMembership().getId();
  }

  private void resolveClubNotification(String notificationType) {
    loadClubMembership(new ClubLaunchCallback(this, notificationType));
  }

  private void fetchEventAndStart(final Intent intent, final TaskStackBuilder builder) {
    // Because && binds tighter than ||, this reads as event == null || (club id null && team id
    // null).
    if (event == null || event.getClubId() == null && event.getTeamId() == null) {
      stopRefreshing();
      showErrorMessageDialog(getString(R.string.could_not_fetch_event));
      CrashLogger.logMessage("Cannot get event. Club ID and Team ID are both null.");
      return;
    }
    showProgress();
    eventCall =
        ApiClient.getEventsApi().get(
            getAccessToken(),
            getMembershipId(),
            Long.valueOf(event.getId()),
            event.getClubId(),
            event.getTeamId());
    eventCall.enqueue(new Callback<Event>() {
      @Override
      public void onFailure(Call<Event> call, Throwable t) {
        if (call.isCanceled()) {
          return;
        }
        onPostRefresh();
        showThrowableError(t);
      }

      @Override
      public void onResponse(Call<Event> call, Response<Event> response) {
        onPostRefresh();
        if (!response.isSuccessful()) {
          showResponseError(response);
          return;
        }
        // The fetched Event is put on the intent that is already queued in the builder, and
        // startActivities runs only after that.
        intent.putExtra("net.quaralio.android.Event", (Parcelable) response.body());
        builder.startActivities();
      }
    });
  }

  /**
   * Club notifications resolve the club membership and continue in ClubLaunchCallback. All others
   * resolve the team membership and continue in TeamLaunchCallback.
   */
  private void routeNotification(String notificationType) {
    if (clubId != null) {
      resolveClubNotification(notificationType);
    } else {
      resolveTeamNotification(notificationType);
    }
  }

  /**
   * Reads its ids from the launch extras, not from the bundle argument. user_id is required and
   * must parse as a long. payment_event_id and member_payment_id are optional and stay null when
   * absent.
   */
  private void handlePayment() {
    long userId = Long.parseLong(extras.getString("user_id"));
    String payment_event_id = extras.getString("payment_event_id");
    String member_payment_id = extras.getString("member_payment_id");
    Long paymentEventId = payment_event_id != null ? Long.parseLong(payment_event_id) : null;
    Long memberPaymentId = member_payment_id != null ? Long.parseLong(member_payment_id) : null;
    boolean isLoggedIn = Session.getCurrentSession().isLoggedIn();

    // Only the logged-in user whose session id equals user_id may open the payment. Any other
    // session redirects with the forbidden message.
    if (isLoggedIn && Session.getCurrentSession().getId() == userId) {
      if (Session.getCurrentUser() != null) {
        startPaymentActivity(paymentEventId, memberPaymentId);
      } else {
        // With no cached user, the full user is fetched and stored in the session before the
        // payment screen opens. Each failure hides progress and shows its own kind of error.
        Resource user = new User(Session.getCurrentSession().getUserId());
        user.addServerRequestListener(new Resource.ServerRequestListener() {
          @Override
          public void serverRequestStarting() {
            showProgress();
          }

          @Override
          public void serverRequestSuccess(Resource resource) {
            Session.getCurrentSession().setCurrentUser((User) resource, NotificationResolverActivity.this);
            onPostRefresh();
            startPaymentActivity(paymentEventId, memberPaymentId);
          }

          @Override
          public void serverRequestAPIErrorOccured(int statusCode, String msg) {
            onPostRefresh();
            showErrorDialog(statusCode, msg);
          }

          @Override
          public void serverRequestConnectionErrorOccured() {
            onPostRefresh();
            showConnectionError();
          }

          @Override
          public void serverRequestTimeoutErrorOccured() {
            onPostRefresh();
            showTimeoutError();
          }

          @Override
          public void requestGotUnexpectedResponse(String msg) {
            onPostRefresh();
            showUnexpectedResponseError(msg);
          }
        });
        user.getFull();
      }
    } else {
      redirectWithError();
    }
  }

  private void resolveTeamNotification(String notificationType ) {
    loadTeamMemberships(new TeamLaunchCallback(notificationType));
  }

  /**
   * Runs after the team membership matching mid has been set. It builds the stack from the
   * TeamDashboard parents, then notificationIntent, then launchIntent when present, with Module 1
   * on the target. Events and TEAMTALK messages are fetched before the stack starts.
   */
  private class TeamLaunchCallback implements OnReadyCallback {
    final String notificationType;

    TeamLaunchCallback(String notificationType) {
      this.notificationType = notificationType;
    }

    @Override
    public void run() {
      if (launchIntent != null) {
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("net.quaralio.android.Module", 1);
      }
      stackBuilder = TaskStackBuilder.create(QuaralioApplication.getAppContext());
      stackBuilder.addParentStack(TeamDashboardActivity.class);

      // Adds the back stack for the notificationActivity
      stackBuilder.addNextIntent(notificationIntent);

      // Adds the back stack for the targetIntent
      if (launchIntent != null) {
        stackBuilder.addNextIntent(launchIntent);
      }

      if (notificationType.equals("EVENT")) {
        fetchEventAndStart(launchIntent, stackBuilder);
      } else if (notificationType.equals("TEAMTALK")) {
        fetchMessageAndStart(launchIntent, stackBuilder);
      } else {
        // Types with no model to fetch start at once, and progress is hidden here because no
        // network callback will do it.
        stackBuilder.startActivities();
        onPostRefresh();
      }
    }
  }

  /**
   * Loads the TEAMTALK message with the current team membership id, which loadTeamMemberships or
   * loadTeamMembership set. It then stores the message in the target intent and starts the queued
   * stack.
   */
  private void fetchMessageAndStart(final Intent intent, final TaskStackBuilder builder) {
    StringBuilder sb = new StringBuilder();
    sb.append(getAccessToken());
    sb.append(" : ");
    sb.append(TeamMembership.getCurrentMembership().getId());
    sb.append(" : ");
    sb.append(message.getId());
    sb.append(" : ");
    sb.append(message.getClubId());
    sb.append(" : ");
    sb.append(message.getTeamId());

    showProgress();
    messageCall =
        ApiClient.getTeamtalkApi().get(
            getAccessToken(),
            Long.valueOf(TeamMembership.getCurrentMembership().getId()),
            Long.valueOf(message.getId()),
            message.getClubId(),
            message.getTeamId());

    messageCall.enqueue(new Callback<Message>() {
      @Override
      public void onFailure(Call<Message> call, Throwable t) {
        if (call.isCanceled()) {
          return;
        }
        onPostRefresh();
        showThrowableError(t);
      }

      @Override
      public void onResponse(Call<Message> call, Response<Message> response) {
        onPostRefresh();
        if (!response.isSuccessful()) {
          showResponseError(response);
          return;
        }
        Message message = response.body();
        String body = message.getBody();

        // The fetched message goes on the intent already added to the builder, in the same way as
        // in fetchEventAndStart.
        intent.putExtra("net.quaralio.android.MessageModel", (Parcelable) response.body());
        builder.startActivities();
      }
    });
  }

  /**
   * clubId is non-null here because routeNotification only calls this for club notifications, and
   * Long.valueOf throws on a non-numeric value. The method fetches the user's clubs and makes the
   * club with that id the current club membership, using its active member.
   */
  private void loadClubMembership(final OnReadyCallback readyCallback) {
    final Long clubIdLong = Long.valueOf(clubId);
    clubsCall =
        ApiClient.getUsersApi().getClubs(Session.getCurrentSession().getUserId());
    clubsCall.enqueue(new Callback<List<Club>>() {
      @Override
      public void onFailure(Call<List<Club>> call, Throwable t) {
        if (call.isCanceled()) {
          return;
        }

        onPostRefresh();
        showThrowableError(t);
      }

      @Override
      public void onResponse(Call<List<Club>> call, Response<List<Club>> response) {
        // Progress is hidden on each failure path but not on success, where the callback's later
        // steps hide it.
        if (!response.isSuccessful()) {
          onPostRefresh();
          showResponseError(response);
          return;
        }
        boolean foundIt = false;
        for (Club club : response.body()) {
          if (clubIdLong.equals(club.getId())) {
            ClubMembership.setCurrentMembership(new ClubMembership(club.getActiveMember(), club));
            foundIt = true;
            break;
          }
        }
        // The user is not in the named club, so they are redirected with the forbidden text.
        if (!foundIt) {
          onPostRefresh();
          redirectWithError();
        } else {
          readyCallback.run();
        }
      }
    });
  }

  /**
   * Package-private so ClubLaunchCallback can call it. It must run after loadClubMembership,
   * because the club id sent with the request and the member of the new TeamMembership both come
   * from ClubMembership. The fetched team combined with that member becomes the current team
   * membership.
   */
  final void loadTeamMembership(final OnReadyCallback readyCallback) {
    teamCall =
        ApiClient
            .getTeamsApi()
            .get(Long.valueOf(teamId), ClubMembership.getClubId());

    teamCall.enqueue(new Callback<Team>() {
      @Override
      public void onFailure(Call<Team> call, Throwable t) {
        if (call.isCanceled()) {
          return;
        }
        onPostRefresh();
        showThrowableError(t);
      }

      @Override
      public void onResponse(Call<Team> call, Response<Team> response) {
        if (!response.isSuccessful()) {
          onPostRefresh();
          showResponseError(response);
          return;
        }
        TeamMembership teamMembership =
            new TeamMembership(ClubMembership.getCurrentMember());
        teamMembership.setTeam(response.body());
        TeamMembership.setCurrentMembership(teamMembership);
        readyCallback.run();
      }
    });
  }

  /**
   * Fetches all team memberships of the session's user and keeps the first one whose id equals
   * membershipId. With no match, for example mid 42 while the user holds only memberships 7 and 9,
   * the user is redirected with the forbidden message.
   */
  private void loadTeamMemberships(final OnReadyCallback readyCallback) {
    teamMembershipsCall =
        ApiClient
            .getUsersApi()
            .getTeamMemberships(Session.getCurrentSession().getUserId());
    teamMembershipsCall.enqueue(new Callback<ArrayList<TeamMembership>>() {
      @Override
      public void onFailure(Call<ArrayList<TeamMembership>> call, Throwable t) {
        if (call.isCanceled()) {
          return;
        }

        onPostRefresh();
        showThrowableError(t);
      }

      @Override
      public void onResponse(Call<ArrayList<TeamMembership>> call, Response<ArrayList<TeamMembership>> response) {
        if (!response.isSuccessful()) {
          onPostRefresh();
          showResponseError(response);
          return;
        }
        boolean foundIt = false;
        for (TeamMembership tm : response.body()) {
          if (tm.getId() == membershipId) {
            TeamMembership.setCurrentMembership(tm);
            foundIt = true;
            break;
          }
        }
        if (!foundIt) {
          onPostRefresh();
          redirectWithError();
        } else {
          readyCallback.run();
        }
      }
    });
  }

  /**
   * Final step of the club route. The stack already holds the club dashboards and, when a team is
   * named, the team dashboard intent passed in as targetIntent. This method puts launchIntent on
   * top and tags targetIntent TEAMTALK for messages and EVENT for every other type. It then
   * fetches the model or starts the stack, as TeamLaunchCallback does.
   */
  final void dispatchNotification(String notificationType, Intent targetIntent) {
    if (launchIntent != null) {
      stackBuilder.addNextIntent(launchIntent);
    }
    if (notificationType.equals("EVENT")) {
      if (targetIntent != null) {
        targetIntent.putExtra("INCOMING_NOTIFICATION", "EVENT");
      }
      fetchEventAndStart(launchIntent, stackBuilder);
    } else if (notificationType.equals("TEAMTALK")) {
      if (targetIntent != null) {
        targetIntent.putExtra("INCOMING_NOTIFICATION", "TEAMTALK");
      }
      fetchMessageAndStart(launchIntent, stackBuilder);
    } else {
      if (targetIntent != null) {
        targetIntent.putExtra("INCOMING_NOTIFICATION", "EVENT");
      }
      stackBuilder.startActivities();
      onPostRefresh();
    }
  }

  /**
   * Builds a fresh stack whose top is the MAO payments screen for MAO users and the payer screen
   * for everyone else. That screen's parent stack is added only when the user has a team
   * membership. Clearing launchIntent drops the generic screen that handleNotification prepared
   * for PAYMENT.
   */
  private void startPaymentActivity(Long payment_event_id, Long member_payment_id) {
    stackBuilder = TaskStackBuilder.create(QuaralioApplication.getAppContext());
    launchIntent = null;

    if (Session.getCurrentUser().isUserMAO()) {
      paymentIntent = new Intent(getApplicationContext(), PaymentsMAOActivity.class);

      if (Session.getCurrentUser().getHasTeamMembership()) {
        stackBuilder.addParentStack(PaymentsMAOActivity.class);
      }
      paymentIntent.putExtra("INCOMING_NOTIFICATION", "PAYMENT");
    } else {
      paymentIntent = new Intent(getApplicationContext(), PaymentsPayerActivity.class);
      if (Session.getCurrentUser().getHasTeamMembership()) {
        stackBuilder.addParentStack(PaymentsPayerActivity.class);
      }

      paymentIntent.putExtra("INCOMING_NOTIFICATION", "PAYMENT");
    }

    // Each optional id is added only when present, so no null is put into the extras.
    if (payment_event_id != null) {
      paymentIntent.putExtra("payment_event_id", payment_event_id);
    }
    if (member_payment_id != null) {
      paymentIntent.putExtra("member_payment_id", member_payment_id);
    }

    stackBuilder.addNextIntent(paymentIntent);
    stackBuilder.startActivities();
  }

  /**
   * A blocking prompt: it cannot be cancelled and has only a store button, which opens the store
   * and finishes the activity, so the notification is never handled. The server's label is used
   * when it is non-empty, otherwise a built-in text.
   */
  private void showForceUpgradeDialog() {
    String forceUpgradeDescription = appVersion.getUpgradeLabel() != null && appVersion.getUpgradeLabel().length() > 0 ?
        appVersion.getUpgradeLabel() :
        getResources().getString(R.string.force_upgrade_label);
    upgradeDialog =
        new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
            .setTitle(getResources().getString(R.string.upgrade_app_title))
            .setMessage(forceUpgradeDescription)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                AppStoreHelper.openStore(NotificationResolverActivity.this);
                NotificationResolverActivity.this.finish();
              }
            })
            .setCancelable(false)
            .create();
    if (resumed) {
      upgradeDialog.show();
    }
  }

  /**
   * Goes straight to continueNotification, with no dialog, when the installed name equals
   * latestVersion exactly.
   */
  private void showUpgradeDialog(final Bundle bundle) {
    String installedVersion = AppVersionUtils.getAppVersionName(this);
    if (installedVersion != null && installedVersion.equals(appVersion.getLatestVersion())) {
      continueNotification(bundle);
      return;
    }


    String upgradeDescription = appVersion.getUpgradeLabel() != null && appVersion.getUpgradeLabel().length() > 0 ? appVersion.getUpgradeLabel() : getResources().getString(R.string.upgrade_recommendation_label);
    skipDialog =
        new AlertDialog.Builder(this)
            .setTitle(getResources().getString(R.string.upgrade_app_title))
            .setMessage(upgradeDescription)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                AppStoreHelper.openStore(NotificationResolverActivity.this);
                NotificationResolverActivity.this.finish();
              }
            })
            .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                skipDialog.dismiss();
                // Skip records this version as skipped before continuing. The later button
                // continues without recording anything.
                AppStoreHelper.saveSkippedVersion(NotificationResolverActivity.this, appVersion.getLatestVersion());
                continueNotification(bundle);
              }
            })
            .setNeutralButton(R.string.do_it_later, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                skipDialog.dismiss();
                continueNotification(bundle);
              }
            })
            .setCancelable(false)
            .create();
    // The dialog is always created but is shown only while the activity is resumed.
    if (resumed) {
      skipDialog.show();
    }
  }

  /**
   * Any exception from handleNotification is logged. The progress bar is then hidden, an error is
   * shown and nothing is started.
   */
  private void continueNotification(Bundle bundle) {
    // For example, an EVENT bundle without event_id makes Integer.parseInt(null) throw a
    // NumberFormatException, which ends up here.
    try {
      handleNotification(bundle);
    } catch (Exception e) {
      CrashLogger.logException(e);
      onPostRefresh();
      Toast.makeText(this, getString(R.string.smth_went_wrong), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Hides the progress bar. The null check makes this a no-op while the view is not bound.
   */
  @Override
  public void onPostRefresh() {
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Clears the task and opens MyTeamsActivity for a logged-in user, or LoginFormActivity
   * otherwise, passing forbiddenMessage as the error text.
   */
  public void redirectWithError() {
    if (Session.getCurrentSession().isLoggedIn()) {
      Intent activityIntent = new Intent(QuaralioApplication.getAppContext(), MyTeamsActivity.class);
      activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activityIntent.putExtra("ERROR_MESSAGE", true);
      activityIntent.putExtra("ERROR_MESSAGE_TEXT", forbiddenMessage);
      startActivity(activityIntent);
    } else {
      Intent activityIntent = new Intent(QuaralioApplication.getAppContext(), LoginFormActivity.class);
      activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activityIntent.putExtra("ERROR_MESSAGE", true);
      activityIntent.putExtra("ERROR_MESSAGE_TEXT", forbiddenMessage);
      startActivity(activityIntent);
    }
  }

  public void showProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Only sets up the screen. The notification itself is handled from onResume.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_notification_resolver);
    extras = getIntent().getExtras();

    // A logged-out user is sent to the login screen with the notification extras plus a
    // NotificationReceived flag, and this activity finishes.
    if (!Session.getCurrentSession().isLoggedIn()) {
      Intent intent = new Intent(this, LoginFormActivity.class);
      extras.putBoolean("net.quaralio.android.NotificationReceived", true);
      intent.putExtras(extras);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      finish();
      return;
    }

    progressBar.getIndeterminateDrawable().setColorFilter(
        ContextCompat.getColor(this, R.color.piction_blue_approx), PorterDuff.Mode.MULTIPLY);
  }

  /**
   * Cancelling every pending call makes each callback return early without touching the UI.
   * Clearing resumed keeps any dialog created afterwards hidden.
   */
  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    cancelCall(versionCall);
    cancelCall(eventCall);
    cancelCall(messageCall);
    cancelCall(teamMembershipsCall);
    cancelCall(teamCall);
    cancelCall(clubsCall);
    if (upgradeDialog != null) {
      upgradeDialog.dismiss();
    }
    if (skipDialog != null) {
      skipDialog.dismiss();
    }
  }

  private void cancelCall(Call<?> call) {
    if (call != null) {
      call.cancel();
    }
  }

  /**
   * Restarts the whole chain from the version check on every resume, reading the same launch
   * extras each time.
   */
  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    checkAppVersion(extras);
  }
}
