/*
 * Shows the current team's events in a child container, with a spinner that picks upcoming,
 * unresponded or past events, and adds a banner ad to the layout. onCreate captures the current
 * team and member. onCreateView inflates the layout and fills the spinner, and each selection
 * swaps the list fragment in fragment_content. It then builds the ad, which needs the inflated
 * view. The field fragment is written by both the spinner handler and the pager adapter, and
 * getCurrentFragment returns whichever list fragment was created last.
 */
package net.quaralio.android.app.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.DashboardActivity;
import net.quaralio.android.app.activities.PublicClass;
import net.quaralio.android.app.activities.SelectEventTypeActivity;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;

public class EventsFragment extends BaseFragment implements UnrespondedEventsFragment.Listener {

    /**
     * Most recently created list fragment, set by the spinner handler or the pager adapter; null
     * until one of them runs.
     */
    private Fragment fragment;
    protected Team currentTeam;
    /**
     * Root view from onCreateView; dfploading, the spinner handler and onDestroyView all read it,
     * so it must be set before they run.
     */
    View view;
    private Member currentMember;
    /**
     * Pager adapter with a fixed count of three pages, in the same order as the spinner labels.
     */
    public class EventsPagerAdapter extends FragmentPagerAdapter {

        public EventsPagerAdapter(FragmentManager fm) {

            super(fm);
        }
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int i) {

            // Each call builds a new list fragment and also stores it in the outer field; for an
            // index outside 0 to 2 the switch matches nothing and null is returned.
            AbstractEventsFragment fragment = null;
            switch (i) {

                case 0:
                    EventsFragment.this.fragment = new UpcomingEventsFragment();
                    fragment = (AbstractEventsFragment) EventsFragment.this.fragment;
                    break;
                case 1:
                    EventsFragment.this.fragment = new UnrespondedEventsFragment();
                    fragment = (UnrespondedEventsFragment) EventsFragment.this.fragment;
                    break;
                case 2:
                    EventsFragment.this.fragment = new PastEventsFragment();
                    fragment = (AbstractEventsFragment) EventsFragment.this.fragment;
                    break;
            }

            return fragment;
        }
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
            // Read once at creation; onCreateOptionsMenu later calls
            // currentMember.hasWritePermission().
            currentTeam = TeamMembership.getCurrentTeam();
            currentMember = TeamMembership.getCurrentMember();

        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            view  = inflater.inflate(R.layout.events, container, false);
            // The label order must match the positions the selection handler tests: 0 upcoming, 1
            // unresponded, 2 past.
            ArrayList<String> spinnerArray = new ArrayList<String>();
            spinnerArray.add(getString(R.string.label_upcoming_events));
            spinnerArray.add(getString(R.string.label_unresponded_events));
            spinnerArray.add(getString(R.string.label_past_events));

            Spinner filterSpinner = (Spinner) view.findViewById(R.id.spinnerFilter);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, spinnerArray);

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            filterSpinner.setAdapter(spinnerArrayAdapter);

            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    Bundle bundle = new Bundle();
                    FragmentTransaction ft=getChildFragmentManager().beginTransaction();
                    // The previous list is removed, so it no longer stays in the child manager.
                    if(fragment!=null){
                        ft.remove(fragment);
                    }
                    // Upcoming is the default, and positions 1 and 2 override it; for example,
                    // position 2 yields a PastEventsFragment, and any other position yields
                    // upcoming.
                    fragment  = new UpcomingEventsFragment();
                    if(position==1)
                    {
                        fragment = new UnrespondedEventsFragment();
                    }
                    else if(position==2)
                    {
                        fragment  = new PastEventsFragment();
                    }
                    bundle.putInt("viewID",view.getId());
                    // Added to fragment_content, the same container refresh searches, so refresh
                    // reaches the list chosen here.
                    ft.add(R.id.fragment_content, fragment);
                    // Unlike commit, this does not throw if the host state is already saved, but
                    // the change may then be lost when the state is restored.
                    ft.commitAllowingStateLoss();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            // Must come after the inflate above, because dfploading looks up mainLayout inside
            // view.
            dfploading();
            return view;
        }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){

        // Assumes the host is a DashboardActivity, or the cast throws. A menu is inflated only
        // when that activity reports tab position 2; members with write permission get the events
        // menu, and all others get the non-organiser menu.
        int selectedTabPosition = ((DashboardActivity)getActivity()).getTabPosition();
        if(selectedTabPosition==2) {
            if (currentMember.hasWritePermission()) {
                inflater.inflate(R.menu.events_actionbar_menu, menu);
            } else {
                inflater.inflate(R.menu.custom_action_non_organiser, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        Log.i(this.getClass().getName(), "Calling onOptionsItemSelected");
        boolean ret;

        // Only create_event is handled here; it opens the event-type picker, and every other item
        // is passed to the superclass.
        if (menu_item.getItemId() == R.id.create_event) {
            showCreateEventForm();
            ret = true;
        }
        else {
            ret = super.onOptionsItemSelected(menu_item);
        }

        return ret;
    }

    @Override
    public void onNoUnrespondedEvents() {

    }

    protected void showCreateEventForm() {

        final Intent intent = new Intent(getActivity(), SelectEventTypeActivity.class);
        startActivity(intent);
    }

    protected void dfploading() {

        // Each call replaces the static PublicClass.adView with a new smart-banner view whose ad
        // unit comes from the current team. The view is attached to mainLayout before
        // PublicClass.loadAd is called.
        PublicClass.adView = new PublisherAdView(this.getActivity());
        PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
        Log.d("AdsLog",PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
        PublicClass.adView.setAdListener(new AdListener() {
        });

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.mainLayout);

        layout.addView(PublicClass.adView);

        PublicClass.loadAd();
    }

    @Override
    public void onDestroyView() {
        // The shared view is destroyed and cleared only while it is still attached to this
        // fragment's mainLayout. If the static field now holds a view attached elsewhere, it is
        // left alone.
        if (PublicClass.adView != null && view != null
                && PublicClass.adView.getParent() == view.findViewById(R.id.mainLayout)) {
            PublicClass.adView.destroy();
            PublicClass.adView = null;
        }
        super.onDestroyView();
    }

    public void refresh(){
        // Searches the child fragment manager by container id and does nothing when nothing
        // is there. Whatever occupies that container must be an AbstractEventsFragment, or the
        // cast throws.
        AbstractEventsFragment frag = (AbstractEventsFragment) getChildFragmentManager().findFragmentById(R.id.fragment_content);

        if(frag != null){
            frag.refresh();
        }
    }

    public Fragment getCurrentFragment(){
        return fragment;
    }
}
