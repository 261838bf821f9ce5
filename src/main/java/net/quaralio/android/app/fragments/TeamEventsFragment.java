/*
 * Hosts three event lists (upcoming, unresponded and past) in a ViewPager with linked tabs, and
 * handles the accept, decline and notification actions those lists raise. EventsPagerAdapter
 * creates or recovers each child fragment, caches it in a field and registers this fragment as its
 * filter listener. PageChangeListener and onRefresh use those cached fields and currentPage to
 * refresh only the visible list. Accepting may first show a meetup dialog. Both accept and decline
 * then send a notifications API call whose success refreshes the current list, and onDestroyView
 * cancels whichever calls are still stored.
 */
package net.quaralio.android.app.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import app.ui.MeetupAcceptDialog;
import app.util.ApiClient;
import app.util.ViewUtils;

import listeners.EventActionListener;
import callbacks.DeclineReasonListener;
import callbacks.MeetupOptionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.quaralio.android.app.fragments.eventlists.PastEventsFragment;
import net.quaralio.android.app.fragments.eventlists.UnrespondedEventsFragment;
import net.quaralio.android.app.fragments.eventlists.UpcomingEventsFragment;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.NotificationsActivity;
import net.quaralio.android.app.activities.SelectEventTypeActivity;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

/**
 * Provides the interface to get the list of events of the currently active team.
 */
public class TeamEventsFragment extends ModuleFragment implements EventActionListener {

    @BindView(R.id.vp_events)
    ViewPager eventsViewPager;

    /**
     * Index of the page shown, from 0 to 2. It stays -1 until selectPage or a page change sets it,
     * and until then onRefresh does nothing because no case matches -1.
     */
    private int currentPage = -1;

    @BindView(R.id.tl_tabs)
    TabLayout tabLayout;

    /**
     * Cached child lists, filled by getItem or by instantiateItem when the pager recovers
     * fragments. Each stays null until its page is first created, which is why every use is
     * null-checked.
     */
    private UpcomingEventsFragment upcomingFragment;
    private UnrespondedEventsFragment unrespondedFragment;
    private PastEventsFragment pastFragment;

    /**
     * One Notification is reused for every accept and decline, and each action overwrites its id,
     * team and event before sending.
     */
    private Notification notification = new Notification();
    private EventsPagerAdapter pagerAdapter;

    /**
     * Only the latest call of each kind is kept, so that onDestroyView can cancel it. A second
     * accept sent before the first returns replaces the reference.
     */
    private Call<Void> acceptCall;
    private Call<Void> declineCall;

    /**
     * Skips the pager update when the page is already current, and passing false jumps without the
     * slide animation. Example: with currentPage at -1, selectPage(0) stores 0 and moves the
     * pager.
     */
    private void selectPage(int page){
        if (currentPage == page) {
            return;
        }
        currentPage = page;
        eventsViewPager.setCurrentItem(page, false);
    }

