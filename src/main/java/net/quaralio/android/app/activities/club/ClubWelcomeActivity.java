package net.quaralio.android.app.activities.club;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.models.club.ClubMembership;

/**
 * Club welcome screen
 */
public class ClubWelcomeActivity extends BaseActivity {

    @BindView(R.id.tv_club_name)
    TextView clubNameTextView;

    /**
     * Read from the intent extra in onCreate. It becomes the current membership only when the
     * dashboard is launched.
     */
    ClubMembership membership;

    @Override
    protected String getScreenName() {
        return "Club Welcome Screen";
    }

    /**
     * Launch dashboard screen and end this activity
     */
    @OnClick(R.id.tv_get_started)
    void getStartedClicked() {
        launchDashboard();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_club_welcome);
        setCustomTeamsActionBar();

        // get the club membership from the extra passed
        if(!getIntent().hasExtra("net.quaralio.android.ClubMembership")) {
            // developer error
            throw new Error("You must pass Club Membership to this activity");
        }

        membership = getIntent().getParcelableExtra("net.quaralio.android.ClubMembership");

        // set club sub domain
        clubNameTextView.setText(membership.getClub().getSubDomain());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, and then the dashboard is launched anyway, so leaving by
        // back still opens the club.
        launchDashboard();
    }

    /**
     * Launch dashboard and end welcome screen
     */
    private void launchDashboard() {
        // set the current membership for access by other activities
        ClubMembership.setCurrentMembership(membership);

        // Builds a back stack with MyClubsActivity under ClubDashboardActivity. Back from the
        // dashboard then leads to the club list rather than to this screen, which finishes.
        TaskStackBuilder builder = TaskStackBuilder.create(this);
        builder.addNextIntent(new Intent(this, MyClubsActivity.class));
        builder.addNextIntent(new Intent(this, ClubDashboardActivity.class));
        builder.startActivities();
        finish();
    }
}
