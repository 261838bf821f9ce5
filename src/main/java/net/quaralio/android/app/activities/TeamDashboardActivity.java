/*
 * Hosts a team's dashboard: a five-page ViewPager driven by a bottom navigation bar, where the
 * shared field selectedTab holds the page index (0 gallery, 1 members, 2 events, 3 team talk, 4
 * more). Pressing a tab sets selectedTab in onNavigationItemSelected. showSelectedTab then moves
 * the pager and sets the toolbar text, and trackSelectedTab logs a screen view. onCreate restores
 * selectedTab from saved state, builds the pager and calls initialise, which wires the navigation
 * listener and may override the tab from a notification extra. onResume then re-selects the
 * navigation item, and the listener shows that tab.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import callbacks.DashboardCallbacks;
import callbacks.ActivityCallbacks;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.AdManagerHelper;
import app.util.AnalyticsTracker;
import app.util.CrashLogger;
import app.util.StringUtils;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.GalleryFragment;
import net.quaralio.android.app.fragments.MembersFragment;
import net.quaralio.android.app.fragments.ModuleFragment;
import net.quaralio.android.app.fragments.MoreFragment;
import net.quaralio.android.app.fragments.TeamEventsFragment;
import net.quaralio.android.app.fragments.TeamtalkFragment;
import net.quaralio.android.app.models.Premium;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

@SuppressWarnings("ConstantConditions")
public class TeamDashboardActivity extends ModuleActivity implements BottomNavigationView.OnNavigationItemSelectedListener
        , ActivityCallbacks
        , DashboardCallbacks {
    @BindView(R.id.vp_team_dashboard)
    ViewPager viewPager;
    @BindView(R.id.bnv_dashboard)
    BottomNavigationView dashboardBottomNavigation;
    @BindView(R.id.rl_main_container)
    RelativeLayout mainContainerRealtivelayout;

    private GalleryFragment galleryFragment;
    private MembersFragment membersFragment;
    private TeamEventsFragment teamEventsFragment;
    private TeamtalkFragment teamtalkFragment;
    private MoreFragment moreFragment;
    private DashboardPagerAdapter pagerAdapter;
    /**
     * Page index shared by the pager and the bottom navigation, 0 to 4 as in getItem; it starts at
     * 2, so the events tab opens when neither saved state nor a notification picks another.
     */
    private int selectedTab = 2;

    /**
     * Club modules show the club name as title with the team name as subtitle; other modules show
     * the my_team string with each word capitalised.
     */
    private void updateTitle() {
        if (module.isClub()) {
            setActionBarTitleAndSubtitle(ClubMembership.getCurrentClub().getName(), TeamMembership.getCurrentTeam().getName());
        } else {
            setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.my_team)));
        }
    }

    @Override
    @SuppressWarnings("fallthrough")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Maps the pressed menu item to its pager index; the steps after the switch run for every
        // item, and selectedTab stays unchanged for items not listed here.
        switch (item.getItemId()) {
            case R.id.action_gallery:
                selectedTab = 0;
                break;
            case R.id.action_members:
                selectedTab = 1;
                break;
            case R.id.action_event:
                selectedTab = 2;
                break;
            case R.id.action_team_talk:
                selectedTab = 3;
                break;
            case R.id.action_more:
                selectedTab = 4;
                break;
            // Finishes the activity and falls through on purpose, so the superclass also handles
            // this item.
            case R.id.drawer_menu_my_teams:
                finish();
            default:
                super.onNavigationItemSelected(item);
                break;
        }

        // Rebuilds the options menu for the new tab before the pager moves and the screen view is
        // logged.
        invalidateOptionsMenu();
        showSelectedTab();
        trackSelectedTab();

        // Returning true lets the navigation bar mark the pressed item as selected.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Club modules get the layout without a drawer and other modules the one with a drawer; it
        // must be set before the views used below.
        setContentView(module.isClub() ? R.layout.activity_team_dashboard_without_drawer : R.layout.activity_team_dashboard_with_drawer);

        if (module.isClub()) {
            // For club modules, writes to the crash log whether this is a fresh start, which
            // activity started this one, and whether the current club and team are null;
            // updateTitle reads both right after.
            CrashLogger.log("Module " + module.getModule() + " isOnSaveInstanceState == null " + (savedInstanceState == null) + "\tcallingActivity: " + (getCallingActivity() != null ? getCallingActivity().getClassName() : "Calling activity is null") + "\tisClub null " + (ClubMembership.getCurrentClub() == null) + "\tis team null " + (TeamMembership.getCurrentTeam() == null));
        }

        updateTitle();

        // On recreation, the tab saved under activeTabPosition in onSaveInstanceState replaces the
        // default 2, so the key must match in both places.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("activeTabPosition");
        }

        // Must run before showSelectedTab, which moves this pager.
        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        showSelectedTab();
        // With five pages, a limit of 4 keeps every other page alive beside the current one,
        // whichever tab is shown.
        viewPager.setOffscreenPageLimit(4);
        initialise();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-selects the navigation item for selectedTab, and the listener set in initialise then
        // runs onNavigationItemSelected to show and log that tab. For example, a TEAMTALK
        // notification sets selectedTab to 3 in initialise; here action_team_talk is selected,
        // page 3 is shown and the title becomes the messages string.
        restoreSelectedTab();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before the superclass call, under the key that onCreate reads back.
        outState.putInt("activeTabPosition", selectedTab);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the subtitle with the current team's name each time the activity becomes
        // visible.
        updateToolbarSubtitle();
    }

    private void initialise() {
        updateToolbarSubtitle();
        showSelectedTab();
        // Registered here, so restoreSelectedTab in onResume reaches onNavigationItemSelected.
        dashboardBottomNavigation.setOnNavigationItemSelectedListener(this);

        // A notification extra overrides the tab: PHOTO_UPLOAD gives 0, EVENT 2 and TEAMTALK 3,
        // and any other value keeps the current tab. The pager was already moved above, so the new
        // tab appears only when onResume selects it.
        if (getIntent().hasExtra("INCOMING_NOTIFICATION")) {
            String notificationType = getIntent().getExtras().getString("INCOMING_NOTIFICATION", "");
            switch (notificationType) {
                case "PHOTO_UPLOAD":
                    selectedTab = 0;
                    break;
                case "EVENT":
                    selectedTab = 2;
                    break;
                case "TEAMTALK":
                    selectedTab = 3;
                    break;
            }
        }

        setupBottomNavigationMenu();

        // Shows an interstitial ad when the premium state asks for ads, or, for club modules, when
        // it asks for club ads.
        Premium premium = module.getCurrentPremium();
        if (premium.shouldLoadAds() || (module.isClub() && premium.shouldLoadClubAds())) {
            AdManagerHelper.showInterstitialAd(this, true, "app_team_dashboard");
        }

        // Finish initialising and show the layout
        mainContainerRealtivelayout.setVisibility(View.VISIBLE);
    }

    private void restoreSelectedTab() {
        // Maps a pager index back to its menu item id, the reverse of onNavigationItemSelected.
        switch (selectedTab) {
            case 0:
                dashboardBottomNavigation.setSelectedItemId(R.id.action_gallery);
                break;
            case 1:
                dashboardBottomNavigation.setSelectedItemId(R.id.action_members);
                break;
            case 2:
                dashboardBottomNavigation.setSelectedItemId(R.id.action_event);
                break;
            case 3:
                dashboardBottomNavigation.setSelectedItemId(R.id.action_team_talk);
                break;
        }
    }

    private void trackSelectedTab() {
        // Logs one screen view per tab, with the name prefixed by Club for club modules.
        switch (selectedTab) {
            case 0:
                AnalyticsTracker.logScreenView(module.isClub() ? "Club Team Gallery" : "Team Gallery", this);
                break;
            case 1:
                AnalyticsTracker.logScreenView(module.isClub() ? "Club Team Members" : "Team Members", this);
                break;
            case 2:
                AnalyticsTracker.logScreenView(module.isClub() ? "Club Team Events" : "Team Events", this);
                break;
            case 3:
                AnalyticsTracker.logScreenView(module.isClub() ? "Club Team Teamtalks" : "Team Teamtalks", this);
                break;
            case 4:
                AnalyticsTracker.logScreenView(module.isClub() ? "Club Team More" : "Team More", this);
                break;
        }
    }

    private void updateToolbarSubtitle() {
        // Changes the subtitle only when a current team exists; with a null team it stays as it
        // was.
        if (TeamMembership.getCurrentTeam() != null) {
            toolbar.setSubtitle(TeamMembership.getCurrentTeam().getName());
        }
    }

    private void setupBottomNavigationMenu() {
        // Unless module.isTeamModule() or module.isOrganiser() is true, replaces the menu with
        // dashboard_bottom_navigation_menu_without_more. The menu is cleared first because
        // inflateMenu adds items to the existing menu.
        if (!(module.isTeamModule() || module.isOrganiser())) {
            dashboardBottomNavigation.getMenu().clear();
            dashboardBottomNavigation.inflateMenu(R.menu.dashboard_bottom_navigation_menu_without_more);
        }
    }

    private void showSelectedTab() {
        // Tab 3 shows the messages string as title with an empty subtitle; every other tab
        // restores the team title and subtitle.
        if (selectedTab == 3) {
            setActionBarTitleAndSubtitle(getString(R.string.messages), "");
        } else {
            updateTitle();
            updateToolbarSubtitle();
        }

        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(selectedTab, false);
    }

    /**
     * Supplies the five dashboard fragments from fields of the activity, so each is created once
     * per activity instance and then reused.
     */
    private class DashboardPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public DashboardPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Creates the fragment for a tab. The pager builds every page (offscreen limit 4), so the
        // tab shown is recorded where it is chosen, not here.
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
            // the position. Each fragment gets the module arguments, and the more tab also gets
            // this activity as its listener.
            switch (position) {
                case 0:
                    if (galleryFragment == null) {
                        galleryFragment = new GalleryFragment();
                        galleryFragment.setArguments(ModuleFragment.newModuleArguments(module.getModule()));
                    }
                    return galleryFragment;
                case 1:
                    if (membersFragment == null) {
                        membersFragment = new MembersFragment();
                        membersFragment.setArguments(ModuleFragment.newModuleArguments(module.getModule()));
                    }
                    return membersFragment;
                case 2:
                    if (teamEventsFragment == null) {
                        teamEventsFragment = new TeamEventsFragment();
                        teamEventsFragment.setArguments(ModuleFragment.newModuleArguments(module.getModule()));
                    }
                    return teamEventsFragment;
                case 3:
                    if (teamtalkFragment == null) {
                        teamtalkFragment = new TeamtalkFragment();
                        teamtalkFragment.setArguments(ModuleFragment.newModuleArguments(module.getModule()));
                    }
                    return teamtalkFragment;
                case 4:
                    if (moreFragment == null) {
                        moreFragment = new MoreFragment();
                        moreFragment.setArguments(ModuleFragment.newModuleArguments(module.getModule()));
                        moreFragment.setListener(TeamDashboardActivity.this);
                    }

                    return moreFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at five, matching positions 0 to 4 in getItem and in selectedTab.
            return 5;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so it asks for its pages again.
            return POSITION_NONE;
        }
    }
}
