package net.quaralio.android.app.activities;

import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import callback.OnReadyCallback;

import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.activities.club.ClubDashboardActivity;

/**
 * Club stack: club dashboard parents, then the dashboard intent. Module 2 marks club context on
 * the target screen.
 */
class ClubLaunchCallback implements OnReadyCallback {
  final NotificationResolverActivity activity;
  final String notificationType;

  ClubLaunchCallback(NotificationResolverActivity activity, String notificationType) {
    this.activity = activity;
    this.notificationType = notificationType;
  }

  @Override
  public void run() {
    if (activity.launchIntent != null) {
      activity.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.launchIntent.putExtra("net.quaralio.android.Module", 2);
    }
    activity.stackBuilder = TaskStackBuilder.create(QuaralioApplication.getAppContext());
    activity.stackBuilder.addParentStack(ClubDashboardActivity.class);

    // Adds the back stack for the notificationActivity
    activity.stackBuilder.addNextIntent(activity.notificationIntent);

    // When a team is also named, a team dashboard entry goes between them, and the team is loaded
    // for the current club member before dispatching.
    if (activity.teamId != null) {
      Intent intent = new Intent(activity.getApplicationContext(), TeamDashboardActivity.class);
      intent.putExtra("net.quaralio.android.Module", 2);
      activity.stackBuilder.addNextIntent(intent);
      activity.loadTeamMembership(new ClubTeamReadyCallback(this, intent));
    } else {
      activity.dispatchNotification(notificationType, null);
    }
  }
}
