/*
 * Continues the club launch once the named team's membership is loaded, passing the team dashboard
 * intent so dispatchNotification can tag it and start the stack.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;

import callback.OnReadyCallback;

class ClubTeamReadyCallback implements OnReadyCallback {
  final ClubLaunchCallback clubLaunch;
  final Intent intent;

  ClubTeamReadyCallback(ClubLaunchCallback clubLaunch, Intent intent) {
    this.clubLaunch = clubLaunch;
    this.intent = intent;
  }

  @Override
  public void run() {
    clubLaunch.activity.dispatchNotification(clubLaunch.notificationType, intent);
  }
}
