/*
 * Shows the current team's members as a filterable list, with controls to add a member by form or
 * to import one from the device contacts. Setup happens in onCreate, which reads the current
 * membership and team, and onCreateView, which builds the ad banner, the search box and the
 * buttons. Loaded rows come back through serverRequestSuccess, which switches between the
 * empty-state help and the list. Screens started from here report back through onActivityResult,
 * keyed by the request codes below. Write permission on the current membership decides which
 * buttons and which menu are shown.
 */
package net.quaralio.android.app.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.DashboardActivity;
import net.quaralio.android.app.activities.MemberFormActivity;
import net.quaralio.android.app.activities.MemberProfileActivity;
import net.quaralio.android.app.activities.PublicClass;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.MemberCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.RateApp;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MemberListFragment extends ResourceListFragment<Member> {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to route each returned
     * result, so they must stay distinct.
     */
    private static final int REQUEST_CODE_CREATE_MEMBER = 1;
    private static final int REQUEST_CODE_VIEW_MEMBER = 3;
    private static final int IMPORT_CONTACT = 4;

    public static final int ID_EMAIL = 1;
    public static final int ID_CALL = 2;
    public static final int ID_CONTACTS = 3;
    public static final int ID_VIEW_MEMBER_PROFILE = 4;
    public static final int ID_CANCEL = 5;
    public static final int ID_ADD_NEW_USER = 6;

    protected Button buttonAddMember;
    protected Button buttonImportContact;

    TeamMembership currentMembership;
    protected Team currentTeam;
    private Member currentSelectedMember;
    /**
     * Set true when the member lacks write permission, then changed by displayHelpView and
     * hideHelpView; shouldShowAnimation returns it as is.
     */
    boolean hideAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both values are read once here, and later checks of permission and team use these cached
        // copies.
        currentMembership = TeamMembership.getCurrentMembership();
        currentTeam = TeamMembership.getCurrentTeam();
        setContentView(R.layout.members);
        setHasOptionsMenu(true);
        // A member without write permission starts with the flag set, since displayHelpView only
        // clears it for members who can write.
        if (!currentMembership.hasWritePermission()) {
            hideAnimation = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each step below looks up widgets in view, so they run after the superclass call.
        super.onCreateView(inflater, container, savedInstanceState);
        dfploading();
        createSearchField();
        configureButtons();
        return view;
    }

    /**
     * Hides the action row and shows the empty-state area. Its texts and the flag change apply
     * only to members with write permission; others get the empty area with no texts set here.
     */
    private void displayHelpView() {
        view.findViewById(R.id.subaction).setVisibility(View.GONE);
        View emptyState = view.findViewById(R.id.emptystate);
        emptyState.setVisibility(View.VISIBLE);
        TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
        if (currentTeamMembership.hasWritePermission()) {
            TextView emptyStateTxt = (TextView) view.findViewById(R.id.textView2);
            emptyStateTxt.setVisibility(View.VISIBLE);
            emptyStateTxt.setText(getString(R.string.no_new_members));

            TextView emptyStateSubTxt = (TextView) view.findViewById(R.id.textView4);
            emptyStateSubTxt.setVisibility(View.VISIBLE);
            emptyStateSubTxt.setText(getString(R.string.you_can_import));

            hideAnimation = false;
            // The action bar is changed only when the dashboard's selected tab is position 1, so
            // this fragment does not overwrite another tab's bar.
            if (((DashboardActivity) getActivity()).getTabPosition() == 1) {
                setActionBarLayout(currentTeam, getString(R.string.team_members), false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the list each time this tab becomes visible.
        if (isVisibleToUser) {
            refresh();
        }
    }

    /**
     * Reverses displayHelpView, setting the flag and, on tab position 1, the action bar layout
     * with true instead of false.
     */
    private void hideHelpView() {
        view.findViewById(R.id.emptystate).setVisibility(View.GONE);
        view.findViewById(R.id.subaction).setVisibility(View.VISIBLE);
        hideAnimation = true;
        if (((DashboardActivity) getActivity()).getTabPosition() == 1) {
            setActionBarLayout(currentTeam, getString(R.string.team_members), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CREATE_MEMBER) {
                Log.d(getClass().getName(), "Member Was Created");
                // The form may return the saved member under "results"; when it does, a short
                // toast names that member.
                if (data.getSerializableExtra("results") != null) {
                    Member newMember = (Member) data.getSerializableExtra("results");
                    CharSequence text = getString(R.string.member) + newMember.getFullName()
                            + getString(R.string.was_added_to_team);
                    Toast toast = ToastFactory.createShortDurationToast(text, getActivity()
                            .getApplicationContext());
                    toast.show();

                }
            } else if (requestCode == REQUEST_CODE_VIEW_MEMBER) {
                Log.d(getClass().getName(), "Member Was Viewed");
            } else if (requestCode == IMPORT_CONTACT) {
                Uri contactData = data.getData();
                // The picked contact's URI gives one row, whose _ID keys the three lookups below.
                Cursor contactCursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
                if (contactCursor.moveToFirst()) {
                    String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String given = "";
                    String family = "";
                    // The Data table holds mixed rows per contact, so the MIME type filter keeps
                    // only the structured-name row.
                    String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

                    String[] whereParameters = new String[]{contactId,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};

                    Cursor nameCur = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                            where, whereParameters, null);
                    // Without a name row, given and family stay empty strings.
                    if (nameCur.moveToFirst()) {
                        given = nameCur
                                .getString(nameCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                        family = nameCur
                                .getString(nameCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    }
                    nameCur.close();
                    String hasPhoneNumber = contactCursor.getString(
                            contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String phoneNumber = null;
                    // HAS_PHONE_NUMBER is read as a string and parsed; the phone table is queried
                    // only when it is above zero, and otherwise phoneNumber stays null.
                    if (Integer.parseInt(hasPhoneNumber) > 0) {
                        Cursor phones = ((AppCompatActivity) getActivity()).getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        if (phones.moveToFirst()) {
                            // Only the first phone row is used when the contact has several.
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phones.close();
                    }

                    String contactEmail = "";
                    Cursor cursorEmail = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    // Only the first email row is used; with none, the email stays an empty
                    // string.
                    if (cursorEmail.moveToFirst()) {
                        contactEmail = cursorEmail.getString(cursorEmail
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                    }
                    cursorEmail.close();
                    // The draft member is only prefilled; MemberFormActivity is started without a
                    // request code, so no result for it comes back here.
                    Member newMember = new Member();
                    newMember.setFirstName(given);
                    newMember.setLastName(family);
                    newMember.setPhone(phoneNumber);
                    newMember.setEmail(contactEmail);
                    Intent intent = new Intent(getActivity(), MemberFormActivity.class);
                    intent.putExtra("formModel", (java.io.Serializable) newMember);
                    startActivity(intent);
                }
                contactCursor.close();
            }
        }
    }

    /**
     * Each keystroke passes the whole current text to the adapter's filter, which matches last
     * names by prefix.
     */
    protected void createSearchField() {
        EditText edit = (EditText) view.findViewById(R.id.textSearch);
        edit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void showMemberProfile(Member member) {
        Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
        intent.putExtra("memberModel", (java.io.Serializable) member);
        startActivityForResult(intent, REQUEST_CODE_VIEW_MEMBER);
    }

    /**
     * Builds a fresh ad view on each call and stores it in the static PublicClass.adView,
     * replacing any earlier one. The ad unit comes from the current team, and the view is appended
     * to mainLayout before loading.
     */
    protected void dfploading() {
        // Create an ad.
        PublicClass.adView = new PublisherAdView(getActivity());

        PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));

        PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);

        Log.d("AdsLog", PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));

        PublicClass.adView.setAdListener(new AdListener() {
        });

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.mainLayout);
        layout.addView(PublicClass.adView);
        PublicClass.loadAd();
    }

    /**
     * Both buttons get their listeners first. They are then hidden for members without write
     * permission, so only writers can reach the add and import actions from them.
     */
    protected void configureButtons() {
        buttonAddMember = (Button) view.findViewById(R.id.buttonAddMember);
        buttonImportContact = (Button) view.findViewById(R.id.buttonImportContact);

        buttonAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewMemberForm();
            }
        });
        buttonImportContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importFromContacts();
            }
        });

        if (!currentMembership.hasWritePermission()) {
            buttonAddMember.setVisibility(View.GONE);
            buttonImportContact.setVisibility(View.GONE);
        }
    }

    @Override
    protected ArrayAdapter<Member> buildAdapter() {
        // The adapter gets the fragment's resources list itself, so its unfiltered view is the
        // loaded member list.
        return new MemberAdapter(getActivity(), R.layout.image_list_row, resources);
    }

    @Override
    protected ResourceCollection<Member> buildResourceCollection() {
        TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
        // The collection is scoped to the current team and to the current member's id.
        return new MemberCollection(currentTeamMembership.getTeamId(), currentTeamMembership.getMemberId());
    }

    @Override
    protected void onListItemClick(AdapterView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // getItem reads the filtered list, so a position refers to the row as shown after a
        // search.
        currentSelectedMember = adapter.getItem(position);
        showMemberProfile(currentSelectedMember);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu items are added only while tab position 1 is selected; writers get the events menu,
        // others the non-organiser menu.
        if (((DashboardActivity) getActivity()).getTabPosition() == 1) {
            if (currentMembership.hasWritePermission()) {
                inflater.inflate(R.menu.events_actionbar_menu, menu);
            } else {
                inflater.inflate(R.menu.custom_action_non_organiser, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(getClass().getName(), "Calling onOptionsItemSelected");
        boolean handled;
        // The create_event item opens the add or import choice instead of acting directly.
        if (item.getItemId() == R.id.create_event) {
            showdialogoptions();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;

    }

    /**
     * Dialog indexes follow the items array: 0 opens the new-member form, 1 starts the contact
     * picker and 2 only closes.
     */
    protected void showdialogoptions() {
        final CharSequence[] items = {getString(R.string.add_new_member),
                getString(R.string.import_from_contacts), getString(R.string.close_label)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the switch, so every choice, including close,
                // ends with it gone.
                dialog.dismiss();
                switch (which) {
                    case 0:
                        showNewMemberForm();
                        break;
                    case 1:
                        importFromContacts();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;

                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showNewMemberForm() {
        Member newMember = new Member();
        // The new member is tagged with the session's user id before the form opens; the form's
        // result comes back under REQUEST_CODE_CREATE_MEMBER.
        newMember.setUserId(Session.getCurrentSession().getUserId());
        Intent intent = new Intent(getActivity(), MemberFormActivity.class);
        intent.putExtra("formModel", (java.io.Serializable) newMember);
        startActivityForResult(intent, REQUEST_CODE_CREATE_MEMBER);
    }

    protected void importFromContacts() {
        // The picked contact's URI comes back under IMPORT_CONTACT and is read in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, IMPORT_CONTACT);
    }

    @Override
    public void serverRequestStarting() {
        Log.d(getClass().getName(), "Calling serverRequestStarting");
        // The progress dialog is shown only while this fragment's tab, position 1, is selected.
        if (((DashboardActivity) getActivity()).getTabPosition() == 1) {
            this.showProgressDialog();
        }
    }

    @Override
    public void serverRequestSuccess(Resource returnedResource) {
        // The superclass handles the response first, and resources is checked after that.
        super.serverRequestSuccess(returnedResource);
        // Exactly one loaded member shows the help view. Zero members or two or more hide it, so a
        // list of 3 shows the rows.
        if (resources.size() == 1) {
            displayHelpView();
        } else {
            hideHelpView();
        }
        // Asks RateApp to show its prompt after every successful load, and RateApp decides whether
        // it appears.
        RateApp.showRateDialogIfNeeded(getActivity());
    }

    public boolean shouldShowAnimation() {
        return hideAnimation;
    }

    /**
     * Keeps two lists: members, the unfiltered source, and filteredMembers, which backs getCount,
     * getItem and getView.
     */
    protected class MemberAdapter extends ArrayAdapter<Member> {

        private ArrayList<Member> members;
        private ArrayList<Member> filteredMembers;

        public MemberAdapter(Context context, int textViewResourceId, ArrayList<Member> members) {
            super(context, textViewResourceId, members);
            this.members = members;
            // Both fields start as the same list. After the first filter, filteredMembers is a
            // separate list, so counts and rows reflect the last filter until it runs again.
            filteredMembers = members;
        }

        @Override
        public int getCount() {
            return filteredMembers.size();
        }

        @Override
        public Member getItem(int index) {
            return filteredMembers.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused, and a row is inflated only when none is offered.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.image_list_row, parent, false);
            }
            Member member = filteredMembers.get(position);
            if (member != null) {
                TextView text;
                TextView detailText;
                CircleImageView image;
                text = (TextView) v.findViewById(R.id.text);
                detailText = (TextView) v.findViewById(R.id.detail_text);
                image = (CircleImageView) v.findViewById(R.id.image);

                ImageHelper.setProfileImage(image, member.getAvatarThumbUrl(), getContext());

                text.setText(member.getFullName());
                detailText.setText(member.getMemberType());
                // The status is compared ignoring case, so "Registered" also gets the registered
                // icon; a null or other status gets the unregistered one.
                if (member.getStatus() != null && member.getStatus().equalsIgnoreCase("registered")) {
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.payer_registered_icon, 0);
                } else {
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.payer_unregistered_icon, 0);
                }
            }
            return v;

        }

        public Filter getFilter() {
            // A new Filter is built on each call. Filter runs performFiltering on a worker thread
            // and publishResults on the UI thread.
            Filter filter = new Filter() {

                @Override
                public String convertResultToString(Object resultValue) {
                    Member member = (Member) resultValue;
                    return member.getFullName();
                }

                @Override
                protected FilterResults performFiltering(CharSequence contraint) {
                    ArrayList<Member> filtered = new ArrayList<Member>();
                    // Keeps members whose last name starts with the typed text, ignoring case; for
                    // example "sm" keeps "Smith" but not "Osmond". An empty string matches every
                    // member, and null copies them all.
                    if (contraint != null) {
                        String match = contraint.toString().toLowerCase();
                        for (Member m : members) {
                            if (m.getLastName().toLowerCase().startsWith(match)) {
                                filtered.add(m);
                            }
                        }
                    } else {
                        filtered.addAll(members);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    Log.d(getClass().getName(), "Calling publishResults");
                    // The list is replaced before notifyDataSetChanged, so the view redraws from
                    // the new rows.
                    filteredMembers = (ArrayList<Member>) results.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

    }
}
