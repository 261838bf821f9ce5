/*
 * Shows club events in two tabs: page 0 is an event invitations list and page 1 is games and
 * results. Both pages get module 2 and the lowercased "upcoming" string as their event type.
 * onCreateView binds the views, sets the pager adapter on the child fragment manager and links the
 * tab strip. It also records each selected page so updateTitle can log a screen view for it. The
 * adapter keeps each page fragment in a field, and refreshEvents clears those fields so that the
 * next rebuild makes new pages. An add action, shown only when the module context allows editing
 * events, opens the event form.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import app.util.AnalyticsTracker;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.EventFormActivity;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.fragments.EventInvitationsFragment;

import app.session.ModuleContext;

public class ClubEventsFragment extends BaseFragment{
    @BindView(R.id.vp_club_events)
    ViewPager viewPager;
    @BindView(R.id.tl_club_events)
    TabLayout tabLayout;

    private EventsPagerAdapter pagerAdapter;
    /**
     * Index of the page being shown. It starts at 0 to match the pager's first page, and
     * onPageSelected updates it before updateTitle reads it.
     */
    private int selectedPage = 0;

    // module 2 is the club module
    private ModuleContext moduleContext = new ModuleContext(2);

    /**
     * Page fragments cached by getItem. They stay null until the pager first asks for their
     * position and again after refreshEvents.
     */
    private ClubGamesFragment gamesResultsFragment;
    private EventInvitationsFragment eventsFragment;

    /**
     * Passes module 2 as an extra, the same module number the ModuleContext field is built with.
     */
    private void openEventForm() {
        Intent eventForm = new Intent(getContext(), EventFormActivity.class);
        eventForm.putExtra("net.quaralio.android.Module", 2);
        startActivity(eventForm);
    }

    /**
     * Asks the adapter to re-query its pages. The cached child fragments are dropped so the pages
     * are rebuilt.
     */
    public void refreshEvents() {
        // The adapter exists only after onCreateView, so an earlier call does nothing and the
        // cached pages are kept.
        if(pagerAdapter != null) {
            eventsFragment = null;
            gamesResultsFragment = null;
            // Because getItemPosition returns POSITION_NONE, the pager treats every current page
            // as removed and calls getItem again. The fields were just nulled, so getItem builds
            // fresh fragments.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs a screen view for selectedPage. It returns early while the fragment is detached, and a
     * page index other than 0 or 1 logs nothing.
     */
    public void updateTitle() {
        if(getActivity() == null) {
            return;
        }
        switch (selectedPage){
            case 0:
                AnalyticsTracker.logScreenView("Club Events", getActivity());
                break;
            case 1:
                AnalyticsTracker.logScreenView("Club Events Game and Results", getActivity());
                break;
        }
    }

    private class EventsPagerAdapter extends FragmentStatePagerAdapter {

        public EventsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 and 1, but getCount limits the pager to
            // those two.
            Fragment fragment = null;
            Bundle args = new Bundle();
            // The bundle is built on every call but is attached only when a page is first created;
            // a cached page keeps the bundle from its creation.
            args.putString("net.quaralio.android.EventEventType", getString(R.string.upcoming).toLowerCase());
            args.putInt("net.quaralio.android.Module", 2);
            switch (position){
                case 0:
                    // Each page is created once and reused until refreshEvents drops it. Its
                    // arguments are set only on creation.
                    if(eventsFragment == null) {
                        eventsFragment = new EventInvitationsFragment();
                        eventsFragment.setArguments(args);
                    }
                    fragment = eventsFragment;
                    break;
                case 1:
                    if(gamesResultsFragment == null) {
                        gamesResultsFragment = new ClubGamesFragment();
                        gamesResultsFragment.setArguments(args);
                    }
                    fragment = gamesResultsFragment;
                    break;

            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged recreate both pages instead
            // of reusing them.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the events title and every other position gets the games and results
            // title.
            if(position == 0){
                return  getString(R.string.events);
            }
            return  getString(R.string.games_and_sign_results);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the add action cannot appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item is inflated only for users allowed to edit events, so onOptionsItemSelected
        // sees it only for them.
        if(moduleContext.canEditEvents()) {
            inflater.inflate(R.menu.actionbar_menu_add, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_events, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The child fragment manager keeps the pages nested in this fragment's lifecycle.
        pagerAdapter = new EventsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectedPage is stored first because updateTitle reads it rather than taking the
                // position as an argument.
                selectedPage = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The add item opens the form and consumes the event; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.actionbar_item_add:
                openEventForm();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
