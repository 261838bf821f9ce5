/*
 * Listens for the result of loading the current user's team memberships and uses it to pick the
 * current membership, then optionally navigates. On success it marks the membership whose id
 * equals memberId as current. If an intent was passed, it starts that intent when a current
 * membership exists, and otherwise opens the login screen. Every other callback is empty, so a
 * failed request neither changes the membership nor navigates.
 */
package net.quaralio.android.app.broadcast_receivers;

import android.content.Context;
import android.content.Intent;

import net.quaralio.android.app.activities.LoginFormActivity;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class TeamMembershipsListener implements Resource.ServerRequestListener {

  private Context context;
  private ResourceCollection<TeamMembership> teamMemberships;
  private long memberId;
  private Intent intent;
  private boolean finish;

  /**
   * Only the first of the optional intents is kept; any others are ignored.
   */
  public TeamMembershipsListener(Context applicationContext, long memberId, Intent ... intent) {
    context = applicationContext;
    this.memberId = memberId;
    finish = finish;
    teamMemberships = new TeamMembershipCollection(Session.getCurrentSession().getUserId());
    // With no intent, a successful response only updates the current membership.
    if (intent != null && intent.length != 0)
      this.intent = intent[0];
    teamMemberships = new TeamMembershipCollection(Session.getCurrentSession().getUserId());
  }

  @Override
  public void serverRequestSuccess(Resource returnedResource) {
    // The returned resource is cast to a TeamMembershipCollection, so any other resource type
    // throws here.
    teamMemberships = (TeamMembershipCollection) returnedResource;
    for (TeamMembership membership : teamMemberships.getResources()) {
      // The loop does not stop at a match, so if two memberships share the id, the last one
      // becomes current.
      if (membership.getId() == memberId) {
        TeamMembership.setCurrentMembership(membership);
      }
    }
    if (intent != null) {
      // The check reads the shared current membership, which may have been set before this
      // response if no id matched.
      if (TeamMembership.getCurrentMembership() != null) {
        context.startActivity(intent);
      } else {
        Intent i = new Intent(context, LoginFormActivity.class);
        // The context passed in is an application context rather than an activity, so starting the
        // login screen from it needs a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
      }
    }
  }

  @Override
  public void serverRequestStarting() {

  }

  @Override
  public void serverRequestConnectionErrorOccured() {

  }

  @Override
  public void serverRequestAPIErrorOccured(int statusCode, String error) {

  }

  @Override
  public void serverRequestTimeoutErrorOccured() {

  }

  @Override
  public void requestGotUnexpectedResponse(String error) {

  }
}
