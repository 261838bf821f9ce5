/*
 * Hosts the team dashboard: a ViewPager of four fragments (photos, members, events, messages) kept
 * in step with five action-bar tabs, the fifth of which opens an options dialog instead of a page.
 * onCreate builds the tabs and the adapter only when TeamMembership has a current membership with
 * a team; otherwise it shows an error toast and finishes. Tab clicks move the pager through
 * onTabSelected, and swipes move the tab and rebuild the action-bar layout through the page-change
 * listener, with tabPosition and lastTabPosition tracking the page in view. The options dialog
 * either opens other activities, or calls getFull on currentMember and, on success, opens the
 * profile of the member returned.
 */
package net.quaralio.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.EventsFragment;
import net.quaralio.android.app.fragments.MemberListFragment;
import net.quaralio.android.app.fragments.MessagesFragment;
import net.quaralio.android.app.fragments.PhotosFragment;
import net.quaralio.android.app.fragments.UnrespondedEventsFragment;
import net.quaralio.android.app.fragments.UpcomingEventsFragment;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.pagers.CustomizablePagingViewPager;
import net.quaralio.android.framework.rest.core.Resource;

public class DashboardActivity extends BaseActivity implements ActionBar.TabListener, UnrespondedEventsFragment.Listener {

    /**
     * Set to this in onCreate, so it is null until then.
     */
    public BaseActivity activity;

    public static final String EVENT_MODEL = "eventModel";
    protected Event event;

    /**
     * Fragment references that PagerAdapter.getItem writes when the pager creates a page.
     * onPageSelected also creates one if the field is still null, so that it always has an object
     * to cast and query for its animation flag.
     */
    private Fragment eventsFragment;
    private Fragment photosFragment;
    private Fragment membersFragment;
    private Fragment messagesFragment;
    /**
     * Boolean extra key that showEditTeamForm sets to true on the TeamFormActivity intent.
     */
    public static final String EDIT_TEAM_REQUEST_FROM_DASHBOARD = "edit_team_request_from_dashboard";
    /**
     * Request code for starting TeamFormActivity from showEditTeamForm.
     */
    private static final int REQUEST_CODE_EDIT_TEAM = 1;
    /**
     * Request code for starting MemberProfileActivity from showMemberProfile.
     */
    private static final int REQUEST_CODE_VIEW_MEMBER = 3;
    /**
     * Intent extra key read in onCreate to choose the starting page from the kind of notification
     * that opened the dashboard.
     */
    public static final String INCOMING_NOTIFICATION = "INCOMING_NOTIFICATION";

    ActionBar actionBar;
    CustomizablePagingViewPager viewPager;
    PagerAdapter pagerAdapter;
    /**
     * Index of the page in view. It starts at 2 (events), may be replaced by the saved state or
     * the notification extra, and is then updated on every page change.
     */
    private int tabPosition = 2;
    /**
     * Last page chosen through one of tabs 0 to 3, and 0 until onTabSelected first runs. The
     * options dialog and onResume use it to move the selection back off the options tab.
     */
    int lastTabPosition;

    /**
     * Holds only the team id and the membership id at first. It is replaced by the full Member
     * that getFull returns when a profile is requested.
     */
    Member currentMember;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        activity = this;

        viewPager = (CustomizablePagingViewPager) findViewById(R.id.viewPager);
        currentMember = new Member();

        // Both the membership and its team must exist. Everything below, including the assignment
        // of actionBar, runs only on this path.
        if (TeamMembership.getCurrentMembership() != null && TeamMembership.getCurrentMembership().getTeam() != null) {


            currentMember.setTeamId(TeamMembership.getCurrentMembership().getTeam().getId());
            // The membership id is used as this member's id.
            currentMember.setId(TeamMembership.getCurrentMembership().getId());

            // The custom bar view is inflated with no parent and set on the action bar after the
            // tabs are added.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customActionBarView = inflater.inflate(
                    R.layout.custom_teams_action_bar_layout,
                    null);
            actionBar = getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            actionBar.setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Add tabs with their custom views and TabListener
            actionBar.addTab(actionBar.newTab().setCustomView(R.layout.dashboard_photos).setTabListener(this));
            actionBar.addTab(actionBar.newTab().setCustomView(R.layout.dashboard_members).setTabListener(this));
            actionBar.addTab(actionBar.newTab().setCustomView(R.layout.dashboard_events).setTabListener(this));
            actionBar.addTab(actionBar.newTab().setCustomView(R.layout.dashboard_messages).setTabListener(this));
            // The fifth tab (index 4) has no pager page. Tabs 0 to 3 line up with pager pages 0 to
            // 3, and selecting index 4 opens the options dialog instead.
            actionBar.addTab(actionBar.newTab().setCustomView(R.layout.dashboard_menu).setTabListener(this));
            getSupportActionBar().setCustomView(customActionBarView);



