/*
 * Runs a club dashboard with four tabs (home, events, members, more) held in a view pager and
 * switched from a bottom navigation bar. Selecting a navigation item moves the pager to the
 * matching index without animation, then trackTab records or refreshes that screen. The inner
 * adapter builds each tab fragment on demand. Through instantiateItem it also keeps the activity's
 * fragment fields pointing at the instances the fragment manager actually attaches, so showMember
 * and trackTab act on live fragments. The toolbar subtitle is refreshed from the current club on
 * every start.
 */
package net.quaralio.android.app.activities.club;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import callbacks.ActivityCallbacks;
import callbacks.DashboardCallbacks;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.util.AnalyticsTracker;
import app.util.StringUtils;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.fragments.MembersFragment;
import net.quaralio.android.app.fragments.MoreFragment;
import net.quaralio.android.app.fragments.ModuleFragment;
import net.quaralio.android.app.fragments.club.ClubEventsFragment;
import net.quaralio.android.app.fragments.club.ClubHomeFragment;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;

public class ClubDashboardActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ActivityCallbacks, DashboardCallbacks {

    @BindView(R.id.vp_club_dashboard) CustomizablePagingViewPager viewPager;
    @BindView(R.id.bnv_club_dashboard) BottomNavigationView bottomNavigation;

    private ClubHomeFragment homeFragment;
    private MembersFragment membersFragment;
    private MoreFragment moreFragment;
    private ClubEventsFragment eventsFragment;

    private ClubPagerAdapter pagerAdapter;

    /**
     * Tab indices match the adapter positions. The events tab logs no screen view here; it only
     * asks the events fragment to update its title, and does nothing if that fragment does not
     * exist yet. Indices outside 0 to 3 are ignored.
     */
    private void trackTab(int tab){
        switch (tab)
        {
            case 0:
                AnalyticsTracker.logScreenView("Club Home", this);
                break;
            case 1:
                if (eventsFragment != null) {
                    eventsFragment.updateTitle();
                }
                break;
            case 2:
                AnalyticsTracker.logScreenView("Club Members", this);
                break;
            case 3:
                AnalyticsTracker.logScreenView("Club More", this);
                break;
        }
    }


    /**
     * If the members tab has never been instantiated, the member is dropped silently.
     */
    public void showMember(Member member){
        if (membersFragment != null) {
            membersFragment.replaceMember(member);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        invalidateOptionsMenu();

        // With four pages, a limit of 4 keeps every other tab alive, so switching back does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);

        switch (item.getItemId()) {
            case R.id.action_home:
                viewPager.setCurrentItem(0, false);
                trackTab(0);
                break;
            case R.id.action_events:
                viewPager.setCurrentItem(1, false);
                trackTab(1);
                break;
            case R.id.action_members:
                viewPager.setCurrentItem(2, false);
                trackTab(2);
                break;
            case R.id.action_more:
                viewPager.setCurrentItem(3, false);
                trackTab(3);
                break;
            default:
                // Unknown ids go to the base class, but the method still returns true, so the
                // bottom bar still marks the item as selected.
                super.onNavigationItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        TeamMembership.removeCurrentMembership(this);

        setContentView(R.layout.activity_club_dashboard);
        setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.my_club)));

        viewPager.setPagingEnabled(false);
        pagerAdapter = new ClubPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // ViewPager treats limits below 1 as 1, so at first only the current page and its
        // neighbour are built. onResume later widens this to 4.
        viewPager.setOffscreenPageLimit(0);
        // The adapter's override refreshes events if that fragment exists. Because getItemPosition
        // always returns POSITION_NONE, the pager then rebuilds its pages.
        pagerAdapter.notifyDataSetChanged();

        // Only the value "EVENT" is acted on. Any other value, or an empty one, leaves the pager
        // on tab 0.
        if (getIntent().hasExtra("INCOMING_NOTIFICATION")) {
            switch (getIntent().getExtras().getString("INCOMING_NOTIFICATION", "")) {
                case "EVENT":
                    viewPager.setCurrentItem(1, false);
                    bottomNavigation.setSelectedItemId(R.id.action_events);
                    break;
            }
        }
        // The listener is attached only on the next line, so the setSelectedItemId call above does
        // not fire onNavigationItemSelected. This line is the only record of the starting tab.
        trackTab(viewPager.getCurrentItem());
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();

        TeamMembership.clearMembership(this);

        // This runs on every resume, including the first, so all four pages stay attached from
        // then on.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void onStart(){
        super.onStart();
        if (ClubMembership.getCurrentClub() != null) {
            toolbar.setSubtitle(ClubMembership.getCurrentClub().getName());
        }
    }

    private class ClubPagerAdapter extends FragmentPagerAdapter {

        ClubPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Each fragment is created once, cached in the activity field, and given the
                    // same newModuleArguments(2) value.
                    if (homeFragment == null) {
                        homeFragment = new ClubHomeFragment();
                        homeFragment.setArguments(ModuleFragment.newModuleArguments(2));
                    }
                    return homeFragment;
                case 1:
                    if (eventsFragment == null) {
                        eventsFragment = new ClubEventsFragment();
                        eventsFragment.setArguments(ModuleFragment.newModuleArguments(2));
                    }
                    return eventsFragment;
                case 2:
                    if (membersFragment == null) {
                        membersFragment = new MembersFragment();
                        membersFragment.setArguments(ModuleFragment.newModuleArguments(2));
                    }
                    return membersFragment;
                case 3:
                    if (moreFragment == null) {
                        moreFragment = new MoreFragment();
                        moreFragment.setArguments(ModuleFragment.newModuleArguments(2));
                        // The listener is also set in instantiateItem, because a fragment restored
                        // by the fragment manager never passes through getItem.
                        moreFragment.setListener(ClubDashboardActivity.this);
                    }
                    return moreFragment;
                default:
                    // Not reached by the pager, since getCount limits positions to 0 to 3.
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already held by the manager and skips getItem
            // in that case. For example, after recreation eventsFragment starts null, getItem is
            // not called for position 1, and this assignment restores the field.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    homeFragment = (ClubHomeFragment) fragment;
                    break;
                case 1:
                    eventsFragment = (ClubEventsFragment) fragment;
                    break;
                case 2:
                    membersFragment = (MembersFragment) fragment;
                    break;
                case 3:
                    moreFragment = (MoreFragment) fragment;
                    moreFragment.setListener(ClubDashboardActivity.this);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() { return 4; }

        // Makes the pager recreate its pages whenever the data set changes
        @Override
        public int getItemPosition(Object item) {
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // The refresh runs before the pager is told to rebuild its pages.
            if (eventsFragment != null) {
                eventsFragment.refreshEvents();
            }
            super.notifyDataSetChanged();
        }
    }
}