    /**
     * Registers a listener that restyles a tab's text whenever the selection changes: 16 sp bold
     * for the selected tab and 14 sp regular for the tab left, both without all caps. Only the
     * TextView children of the tab view are touched, and reselection leaves the style unchanged.
     */
    private void styleTabFonts() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < tab.view.getChildCount(); i++) {
                    View tabView = tab.view.getChildAt(i);
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        tabTextView.setTextSize(16);
                        tabTextView.setAllCaps(false);
                        // The typeface is loaded from assets on each selection, and getActivity()
                        // must return an activity here, so the fragment has to be attached.
                        tabTextView.setTypeface(Typeface.createFromAsset(getActivity().getResources().getAssets(),
                                "fonts/roboto_bold.ttf"));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                for (int i = 0; i < tab.view.getChildCount(); i++) {
                    View tabView = tab.view.getChildAt(i);
                    if (tabView instanceof TextView) {
                        TextView tabTextView = (TextView) tabView;
                        tabTextView.setTextSize(14);
                        tabTextView.setAllCaps(false);
                        tabTextView.setTypeface(Typeface.createFromAsset(getActivity().getResources().getAssets(),
                                "fonts/roboto_regular.ttf"));
                    }
                }
            }
        });
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu( true );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        // The add button is inflated only when the module allows editing events, so
        // openEventTypePicker can only be reached in that case.
        if (module.canEditEvents()) {
            inflater.inflate( R.menu.actionbar_menu_round_add, menu );
        }
        super.onCreateOptionsMenu( menu, inflater );

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId() ) {
            case R.id.actionbar_item_add:
                openEventTypePicker();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    private void openEventTypePicker() {
        // Ignores a late menu tap that arrives after the fragment is detached, when there is no
        // context to build the Intent with.
        if (!isAdded()) {
            return;
        }

        Intent intent = new Intent(getContext(), SelectEventTypeActivity.class);
        // Forwards the module value under the same key that the child lists receive in getItem.
        intent.putExtra("net.quaralio.android.Module", module.getModule());
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState  );
        View result = inflater.inflate( R.layout.fragment_events, container, false );
        // The binder is stored in the inherited unbinder field.
        unbinder = ButterKnife.bind( this, result );

        // The tab listener is added before setupWithViewPager so that the tab selection made below
        // passes through it. The adapter is set before the tabs are linked, because the tabs take
        // their titles from getPageTitle.
        styleTabFonts();
        selectPage(0);
        pagerAdapter = new EventsPagerAdapter(getChildFragmentManager());

        PageChangeListener pageChangeListener = new PageChangeListener();
        eventsViewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive, so the cached child fragments stay attached
        // while the user swipes.
        eventsViewPager.setOffscreenPageLimit(2);
        eventsViewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setupWithViewPager(eventsViewPager);
        // Selects the first tab to match page 0, which selectPage chose above.
        tabLayout.getTabAt(0).select();

        return result;
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending accept or decline request. Their onFailure handlers check isCanceled
        // and return, so no error is shown once the view is gone.
        if (acceptCall != null) {
            acceptCall.cancel();
        }

        if (declineCall != null) {
            declineCall.cancel();
        }

        super.onDestroyView();
    }

    @Override
    public void openNotifications( Event event ) {
        Intent intent = new Intent( getContext(), NotificationsActivity.class );
        // The event is passed as a Parcelable extra under this key.
        intent.putExtra( "net.quaralio.android.Event", (Parcelable) event );
        startActivity( intent );
    }

    @Override
    protected void onRefresh() {
        // Forwards a refresh to the list on the current page only, using the same positions as the
        // adapter. A child that has not been created yet is skipped.
        switch (currentPage) {
            case 0:
                if (upcomingFragment != null) {
                    upcomingFragment.onRefresh();
                }
                break;
            case 1:
                if (unrespondedFragment != null) {
                    unrespondedFragment.onRefresh();
                }
                break;
            case 2:
                if (pastFragment != null) {
                    pastFragment.onRefresh();
                }
                break;
        }
    }

    @Override
    public void acceptEvent( final Event event ) {
        // The shared Notification is filled before any branch, so the dialog callback that runs
        // later sends the same values.
        notification.setId(event.getNotificationId());
        notification.setTeamId(TeamMembership.getTeamId());
        notification.setEventId(event.getId());

        if (event.hasMeetup()) {
            // The dialog appears only when the meet location differs from the venue, because a
            // meetup at the venue offers nothing to choose. Example: when the meet location equals
            // the venue, the code goes straight to sendAcceptance with meetup false.
            if (!event.getMeetLocation().equals(event.getVenue())) {
                MeetupOptionListener l = new MeetupOptionListener() {
                    @Override
                    public void onOptionSelected(boolean join) {
                        sendAcceptance(notification, join, event);
                    }
                };

                // The dialog is created here, and the option chosen in it reaches sendAcceptance
                // through the listener.
                new MeetupAcceptDialog(getContext(), event, moduleName, l);

            } else {
                sendAcceptance(notification, false, event);
            }
        } else {
            sendAcceptance(notification, false, event);
        }
    }

    /**
     * Sends club, team, event and the meetup choice, then refreshes the current list on success.
     * HTTP errors go to showResponseError, and network failures go to showThrowableError unless
     * the call was cancelled.
     */
    protected void sendAcceptance(Notification notification, boolean meetup, Event event) {
        acceptCall = ApiClient.getNotificationsApi().accept(
                notification.getId(),
                ClubMembership.getClubId(),
                TeamMembership.getTeamId(),
                event.getId(),
                meetup
        );
        acceptCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> body) {
                if (!body.isSuccessful()) {
                    showResponseError(body);
                    return;
                }

                // The refresh targets the visible page, which can differ from the list that raised
                // the action if the user has swiped since.
                onRefresh();
            }
        });
    }

    /**
     * Works like acceptance, but sends the reason as a text body and calls hideProgress after the
     * refresh on success.
     */
    public void declineEvent( final Event event, String reason ) {
        notification.setId(event.getNotificationId());
        notification.setTeamId(TeamMembership.getTeamId());
        notification.setEventId(event.getId());

        declineCall = ApiClient.getNotificationsApi().decline(notification.getId(), ClubMembership.getClubId(),
                TeamMembership.getTeamId(), event.getId(), ApiClient.getTextBody(reason));
        declineCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                showThrowableError(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> body) {
                if (!body.isSuccessful()) {
                    showResponseError(body);
                    return;
                }

                onRefresh();
                hideProgress();
            }
        });
    }

    @Override
    public void promptDecline( final Event event ) {
        // Declining takes two steps: the dialog collects a reason, and only then is the request
        // sent.
        ViewUtils.showDeclineDialog(getContext(), new DeclineReasonListener() {
            @Override
            public void onReasonEntered(String reason) {
                declineEvent(event, reason);
            }
        });
    }

    /**
     * Fixed three-page adapter in which positions 0, 1 and 2 mean upcoming, unresponded and past
     * throughout this class.
     */
    class EventsPagerAdapter extends FragmentPagerAdapter {

        public EventsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.upcoming);

                case 1:
                    return getString(R.string.unresponded);

                case 2:
                    return getString(R.string.past);
            }
            // Any other position gets an empty title.
            return "";
        }

        /**
         * Returns the cached fragment when one exists. Otherwise it builds the fragment with the
         * module and the lowercased page title as its event type, so that type comes from the
         * string resource.
         */
        @Override
        public Fragment getItem(int i) {
            Bundle args = new Bundle();
            // The bundle is built on every call but used only when a new fragment is created.
            args.putInt("net.quaralio.android.Module", module.getModule());

            switch (i) {
                case 0:
                    if (upcomingFragment != null) {
                        return upcomingFragment;
                    }

                    upcomingFragment = new UpcomingEventsFragment();
                    upcomingFragment.setFilterListener(TeamEventsFragment.this);
                    args.putString("net.quaralio.android.EventEventType", getString(R.string.upcoming).toLowerCase());
                    upcomingFragment.setArguments(args);

                    return upcomingFragment;

                case 1:
                    if (unrespondedFragment != null) {
                        return unrespondedFragment;
                    }

                    unrespondedFragment = new UnrespondedEventsFragment();

                    unrespondedFragment.setFilterListener(TeamEventsFragment.this);

                    args.putString("net.quaralio.android.EventEventType", getString(R.string.unresponded).toLowerCase());
                    unrespondedFragment.setArguments(args);

                    return unrespondedFragment;
                case 2:
                    if (pastFragment != null) {
                        return pastFragment;
                    }

                    pastFragment = new PastEventsFragment();

                    pastFragment.setFilterListener(TeamEventsFragment.this);

                    args.putString("net.quaralio.android.EventEventType", getString(R.string.past).toLowerCase());
                    pastFragment.setArguments(args);

                    return pastFragment;
            }
            // Reached only for a position outside 0 to 2, which getCount never yields.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * When FragmentPagerAdapter finds an existing fragment in the FragmentManager (for example
         * after a configuration change), it does not call getItem. This override therefore
         * recaches whichever instance comes back and reattaches this fragment as its listener.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    upcomingFragment = (UpcomingEventsFragment) fragment;
                    upcomingFragment.setFilterListener(TeamEventsFragment.this);
                    break;
                case 1:
                    unrespondedFragment = (UnrespondedEventsFragment) fragment;
                    unrespondedFragment.setFilterListener(TeamEventsFragment.this);
                    break;
                case 2:
                    pastFragment = (PastEventsFragment) fragment;
                    pastFragment.setFilterListener(TeamEventsFragment.this);
                    break;
            }
            return fragment;
        }

    }

    /**
     * Records the page the user lands on and refreshes that list, so every tab switch reloads the
     * list shown.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Stored first, so that onRefresh and the action callbacks target this page.
            currentPage = position;
            switch (position) {
                case 0:
                    if (upcomingFragment != null) {
                        upcomingFragment.onRefresh();
                    }
                    break;
                case 1:
                    if (unrespondedFragment != null) {
                        unrespondedFragment.onRefresh();
                    }
                    break;
                case 2:
                    if (pastFragment != null) {
                        pastFragment.onRefresh();
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