            // Restores the tab saved under "tab" in onSaveInstanceState. It is selected once the
            // adapter is set below.
            if (savedInstanceState != null && savedInstanceState.getInt("tab", 2) < 4) {
                // The check for values below 4 keeps the options tab from being restored as the
                // start page. For example, a saved value of 4 leaves tabPosition at 2.
                tabPosition = savedInstanceState.getInt("tab", 2);
            }

            // The adapter reports four pages, and its getItem fills the fragment fields as the
            // pager asks for each page.
            pagerAdapter = new PagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // A limit of three pages on each side covers all four pages, so no page is torn down
            // while swiping.
            viewPager.setOffscreenPageLimit(3);

            pagerAdapter.notifyDataSetChanged();
            // When this changes the selected tab, it triggers onTabSelected, which also moves the
            // pager and sets lastTabPosition. setCurrentItem makes the move directly in either
            // case.
            actionBar.setSelectedNavigationItem(tabPosition);
            viewPager.setCurrentItem(tabPosition);

            // The first layout always uses the events title, whatever tabPosition is. Later titles
            // come from onPageSelected.
            setActionBarLayout(TeamMembership.getCurrentTeam(), getString(R.string.events), true);

            if (getIntent().getExtras() != null) {
                // A notification extra overrides the restored tab: EVENT selects page 2, TEAMTALK
                // page 3 and PHOTO_UPLOAD page 0. Any other value leaves the current selection as
                // it is.
                if (getIntent().getExtras().getString(INCOMING_NOTIFICATION) != null) {
                    String incomingNotification = getIntent().getExtras().getString(INCOMING_NOTIFICATION);
                    if (incomingNotification.equals("EVENT")) {
                        tabPosition = 2;
                        actionBar.setSelectedNavigationItem(2);
                        viewPager.setCurrentItem(2);
                    } else if (incomingNotification.equals("TEAMTALK")) {
                        tabPosition = 3;
                        actionBar.setSelectedNavigationItem(3);
                        viewPager.setCurrentItem(3);
                    } else if (incomingNotification.equals("PHOTO_UPLOAD")) {
                        tabPosition = 0;
                        actionBar.setSelectedNavigationItem(0);
                        viewPager.setCurrentItem(0);
                    }
                }
            }

