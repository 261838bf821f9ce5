/*
 * Shows the member list of the current club or team, fetched with a Retrofit call into the
 * `members` list, which is handed to MemberListAdapter after every change. In club mode a group
 * filter row opens a selection screen, and the chosen index filters the adapter; in team mode a
 * search box filters by name instead. Adding, editing and deleting members happen in other
 * activities started for a result, and onActivityResult patches `members` and resets the adapter.
 * The adapter reports each filter's result count back through onCountChanged, which switches
 * between the list and the empty state. onCreateView builds the adapter before it calls
 * loadMembers, because the response callback writes into that adapter.
 */
package net.quaralio.android.app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ApiClient;
import app.util.ContactUtil;
import app.util.PermissionHelper;
import app.util.StringUtils;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.MemberDetailsActivity;
import net.quaralio.android.app.activities.MemberFormActivity;
import net.quaralio.android.app.activities.MemberGroupsSelectionActivity;
import net.quaralio.android.app.adapters.club.MemberListAdapter;
import net.quaralio.android.app.models.AdvertisementListItem;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Response;

public class MembersFragment extends ModuleFragment
        implements listeners.NotificationActionListener {
    /**
     * Passed to PermissionHelper when contact access is requested, and matched in
     * onRequestPermissionsResult to tell that result apart from others.
     */
    private static final int REQUEST_CODE_PERM_READ_CONTACTS = 1000;
    /**
     * Static, so every instance shares these items; setupAdapter adds them only when the module's
     * premium state says ads should load.
     */
    private static final AdvertisementListItem[] adListItems = new AdvertisementListItem[] {
            new AdvertisementListItem(6),
    };

    @BindView(R.id.rl_filter_container)
    RelativeLayout filterContainerRelativeLayout;
    @BindView(R.id.tv_filter)
    TextView filterTextView;
    @BindView(R.id.et_search)
    EditText searchEditText;
    @BindView(R.id.v_list_top_divider)
    View listTopDividerView;
    @BindView(R.id.rv_club_members)
    RecyclerView membersRecyclerView;

    @BindView(R.id.tv_empty_state_title)
    TextView emptyStateTitleTextView;
    @BindView(R.id.tv_empty_state_message)
    TextView emptyStateMessageTextView;
    @BindView(R.id.v_empty_state)
    View emptyStateView;

    /**
     * Owned by the fragment: a successful load replaces it outright, while add, replace and remove
     * change it in place and then pass it back through setMembers.
     */
    private ArrayList<Member> members;
    private MemberListAdapter memberListAdapter;

    /**
     * -1 means no group is selected, so all members show; any other value is an index into the
     * club's getAllGroups list, as read by getFilterLabel.
     */
    private int selectedGroupIndex = -1;
    /**
     * Kept so onDestroyView can cancel a load still in flight; the failure callback checks
     * isCanceled so that a cancelled load shows no error.
     */
    private retrofit2.Call<ArrayList<Member>> membersRequest;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item is inflated only for users who can manage the roster; onOptionsItemSelected
        // handles its click.
        if (module.canManageRoster()) {
            inflater.inflate(R.menu.actionbar_menu_round_add, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_members, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Must run before setAdapter and before the branches below, which call setGroupName and
        // setGroupId on the adapter.
        setupAdapter();
        membersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        membersRecyclerView.setAdapter(memberListAdapter);

        if (module.isClub()) {
            if (TeamMembership.isTeamSet()) {
                // i.e. User is viewing a team's page
                selectedGroupIndex = TeamMembership.getCurrentTeam().getCustomTeamGroupId();
                String filterText = getFilterLabel();
                filterTextView.setText(filterText);
                memberListAdapter.setGroupName(filterText);
            }
            // Sent even when it is still -1, so with no team set the adapter starts with no group
            // filter.
            memberListAdapter.setGroupId(selectedGroupIndex);
            // Club mode filters by group through the filter row, so the name search box is hidden.
            searchEditText.setVisibility(View.GONE);
        } else {
            filterContainerRelativeLayout.setVisibility(View.GONE);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filters after every edit in team mode, and the adapter reports its result
                    // count back through onCountChanged.
                    memberListAdapter.filterByName(s);
                }
            });
        }

        setHasOptionsMenu(true);
        // Called last, so the views and adapter already exist when the response arrives.
        loadMembers();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener set in setupAdapter so the adapter no longer points back at this
        // fragment once its views are released.
        memberListAdapter.setFilterListener(null);
        if (membersRequest != null) {
            // In Retrofit a cancelled call ends in onFailure with isCanceled() true, and that path
            // skips all error UI.
            membersRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_add) {
            showAddMemberDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERM_READ_CONTACTS) {
            // Counts as granted only when there is exactly one result and it is granted; an empty
            // array, as from an interrupted request, falls through to the denial toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 29 is the same request code that onActivityResult uses to read the picked
                // contact.
                ContactUtil.pickContact(MembersFragment.this, 29);
            } else {
                Toast.makeText(getContext(), R.string.quaralio_is_denied_to_read_contacts,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped before the switch, so cancelled screens leave
        // the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 29:
                // A contact that reads as null shows an error; otherwise the member form opens
                // filled in from the contact.
                Member member = ContactUtil.readContact(getContext(), data);
                if (member != null) {
                    openMemberForm(member);
                } else {
                    Toast.makeText(getActivity(), R.string.error_while_importing_contact,
                            Toast.LENGTH_LONG).show();
                }
                break;

            case 34: {
                // The details screen reports what happened to the member: 1 replaces it in the
                // list, 2 removes it, and 0 (the default) or any other value changes nothing.
                int resultType = data.getIntExtra(
                        "ExtraResultType",
                        0);
                if (resultType == 1) {
                    Member updatedMember = data.getParcelableExtra(
                        "net.quaralio.android.ExtraMember");
                    replaceMember(updatedMember);
                } else if (resultType == 2) {
                    Member deletedMember = data.getParcelableExtra(
                        "net.quaralio.android.ExtraMember");
                    removeMember(deletedMember);
                }
            } break;

            case 38:
                if (data.hasExtra("net.quaralio.android.ItemId")) {
                    // -1 is the fallback here and makes getFilterLabel return the "all members"
                    // text, matching the show-all option that filterMembers offers.
                    selectedGroupIndex = data.getIntExtra("net.quaralio.android.ItemId", -1);
                    String filterText = getFilterLabel();
                    filterTextView.setText(filterText);
                    // The label is worked out first, so the filter row and the adapter get the
                    // same text.
                    memberListAdapter.filterByGroup(selectedGroupIndex, filterText);
                }
                break;

            case 39:
                if (data.hasExtra("net.quaralio.android.ExtraMember")) {
                    Member addedMember = data.getParcelableExtra("net.quaralio.android.ExtraMember");
                    // The member returned by the form is appended at the end, and the whole list
                    // is handed to the adapter again.
                    members.add(addedMember);
                    memberListAdapter.setMembers(members);
                    Toast.makeText(getActivity(),
                            getString(R.string.member_was_added_to_the_team,
                                    addedMember.getFullName()), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void removeMember(Member deletedMember) {
        // Finds members by id and stops at the first match; when no id matches, the list is
        // unchanged but the adapter is still reset.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getId() == deletedMember.getId()) {
                members.remove(i);
                break;
            }
        }
        memberListAdapter.setMembers(members);
    }

    public void replaceMember(Member updatedMember) {
        // Swaps the member whose id matches at its current position, so its place in the list is
        // kept.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getId() == updatedMember.getId()) {
                members.set(i, updatedMember);
                break;
            }
        }
        memberListAdapter.setMembers(members);
    }

    public void showAddMemberDialog() {
        // The order matters: index 0 (new member) and index 1 (import from contacts) are the
        // `which` values handled in onClick below.
        final CharSequence[] items = {
                getString(R.string.new_member),
                getString(R.string.import_from_contacts)
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.add);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // A null member opens a blank form, with no import extras.
                        openMemberForm(null);
                        break;
                    case 1:
                        // IMPORT FROM ADDRESS BOOK
                        PermissionHelper.requestContactsAccess(MembersFragment.this,
                                REQUEST_CODE_PERM_READ_CONTACTS, 29);
                        break;
                }
            }
        });
        dialog.create().show();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// PRIVATE METHODS ////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    private void setupAdapter() {
        // A fresh empty list is passed to the adapter; the real data arrives later through
        // setMembers.
        members = new ArrayList<>();
        memberListAdapter = new MemberListAdapter(getContext(), members);
        // Club and team modules each ask the premium state a different question about showing ads.
        if (module.isClub()) {
            if (module.getCurrentPremium().shouldLoadClubAds()) {
                memberListAdapter.addAdvertisements(adListItems);
            }
        } else {
            if (module.getCurrentPremium().shouldLoadAds()) {
                memberListAdapter.addAdvertisements(adListItems);
            }
        }

        // A row click opens the details screen for the member the adapter holds at that position;
        // the result comes back under request code 34.
        memberListAdapter.setItemClickListener(new listeners.ChoiceSelectionListener() {
            @Override
            public void onChoiceSelected(int position) {
                Intent memberDetailsIntent = new Intent(getContext(), MemberDetailsActivity.class);
                memberDetailsIntent.putExtra("net.quaralio.android.Module", module.getModule());
                memberDetailsIntent.putExtra("net.quaralio.android.ExtraMember",
                        (Parcelable) memberListAdapter.getMember(position));
                startActivityForResult(memberDetailsIntent,
                        34);
            }
        });

        // Makes this fragment the receiver of onCountChanged after each filter.
        memberListAdapter.setFilterListener(this);
    }

    private String getFilterLabel() {
        // For example, an index of 2 returns the third entry of the club's group list, and -1
        // returns the "all members" string.
        if (selectedGroupIndex != -1) {
            // If a group filter was selected by the user
            return ClubMembership.getCurrentClub()
                    .getMemberGroupOptions().getAllGroups().get(selectedGroupIndex);
        } else {
            return getString(R.string.all_members);
        }
    }

    private retrofit2.Call<ArrayList<Member>> createMembersRequest() {
        // Club mode asks for the club's members with a null team id; team mode passes the team's
        // club id together with the team id.
        if (this.module.isClub()) {
            return ApiClient.getMembersApi().get(ClubMembership.getClubId(), null);
        } else {
            return ApiClient.getMembersApi().get(TeamMembership.getCurrentTeam().getClubId(),
                    TeamMembership.getTeamId());
        }
    }

    private void loadMembers() {
        // With neither a club id nor a team id there is nothing to load, so the method returns
        // before the refresh indicator starts.
        if (ClubMembership.getClubId() == null && TeamMembership.getTeamId() == null) {
            return;
        }

        startRefreshing();
        membersRequest = createMembersRequest();
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // update views directly.
        membersRequest.enqueue(new retrofit2.Callback<ArrayList<Member>>() {
            @Override
            public void onFailure(retrofit2.Call<ArrayList<Member>> call, Throwable t) {
                stopRefreshing();
                // A call cancelled by onDestroyView skips the UI updates, since the views may
                // already be unbound.
                if (!call.isCanceled()) {
                    updateFilterVisibility();
                    stopRefreshing();
                    showGenericError();
                }
            }

            @Override
            public void onResponse(retrofit2.Call<ArrayList<Member>> call, Response<ArrayList<Member>> response) {
                // The divider appears after the first response, whether it succeeded or not.
                if (listTopDividerView.getVisibility() != View.VISIBLE) {
                    listTopDividerView.setVisibility(View.VISIBLE);
                }
                if (response.isSuccessful()) {
                    // From here on, the response body is the list that add, replace and remove
                    // work on.
                    members = response.body();
                    memberListAdapter.setMembers(members);
                } else {
                    showResponseError(response);
                }
                stopRefreshing();
                // The filter controls are set to match the module type once loading finishes.
                updateFilterVisibility();
            }
        });
    }

    private void openMemberForm(Member member) {
        // startActivityForResult needs an attached fragment, and this method can be reached from a
        // result callback or a dialog click.
        if (!isAdded()) {
            return;
        }
        Intent memberFormIntent = new Intent(getContext(), MemberFormActivity.class);
        memberFormIntent.putExtra("net.quaralio.android.Module", module.getModule());
        if (member != null) {
            // The import flag and the member are sent only for a contact import; the form returns
            // its result under request code 39.
            memberFormIntent.putExtra("net.quaralio.android.IsImport", true);
            memberFormIntent.putExtra("net.quaralio.android.ExtraMember", (Parcelable) member);
        }
        startActivityForResult(memberFormIntent, 39);
    }

    private void updateFilterVisibility() {
        // Club mode shows only the group filter row and team mode only the search box, the same
        // split that onCreateView makes.
        if (module.isClub()) {
            filterContainerRelativeLayout.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.GONE);
        } else {
            filterContainerRelativeLayout.setVisibility(View.GONE);
            searchEditText.setVisibility(View.VISIBLE);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// CALLBACK METHODS  /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onRefresh() {
        // Fetches the whole list from the server again and replaces what is shown.
        loadMembers();
    }

    @Override
    public void onCountChanged(int resultSize, int filterState, String filterCriteria) {
        // An empty result swaps the list for the empty state; the message depends on the filter
        // state: 1 uses the "no members matching" text with the search criteria, 2 uses the group
        // text with the group name, and any other state leaves it blank.
        if (resultSize == 0) {
            membersRecyclerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
            emptyStateTitleTextView.setText(R.string.no_members);
            switch (filterState) {
                case 1:
                    emptyStateMessageTextView.setText(getString(R.string.no_members_matching,
                            filterCriteria));
                    break;
                case 2:
                    emptyStateMessageTextView.setText(getString(R.string.no_members_in_x_group,
                            filterCriteria));
                    break;
                default:
                    emptyStateMessageTextView.setText("");
                    break;
            }
        } else {
            // Any result count above zero brings the list back and hides the empty state.
            membersRecyclerView.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// UI CALLBACKS /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    @OnClick(R.id.rl_filter_container)
    void filterMembers(View v) {
        // Same attachment guard as openMemberForm, because a click can arrive while the fragment
        // is detaching.
        if (!isAdded()) {
            return;
        }
        Intent memberGroupSelectionIntent = new Intent(getContext(), MemberGroupsSelectionActivity.class);
        memberGroupSelectionIntent.putExtra("net.quaralio.android.ActivityTitle",
                StringUtils.capitalizeWords(getString(R.string.member_groups)));
        memberGroupSelectionIntent.putExtra("net.quaralio.android.MemberGroupOptions",
                ClubMembership.getCurrentClub().getMemberGroupOptions());
        memberGroupSelectionIntent.putExtra("net.quaralio.android.ShowAllMembersOption", true);
        // The current index is passed so the selection screen can mark it; the choice returns
        // under request code 38.
        memberGroupSelectionIntent.putExtra("net.quaralio.android.SelectedItemId", selectedGroupIndex);
        startActivityForResult(memberGroupSelectionIntent, 38);
    }
}
