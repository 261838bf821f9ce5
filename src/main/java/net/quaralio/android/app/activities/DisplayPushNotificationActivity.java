/*
 * Shows the message passed in the launching intent's "notificationMessage" extra. When OK is
 * tapped it opens MyTeamsActivity and finishes itself. It extends ResourceListActivity but returns
 * no adapter and leaves serverRequestStarting empty; its resource collection is built for the
 * current session's user.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class DisplayPushNotificationActivity extends ResourceListActivity<TeamMembership> {
  /**
   * Stays null if the extra is missing, and in that case is passed to setText as null.
   */
  private String notificationMessage;

  @Override
  protected String getScreenName() {
    return "Display Push Notification";
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.display_push_notification);
    getSupportActionBar().hide();

    if (getIntent().getStringExtra("notificationMessage") != null) {
      notificationMessage = getIntent().getStringExtra("notificationMessage");
    }

    ((TextView) findViewById(R.id.notificationMessageTextView)).setText(notificationMessage);

    final Button okButton = (Button) findViewById(R.id.buttonOk);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        Intent mainActIntent = new Intent(QuaralioApplication.getAppContext(), MyTeamsActivity.class);
        startActivity(mainActIntent);
        // Finishing removes this screen from the back stack, so Back from MyTeamsActivity does not
        // return to the notification.
        finish();
      }
    });
  }

  @Override
  protected ArrayAdapter<TeamMembership> createAdapter() {
    return null;
  }

  @Override
  protected ResourceCollection<TeamMembership> createResourceCollection() {
    // Memberships are requested for the signed-in user's id taken from the current Session.
    return new TeamMembershipCollection(Session.getCurrentSession().getUserId());
  }

  @Override
  public void serverRequestStarting() {
  }
}