            // The listener is registered after the initial selections, so the moves above do not
            // pass through onPageSelected.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Clears the old title and subtitle before setActionBarLayout fills in the
                    // ones for the new page.
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setSubtitle("");
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    tabPosition = position;
                    // Asks for the options menu to be rebuilt for the new page.
                    invalidateOptionsMenu();
                    switch (position) {

                        case 0:
                            // A fragment is created here only if getItem has not yet run for this
                            // page, so the cast and the shouldShowAnimation call below always have
                            // an object.
                            if (photosFragment == null) {
                                photosFragment = new PhotosFragment();
                            }
                            setActionBarLayout(TeamMembership.getCurrentTeam(), getString(R.string.team_photos), ((PhotosFragment) photosFragment).shouldShowAnimation());
                            break;

                        case 1:
                            if (membersFragment == null) {
                                membersFragment = new MemberListFragment();
                            }
                            setActionBarLayout(TeamMembership.getCurrentTeam(), getString(R.string.members_label), ((MemberListFragment) membersFragment).shouldShowAnimation());
                            break;

                        case 2:
                            if (eventsFragment == null) {
                                eventsFragment = new EventsFragment();
                            }
                            // The layout depends on which sub-page EventsFragment shows. Only the
                            // upcoming sub-page, seen by a member with write permission, gets the
                            // layout built with that sub-page's animation flag; every other case
                            // gets the non-organiser layout.
                            if (((EventsFragment) eventsFragment).getCurrentFragment() instanceof UpcomingEventsFragment) {
                                if (TeamMembership.getCurrentMember().hasWritePermission()) {
                                    setActionBarLayout(TeamMembership.getCurrentTeam(), getString(R.string.events),
                                            ((UpcomingEventsFragment) ((EventsFragment) eventsFragment).getCurrentFragment()).shouldShowAnimation());

                                } else {
                                    setActionBarLayoutNonOrganise(TeamMembership.getCurrentTeam(), getString(R.string.events), true);
                                }
                            } else {
                                setActionBarLayoutNonOrganise(TeamMembership.getCurrentTeam(), getString(R.string.events), true);
                            }
                            break;

                        case 3:
                            if (messagesFragment == null) {
                                messagesFragment = new MessagesFragment();
                            }

                            // A null restriction counts as unrestricted. When it is true, a member
                            // who is neither organiser nor co-organiser gets the non-organiser
                            // layout; for example, a co-organiser under the restriction still gets
                            // the full layout.
                            if (TeamMembership.getCurrentMembership().getTeamtalkPostsOnlyAvailableToOrganisers() != null && TeamMembership.getCurrentMembership().getTeamtalkPostsOnlyAvailableToOrganisers() && !TeamMembership.getCurrentMember().isAnOrganiser() && !TeamMembership.getCurrentMember().isCoOrganiser()) {
                                setActionBarLayoutNonOrganise(TeamMembership.getCurrentTeam(), getString(R.string.teamtalk), true);
                            } else {
                                setActionBarLayout(TeamMembership.getCurrentTeam(), getString(R.string.teamtalk), !((MessagesFragment) messagesFragment).shouldShowAnimation());
                            }
                            break;

                        // Positions above 3 do not arise, because getCount returns 4.
                        default:
                            break;
                    }
                    // Keeps the tab bar in step with swipes. The resulting onTabSelected calls
                    // setCurrentItem on the page already shown, which does not fire onPageSelected
                    // again, so the two listeners do not loop.
                    actionBar.setSelectedNavigationItem(position);

                }
            });


        } else {
            Toast.makeText(this, getString(R.string.smth_went_wrong), Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
     * position. Each new fragment is stored in the matching field so that onPageSelected can query
     * it.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page it holds as changed.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int pos) {

            switch (pos) {
                case 0:
                    photosFragment = new PhotosFragment();
                    return photosFragment;
                case 1:
                    membersFragment = new MemberListFragment();
                    return membersFragment;
                case 2:
                    eventsFragment = new EventsFragment();
                    return eventsFragment;
                case 3:
                    messagesFragment = new MessagesFragment();
                    return messagesFragment;

                default:
                    // Not reached while getCount returns 4.
                    return null;

            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected tab index. This can be 4 if the options tab is selected, a value
        // onCreate ignores on restore.
        outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Moves the selection back to the last page tab, so the options tab does not stay selected
        // when the activity returns.
        actionBar.setSelectedNavigationItem(lastTabPosition);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // Index 4 is the options tab. It opens the dialog and leaves lastTabPosition unchanged, so
        // the dialog can return to that page.
        if (tab.getPosition() != 4) {
            viewPager.setCurrentItem(tab.getPosition());
            lastTabPosition = tab.getPosition();
        } else {
            showDialogOptions();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(this.getClass().getName(), "Calling onOptionsItemSelected");


        item.getItemId();

        // Every item is passed on to BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    public int getTabPosition() {
        return tabPosition;
    }

    @Override
    public void onNoUnrespondedEvents() {
    }

    /**
     * Builds the option list by role. A primary organiser gets four entries (edit team, edit own
     * profile, manage groups, close); everyone else gets two (edit own profile, close). Each click
     * handler and the dismiss listener reselect lastTabPosition, so the options tab does not stay
     * selected.
     */
    protected void showDialogOptions() {

        final CharSequence[] items = {getString(R.string.edit_team), getString(R.string.edit_team_profile),
                getString(R.string.manage_groups), getString(R.string.close_label)};

        final CharSequence[] itemsNonOrganiser = {getString(R.string.edit_team_profile), getString(R.string.close_label)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (TeamMembership.getCurrentMember().isPrimaryOrganiser()) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    switch (item) {
                        case 0:
                            showEditTeamForm();
                            break;
                        case 1:
                            // The listener is registered first, and getFull then starts the
                            // request. On success the returned Member replaces currentMember and
                            // its profile opens; the other outcomes do nothing.
                            currentMember.addServerRequestListener(new Resource.ServerRequestListener() {

                                @Override
                                public void serverRequestSuccess(Resource returnedResource) {
                                    currentMember = (Member) returnedResource;
                                    showMemberProfile(currentMember);
                                }

                                @Override
                                public void serverRequestStarting() {
                                }

                                @Override
                                public void serverRequestConnectionErrorOccured() {
                                }

                                @Override
                                public void serverRequestAPIErrorOccured(int statusCode, String errorResponseString) {
                                }

                                @Override
                                public void serverRequestTimeoutErrorOccured() {
                                }

                                @Override
                                public void requestGotUnexpectedResponse(String errorMessage) {
                                }
                            });
                            currentMember.getFull();
                            break;
                        case 2:
                            openManageGroups();
                            break;
                        case 3:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                    // Returns the tab selection to the last page, moving it off the options tab.
                    actionBar.setSelectedNavigationItem(lastTabPosition);
                }
            });
        } else {
            builder.setItems(itemsNonOrganiser, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    switch (item) {
                        case 0:
                            // This is the same profile fetch as in the organiser list, placed at
                            // index 0 here.
                            currentMember.addServerRequestListener(new Resource.ServerRequestListener() {

                                @Override
                                public void serverRequestSuccess(Resource returnedResource) {
                                    currentMember = (Member) returnedResource;
                                    showMemberProfile(currentMember);
                                }

                                @Override
                                public void serverRequestStarting() {
                                }

                                @Override
                                public void serverRequestConnectionErrorOccured() {
                                }

                                @Override
                                public void serverRequestAPIErrorOccured(int statusCode, String errorResponseString) {
                                }

                                @Override
                                public void serverRequestTimeoutErrorOccured() {
                                }

                                @Override
                                public void requestGotUnexpectedResponse(String errorMessage) {
                                }
                            });
                            currentMember.getFull();
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                    actionBar.setSelectedNavigationItem(lastTabPosition);
                }
            });
        }
        final AlertDialog alert = builder.create();



        // Runs on every dismissal, including back or an outside touch, so the options tab is
        // deselected even when no item is clicked.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                alert.dismiss();
                actionBar.setSelectedNavigationItem(lastTabPosition);
            }
        });
        alert.show();
    }

    protected void showEditTeamForm() {
        Intent intent = new Intent(this, TeamFormActivity.class);
        // The current membership is sent as the form model. The cast throws ClassCastException if
        // it is not Serializable.
        intent.putExtra("formModel", (java.io.Serializable) TeamMembership.getCurrentMembership());
        intent.putExtra(EDIT_TEAM_REQUEST_FROM_DASHBOARD, true);
        startActivityForResult(intent, REQUEST_CODE_EDIT_TEAM);
    }

    protected void showMemberProfile(Member member) {
        Intent intent = new Intent(this, MemberProfileActivity.class);
        // The member travels as a Serializable extra under memberModel.
        intent.putExtra("memberModel", (java.io.Serializable) member);
        startActivityForResult(intent, REQUEST_CODE_VIEW_MEMBER);
    }

    /**
     * Package-private; ManageOptionsClickListener calls it. It starts the activity without a
     * request code.
     */
    final void openManageGroups() {
        Intent intent = new Intent(this, TeamGroupListActivity.class);
        startActivity(intent);
    }

    @Override
    public void RibbonMenuItemClick(int resID) {
        // The dashboard entry of the ribbon menu closes this activity, and every other entry is
        // handled by BaseActivity.
        if (resID == R.id.ribbon_menu_dashboard) {
            finish();
        } else {
            super.RibbonMenuItemClick(resID);
        }
    }
}
