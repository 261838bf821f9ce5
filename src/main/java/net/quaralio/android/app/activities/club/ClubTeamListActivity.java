/*
 * Lists the teams of the current club. onCreate requires a current membership, titles the screen
 * with the club name and adds a TeamListFragment given a vertical orientation argument. Club
 * admins get an add action in the menu, which opens TeamFormActivity.
 */
package net.quaralio.android.app.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.activities.TeamFormActivity;
import net.quaralio.android.app.fragments.club.TeamListFragment;
import net.quaralio.android.app.models.club.ClubMembership;

/**
 * Club Team list activity
 */
public class ClubTeamListActivity extends BaseActivity {

    @BindView(R.id.tv_club_name_teams)
    TextView clubNameTeamsTextView;

    private ClubMembership membership;

    @Override
    protected String getScreenName() {
        return "Club Teams List";
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        membership = ClubMembership.getCurrentMembership();

        // Fails at creation time when no membership has been set, before any call to getClub() is
        // made.
        if(membership == null) {
            throw new IllegalArgumentException("HEY DEVELOPER!!! CLUB MEMBERSHIP IS NULL");
        }

        setContentView(R.layout.activity_teams_list);

        // set club name
        String title = membership.getClub().getName() + " " + getString(R.string.teams);
        // The heading is the club name plus the localized teams string, upper-cased; for example,
        // "Riverside" and a string "Teams" give "RIVERSIDE TEAMS".
        clubNameTeamsTextView.setText(title.toUpperCase());

        // set activity title
        setActionBarTitle(getString(R.string.teams));

        // add the team list fragment
        TeamListFragment fragment = new TeamListFragment();
        Bundle args = new Bundle();
        args.putInt("net.quaralio.android.Orientation", LinearLayout.VERTICAL);
        // The arguments are attached before the fragment is added, so they are in place when it is
        // attached.
        fragment.setArguments(args);

        // The fragment is only added on a fresh start, because after recreation the fragment
        // manager restores the earlier one and adding again would stack a second list. In that
        // case the fragment built above is left unused.
        if (savedInstance == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_fragment_container,
                    fragment, TeamListFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add "add" button to menu for club admins
        if (ClubMembership.getCurrentMember().hasClubAdminPermissions()) {
            getMenuInflater().inflate(R.menu.actionbar_menu_add, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_add:
                addNewTeam();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addNewTeam() {
        Intent intent = new Intent(this, TeamFormActivity.class);
        intent.putExtra("net.quaralio.android.Module",
                2);
        startActivity(intent);
    }
}
