/*
 * Shows the current user's payment teams in a list with sticky section headers, and opens a team's
 * payer details on tap. When the fragment is resumed and marked visible, it re-registers a GET
 * route for the payers collection and asks the team collection for its full contents. The success
 * callback refills teamPayments, which the adapter reads directly, then toggles an empty state.
 * The toolbar add action offers two choices: create a payer in a form, or import one from
 * contacts. The import path runs a runtime permission check, the contact picker and several
 * contacts queries, then opens the form prefilled.
 */
package net.quaralio.android.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.PayerFormActivity;
import net.quaralio.android.app.activities.PaymentsMAOActivity;
import net.quaralio.android.app.activities.TeamPayersInfoActivity;
import net.quaralio.android.app.models.ManagePaymentTeamsCollection;
import net.quaralio.android.app.models.Payer;
import net.quaralio.android.app.models.PayersCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamPaymentModel;
import net.quaralio.android.app.views.StickyListSwipeRefreshLayout;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PayersFragment extends BaseFragment implements Resource.ServerRequestListener {

    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int CONTACT_PICK_ID = 29;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the contacts permission
     * answer.
     */
    private static final int PERMISSIONS_READ_CONTACTS = 2345;
    private StickyListHeadersListView listView;
    private ArrayAdapter<TeamPaymentModel> adapter;
    /**
     * Backing list shared by the adapter, the row click handler and the header logic; each
     * successful load clears and refills this same list object.
     */
    protected ArrayList<TeamPaymentModel> teamPayments = new ArrayList<>();
    protected ArrayList<Payer> payers = new ArrayList<>();
    protected ResourceCollection<TeamPaymentModel> teamCollection;
    /**
     * While true, a successful load keeps the old list; onResume resets it to false before each
     * load.
     */
    private boolean ignoreResults = false;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and collection are built here, before any view exists. Registering this
        // fragment as listener routes the collection's request callbacks to serverRequestStarting
        // and serverRequestSuccess.
        adapter = createAdapter();
        teamCollection = createCollection();
        teamCollection.addServerRequestListener(this);
        //Show Add Button on Toolbar
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.payers_fragments, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listView);
        // The cast holds because createAdapter always returns a PayersAdapter, which implements
        // StickyListHeadersAdapter.
        listView.setAdapter((StickyListHeadersAdapter) adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id){
                Intent intent = new Intent(getContext(), TeamPayersInfoActivity.class);
                Bundle extras = new Bundle();
                // Team id and name are only added when non-null. Rows in the own-payers section
                // have a null team id, so their extras carry no teamId.
                if(teamPayments.get(position).getTeamId() != null) {
                    extras.putLong("teamId",teamPayments.get(position).getTeamId());
                }
                if(teamPayments.get(position).getTeamName() != null) {
                    extras.putString("teamName",teamPayments.get(position).getTeamName());
                }
                // The values travel as a nested Bundle under the "extras" key, not as top-level
                // intent extras.
                intent.putExtra("extras", extras);
                startActivity(intent);
            }
        });
        ((StickyListSwipeRefreshLayout)swipeRefreshLayout).setStickyListHeadersListView(listView);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.actionbar_menu_add, menu);
    }

    private void openPayerForm() {
        startActivity(new Intent(getContext(), PayerFormActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item opens a choice dialog rather than the payer form directly.
        if (item.getItemId() == R.id.actionbar_item_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the arrow animation and hides the arrow while paused; the null check covers pauses
        // before the arrow is set.
        if (arrowView != null) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.GONE);
        }
    }

    private PayersAdapter createAdapter() {
        return new PayersAdapter(getActivity(), R.layout.payers_item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole collection with this fragment as listener, the same
        // way onResume does.
        teamCollection.getFull(this);
    }

    protected ResourceCollection<TeamPaymentModel> createCollection() {
        // The team collection is scoped to the current session's user id, read once when the
        // fragment is created.
        return new ManagePaymentTeamsCollection(Session.getCurrentSession().getUserId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the fragment is not marked visible. setUserVisibleHint calls onResume
        // again once it becomes visible while resumed, so the load happens then.
        if (!this.getUserVisibleHint()) {
            return;
        }
        ignoreResults = false;

        RequestManager requestManager = RequestManager.getInstance();
        // Removes any GET route held for PayersCollection, then registers it at "/payers/teams".
        requestManager.deleteRoute(PayersCollection.class, IHttpRequestType.GET);
        requestManager.addRoute(PayersCollection.class, "/payers/teams", IHttpRequestType.GET);

        teamCollection.getFull(this);
    }


    /**
     * Opens the system contact picker; the chosen contact's URI comes back through
     * onActivityResult under CONTACT_PICK_ID.
     */
    protected void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CONTACT_PICK_ID);
    }

    protected void showEmptyState() {
        // Shows the empty-state container and both labels with the add-payers text, and calls
        // setupActionBar with false; hideEmptyState undoes this with true.
        this.rootView.findViewById(R.id.emptystate).setVisibility(View.VISIBLE);
        TextView anyTeams = (TextView) this.rootView.findViewById(R.id.textView2);
        anyTeams.setVisibility(View.VISIBLE);
        anyTeams.setText(R.string.add_payers_label);

        TextView howToGetTeam = (TextView) this.rootView.findViewById(R.id.textView4);
        howToGetTeam.setVisibility(View.VISIBLE);
        howToGetTeam.setText(R.string.manage_add_payers_here);
        setupActionBar(false);
    }

    protected void hideEmptyState() {
        this.rootView.findViewById(R.id.emptystate).setVisibility(View.GONE);
        setupActionBar(true);
    }

    protected void showAddDialog() {
        // The item positions 0 and 1 in this array are the cases the click switch handles.
        final CharSequence[] items = { getString(R.string.new_payer), getString(R.string.import_from_contacts) };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch (i) {
                    case 0:
                        openPayerForm();
                        break;
                    case 1:
                        // With READ_CONTACTS already granted, the picker opens at once. Otherwise
                        // the request goes out and onRequestPermissionsResult opens the picker
                        // after a grant.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                                == PackageManager.PERMISSION_GRANTED) {
                            pickContact();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},  PERMISSIONS_READ_CONTACTS);
                        }
                        break;
                    case 2:
                        dialogInterface.dismiss();
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only the contact picker result is handled; other request codes and non-OK results do
        // nothing.
        switch (reqCode) {
            case (CONTACT_PICK_ID):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // Reads the picked contact's row to get its _ID and HAS_PHONE_NUMBER columns;
                    // only the first row is used.
                    Cursor cursor = this.getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String firstName = "";
                        String lastName = "";

                        // Names come from the Data table rows for this contact whose MIME type is
                        // structured name. The first such row is used, and without one both names
                        // stay empty strings.
                        Cursor cursorID = this.getActivity().getContentResolver().query(
                                ContactsContract.Data.CONTENT_URI, null,
                                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                new String[]{contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null
                        );

                        if (cursorID.moveToFirst()) {
                            firstName = cursorID.getString(cursorID.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                            lastName = cursorID.getString(cursorID.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                        }
                        cursorID.close();


                        String phone = null;
                        // HAS_PHONE_NUMBER is read as a string and parsed, so "1" goes on to the
                        // phone query and "0" skips it. In that case phone stays null, unlike the
                        // names and email, which default to "".
                        String hasPhone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        if (Integer.parseInt(hasPhone) > 0) {
                            Cursor cursorPhone = this.getActivity().getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

                            // Only the first phone row is taken, so a contact with several numbers
                            // gets whichever the provider returns first.
                            if (cursorPhone.moveToFirst()) {
                                phone = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            cursorPhone.close();
                        }

                        String email = "";
                        // Looks up email rows by contact id and keeps the first one's address; the
                        // email stays "" if there is none.
                        Cursor cursorEmail = this.getActivity().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);

                        if (cursorEmail.moveToFirst()) {
                            email = cursorEmail.getString(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        }
                        cursorEmail.close();

                        // Builds an unsaved Payer from the gathered contact fields, to prefill the
                        // form rather than to store it here.
                        Payer payer = new Payer();
                        payer.setFirstName(firstName);
                        payer.setLastName(lastName);
                        payer.setPhone(phone);
                        payer.setEmail(email);

                        Intent intent = new Intent(getContext(), PayerFormActivity.class);
                        // The import flag and the payer go to the form as extras; the Parcelable
                        // cast needs Payer to implement Parcelable.
                        intent.putExtra("net.quaralio.android.IsImport", true);
                        intent.putExtra("net.quaralio.android.Payer", (Parcelable) payer);
                        startActivity(intent);
                    }
                    cursor.close();
                }
                break;
        }
    }

    @Override
    public void serverRequestStarting() {
        // Casts the host to PaymentsMAOActivity and shows the refresh spinner only while tab index
        // 1 is current.
        PaymentsMAOActivity act = (PaymentsMAOActivity)getActivity();
        if (act.getCurrentTabIndex() == 1) {
            startRefreshing();
        }
    }

    @Override
    public void serverRequestSuccess(Resource obj) {
        // The base class handles the result first; the list handling below comes after it.
        super.serverRequestSuccess(obj);
        if (!this.ignoreResults) {
            // The list is cleared and refilled in place, so the adapter, which holds this same
            // list, sees the new rows once notified.
            this.teamPayments.clear();
            ResourceCollection coll = (ResourceCollection)obj;
            for (int i = 0; i < coll.getResources().size(); i++) {
                this.teamPayments.add((TeamPaymentModel) coll.getResources().get(i));
            }
            adapter.notifyDataSetChanged();
            // The list is only made visible here, when at least one team arrived.
            if (teamPayments.size()>0) {
                listView.setVisibility(View.VISIBLE);
            }
        }

        // Runs even when results are ignored, so the empty state follows whatever list is
        // currently held.
        if (teamPayments.isEmpty()) {
            showEmptyState();
        }else {
            hideEmptyState();
        }

        // Stops the spinner only while the fragment is still attached, since the response can
        // arrive after it is detached.
        if (isAdded()) {
            stopRefreshing();
        }
    }

    /**
     * Passes teamPayments to ArrayAdapter and overrides getItem and getCount to read the same
     * list, so the fragment's updates show after notifyDataSetChanged.
     */
    protected class PayersAdapter extends ArrayAdapter<TeamPaymentModel> implements StickyListHeadersAdapter {
        public PayersAdapter(Context context, int resource) {
            super(context, resource, teamPayments);
        }

        @Override
        public TeamPaymentModel getItem(int position) {
            return teamPayments.get(position);
        }

        @Override
        public int getCount() {
                return teamPayments.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            TeamPaymentModel payment = teamPayments.get(position);
                // New rows get a holder kept in the view tag, with the checkbox hidden. Recycled
                // rows reuse their holder, and only the team name is set again for each position.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.team_payment_item, parent, false);
                    holder = new ItemViewHolder();
                    holder.notificationCheck = (CheckBox)convertView.findViewById(R.id.selectNotification);
                    holder.notificationCheck.setVisibility(View.GONE);
                    holder.teamNameView = (TypefaceTextView)convertView.findViewById(R.id.teamName);
                    applyFont(holder.notificationCheck, "HelveticaNeue Light");
                    convertView.setTag(holder);
                }else {
                    holder = (ItemViewHolder)convertView.getTag();
                }

                holder.teamNameView.setText(payment.getTeamName());
            return convertView;
        }

        // Header id: 1 for the user's own payers, 2 for team payers
        @Override
        public long getHeaderId(int i) {
            // StickyListHeaders shows one header for each run of positions with the same id. Ids
            // null, 12 and 34 give 1, 2, 2: one "my payers" header, then one "my teams" header
            // over both teams.
            if(teamPayments.get(i).getTeamId() == null) {
                return 1;
            }   else {
                return 2;
            }
        }

        // Header view for the section of the given position
        @Override
        public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
            HeaderViewHolder holder;
            TeamPaymentModel payment = teamPayments.get(i);
            // Headers are recycled through their tag in the same way as rows.
            if (convertView == null) {
                holder = new HeaderViewHolder();
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.payer_item_header_view, viewGroup, false);
                holder.teamNameView = (TypefaceTextView)convertView.findViewById(R.id.teamName);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // The label uses the same null-team-id test as getHeaderId, so each header's text
            // matches its section.
            if(payment.getTeamId() == null) {
                holder.teamNameView.setText(getString(R.string.my_payers_upper));
            }   else {
                holder.teamNameView.setText(getString(R.string.my_teams_upper));
            }
            return convertView;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_READ_CONTACTS) {
            // Counts as granted only when exactly one result came back and it is a grant; anything
            // else, including an empty array from a cancelled request, shows the denial toast.
            if(grantResults.length == 1  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                showShortToast(getString(R.string.quaralio_is_denied_to_read_contacts));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while already resumed triggers the load through onResume, which had
        // returned early while the fragment was hidden.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    private class ItemViewHolder {
        CheckBox notificationCheck;
        TypefaceTextView teamNameView;
    }

    private class HeaderViewHolder {
        TypefaceTextView teamNameView;
    }
}
