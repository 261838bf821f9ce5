/*
 * Lists payers fetched from the server and lets the user add a payer, either as a blank form or
 * prefilled from a device contact. onCreate reads teamId and teamName from a nested "extras"
 * bundle, builds the adapter and collection, rewires the GET route for PayersCollection, then
 * calls getFull with this activity as the listener. serverRequestSuccess swaps in the list that
 * PayersAdapter reads and toggles the empty state. Request code 29 is the contact picker, 23 is
 * the payer form or details screen (an OK result reloads the list), and 105 is the contacts
 * permission request. With no teamId the add menu item appears and the route is "/payers"; with a
 * teamId the route carries a team_id query and no add item is shown.
 */
package net.quaralio.android.app.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AnalyticsTracker;
import app.util.MediaHelper;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Payer;
import net.quaralio.android.app.models.PayersCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

/**
 * Displays the payers added by the current user, or the payers of a team.
 *
 */
public class TeamPayersInfoActivity extends BaseActivity implements Resource.ServerRequestListener  {

    private ListView listView;
    private BaseAdapter adapter;
    private Bundle extras;
    private String teamName;
    /**
     * Null means the user's own payers. The null check picks the analytics screen name, whether
     * the add menu is inflated, and which route configureRoutes registers.
     */
    private Long teamId = null;

    /**
     * Shared between serverRequestSuccess, which replaces the whole reference, and PayersAdapter
     * and the item click listener, which read it by position. Each replacement must be followed by
     * notifyDataSetChanged so the list view does not index into a list of a different size.
     */
    protected ArrayList<Payer> payers = new ArrayList<Payer>();
    /**
     * Must exist before configureRoutes runs, because that method casts it to PayersCollection to
     * set the team id.
     */
    protected ResourceCollection<Payer> payerCollection;

    /**
     * Displays the team's name.
     */
    private void showTeamName(){
        // The team name row is made visible even on the user's own payers screen, where teamName
        // is usually null and "-" is shown.
        RelativeLayout teamNameLayout = (RelativeLayout)this.findViewById(R.id.teamNameLayout);
        teamNameLayout.setVisibility(View.VISIBLE);

        TypefaceTextView teamNamePanel = (TypefaceTextView)teamNameLayout.findViewById(R.id.teamName);

        if(teamName != null) {
            teamNamePanel.setText(teamName);
        }else{
            teamNamePanel.setText("-");
        }
    }

    /**
     * Creates the adapter for the list of payers.
     */
    protected BaseAdapter createAdapter(){
        // Whatever adapter this returns is the one serverRequestSuccess notifies, so an override
        // must still read the payers field.
        return new PayersAdapter();
    }

    /**
     * Session.getCurrentUser() must be non-null here. When teamId is set, an override must still
     * return a PayersCollection, or the cast in configureRoutes throws ClassCastException.
     */
    protected ResourceCollection<Payer> createPayerCollection(){
        return new PayersCollection(Session.getCurrentUser().getId());
    }

    protected void openContactPicker(){
        // The picked contact's URI comes back to onActivityResult under request code 29.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);

        startActivityForResult(intent, 29);
    }

    protected void showAddPayerDialog(){
        // The switch in onClick relies on this order: index 0 opens the blank form and index 1
        // imports from contacts.
        final CharSequence[] items = {getString(R.string.new_payer), getString(R.string.import_from_contacts)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add);


        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selected) {
                dialog.dismiss();
                switch (selected) {
                    case 0:
                        openPayerForm();
                        break;
                    case 1:
                        // If the permission is not yet granted, the picker is not opened here. It
                        // is opened from onRequestPermissionsResult under code 105 once the user
                        // grants it.
                        if (ContextCompat.checkSelfPermission(TeamPayersInfoActivity.this, Manifest.permission.READ_CONTACTS)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(TeamPayersInfoActivity.this,
                                    new String[]{Manifest.permission.READ_CONTACTS}, 105);
                        } else {
                            openContactPicker();
                        }
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void showEmptyState(){
        (this.findViewById(R.id.emptystate)).setVisibility(View.VISIBLE);
        // The local names do not match the ids: textView3 is R.id.textView2 and receives the
        // label, while textView2 is R.id.textView4 and receives the message.
        TextView textView2 = ((TextView)this.findViewById(R.id.textView4));
        TextView textView3 = ((TextView)this.findViewById(R.id.textView2));

        textView3.setText(getString(R.string.add_payers_label));
        textView3.setVisibility(View.VISIBLE);
        textView2.setText(getString(R.string.manage_add_payers_here));
        textView2.setVisibility(View.VISIBLE);

        (this.findViewById(R.id.tutHelperTopRight)).setVisibility(View.VISIBLE);
    }

    protected void hideEmptyState(){
        (this.findViewById(R.id.emptystate)).setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 105) {
            // An interrupted request delivers an empty grantResults array, which fails the length
            // check and is treated as a denial.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactPicker();
            } else {
                Toast.makeText(this, getString(R.string.quaralio_is_denied_to_read_contacts), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void refreshData() {
        // Reuses the route configureRoutes set in onCreate, so a refresh keeps the same user or
        // team scope. The result arrives in serverRequestSuccess.
        payerCollection.getFull(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 29:
                if(resultCode == RESULT_OK) {
                    // Missing fields fall back to empty strings, except phone, which stays null
                    // when the contact has no number or no phone row.
                    String firstName = "", lastName = "", phone = null, email = "";
                    Uri contactData = data.getData();

                    // Only the first row of the picked contact is used; its _ID keys the three
                    // Data queries below.
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        Cursor cursor =getContentResolver().query( ContactsContract.Data.CONTENT_URI,
                        null,
                        CommonDataKinds.StructuredName.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{id, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);

                        // Given and family name come from the first StructuredName row for that
                        // contact. If there is none, both stay "".
                        if (cursor.moveToFirst()) {
                            firstName = cursor.getString(cursor.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME));
                            lastName = cursor.getString(cursor.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME));
                        }
                        cursor.close();

                        String hasPhone = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is parsed as an integer, and the phone table is queried
                        // only when it is positive. Only the first number is taken.
                        if(Integer.parseInt(hasPhone) > 0){
                            cursor =getContentResolver().query(
                                    CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);

                            if(cursor.moveToFirst()) {
                                phone = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                            }
                            cursor.close();
                        }

                        // Only the first email row is used; with none, email stays "".
                        cursor =getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID +" = ?", new String[]{id},null);
                        if(cursor.moveToFirst()) {
                            email = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email.DATA));
                        }
                        cursor.close();

                        Payer importedPayer = new Payer();
                        importedPayer.setFirstName(firstName);
                        importedPayer.setLastName(lastName);
                        importedPayer.setPhone(phone);
                        importedPayer.setEmail(email);

                        // The form receives the prefilled payer plus the IsImport flag. Code 23
                        // makes a successful save reload this list.
                        Intent addPayer = new Intent(this, PayerFormActivity.class);
                        addPayer.putExtra("net.quaralio.android.IsImport", true);
                        addPayer.putExtra("net.quaralio.android.Payer", (Parcelable) importedPayer);

                        startActivityForResult(addPayer, 23);
                    }

                    // The contact cursor is closed whether or not a row was found.
                    c.close();
                }

                break;
            case 23:
                // Code 23 is shared by the new-payer form, the import form and the details screen.
                // Any of them finishing with RESULT_OK triggers a full reload.
                if(resultCode == RESULT_OK) refreshData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.team_notification_info);

        // The launching intent must carry a Bundle under "extras", and teamId must be a Long or
        // absent. A missing bundle or a wrong type throws here.
        extras = (Bundle)getIntent().getExtras().get("extras");
        teamId = (Long)extras.get("teamId");
        teamName = (String)extras.get("teamName");

        if(teamId == null) {
            AnalyticsTracker.logScreenView(getString(R.string.payers_i_ve_added_info), this);
        }else{
            AnalyticsTracker.logScreenView(TeamPayersInfoActivity.class.getSimpleName(), this);
        }

        showTeamName();

        LayoutInflater inflator = (LayoutInflater) this.getSystemService( this.LAYOUT_INFLATER_SERVICE );
        View v = inflator.inflate(R.layout.custom_teams_action_bar_layout, null);

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setTitle("");

        // Spans the full action bar width; the custom view's content sits at the right and is
        // centred vertically.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mActionBar.setDisplayShowCustomEnabled(true);

        ImageView imageView = (ImageView)v.findViewById(R.id.logo);
        // Replaces the logo view's background with the payments logo drawable.
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.payments_logo));

        mActionBar.setCustomView(v, params);

        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        this.listView = (ListView)findViewById(R.id.listView);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                Intent intent = new Intent(TeamPayersInfoActivity.this, PayerDetailsActivity.class);
                intent.putExtra("net.quaralio.android.Payer", (Parcelable) payers.get(position));
                startActivityForResult(intent, 23);
            }
        });

        // The order below matters: the collection must exist before configureRoutes casts it, and
        // the route must be registered before getFull issues the GET.
        payerCollection = createPayerCollection();

        configureRoutes();

        payerCollection.getFull(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add action exists only on the user's own payers screen; team screens are read-only
        // here.
        if(teamId==null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.actionbar_menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        // Any other item, including the home-as-up arrow, falls through to the base class.
        if (i.getItemId() == R.id.actionbar_item_add) {
            showAddPayerDialog();
            return true;
        }
        return super.onOptionsItemSelected(i);
    }

    /**
     * Points the payers route at either the user's payers or the selected team's payers.
     */
    private void configureRoutes(){
        // The existing GET route is deleted before a new one is added so that repeated launches
        // replace it rather than adding to it. The route lives on the RequestManager singleton, so
        // it applies to every later PayersCollection GET.
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.deleteRoute(PayersCollection.class, IHttpRequestType.GET);
        if(teamId==null) {
            requestManager.addRoute(PayersCollection.class, "/payers", IHttpRequestType.GET);
        }else{
            ((PayersCollection)payerCollection).setTeamId((Long)extras.get("teamId"));
            requestManager.addRoute(PayersCollection.class, "/payers?team_id={teamId}", IHttpRequestType.GET);
        }
    }
    private void openPayerForm(){
        // Blank form under code 23, so saving a new payer reloads the list.
        startActivityForResult(new Intent(this, PayerFormActivity.class), 23);
    }
    @Override
    public void serverRequestStarting() {
        // Delegates the loading indicator to the base class when a request begins.
        startRefreshDelayed();
    }

    @Override
    public void serverRequestSuccess(Resource resource) {
        super.serverRequestSuccess(resource);

        // Replaces the list reference rather than copying into it. The adapter sees the new list
        // because it reads the field on every call.
        payers = ((ResourceCollection<Payer>) resource).getResources();

        adapter.notifyDataSetChanged();
        hideProgressDialog();

        // An empty response shows the empty state with its hints. Any payers hide it, including
        // after an add turns an empty list into a non-empty one.
        if(payers.isEmpty()){
            showEmptyState();
        }else{
            hideEmptyState();
        }
    }

    /**
     * Caches one row's child views. It is stored as the row view's tag so recycled rows skip the
     * findViewById calls.
     */
    private class ViewHolder{
        CircleImageView photo;
        TypefaceTextView name, succeededCount, subscribedCount, pendingCount, failedCount, noPaymentsText;
        LinearLayout statistics;
    }

    /**
     * Reads the outer payers field on every call instead of holding its own copy, so replacing
     * that field is enough for new data to appear.
     */
    private class PayersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payers.size();
        }

        @Override
        public Object getItem(int position) {
            return payers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return payers.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Payer payer = payers.get(position);

            // A null convertView means no recycled row is available. The row is inflated against
            // the parent without attaching, and its holder is built once.
            if (convertView == null) {
                LayoutInflater layoutInflater =
                        (LayoutInflater) TeamPayersInfoActivity.this.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);

                convertView = layoutInflater.inflate(R.layout.payers_item,
                        parent, false);

                holder = new ViewHolder();
                holder.photo = (CircleImageView) convertView
                        .findViewById(R.id.payerPhoto);
                holder.name = (TypefaceTextView) convertView
                        .findViewById(R.id.payerName);
                holder.statistics = (LinearLayout) convertView.findViewById(R.id.statistics);
                holder.noPaymentsText = (TypefaceTextView) convertView.findViewById(R.id.noPaymentsTxt);
                holder.succeededCount = (TypefaceTextView) convertView.findViewById(R.id.succesedCount);
                holder.subscribedCount = (TypefaceTextView) convertView.findViewById(R.id.subscribedCount);
                holder.pendingCount = (TypefaceTextView) convertView.findViewById(R.id.pendingCount);
                holder.failedCount = (TypefaceTextView) convertView.findViewById(R.id.failedCount);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The avatar is loaded on every bind, because recycled rows still show the previous
            // payer's image.
            MediaHelper.loadImage2(TeamPayersInfoActivity.this, payer.getAvatarThumbUrl(),
                    holder.photo);

            holder.name.setText(payer.getFullName());
            // Statistics appear only when the payer has at least one payment. Each counter is
            // shown only when positive, so paid 3, subscribed 0, outstanding 1 and failed 0 shows
            // just "3" and "1". Every branch sets visibility explicitly because recycled rows keep
            // the previous payer's state.
            if(payer.getTotalCount() > 0){
                holder.statistics.setVisibility(View.VISIBLE);
                holder.noPaymentsText.setVisibility(View.GONE);
                if(payer.getPaidCount()>0) {
                    holder.succeededCount.setText(String.valueOf(payer.getPaidCount()));
                    holder.succeededCount.setVisibility(View.VISIBLE);
                }else{
                    holder.succeededCount.setVisibility(View.GONE);
                }
                if(payer.getSubscriptionCount()>0) {
                    holder.subscribedCount.setText(String.valueOf(payer.getSubscriptionCount()));
                    holder.subscribedCount.setVisibility(View.VISIBLE);
                }else{
                    holder.subscribedCount.setVisibility(View.GONE);
                }
                if(payer.getOutstandingCount()>0) {
                    holder.pendingCount.setText(String.valueOf(payer.getOutstandingCount()));
                    holder.pendingCount.setVisibility(View.VISIBLE);
                }else{
                    holder.pendingCount.setVisibility(View.GONE);
                }
                if(payer.getFailedCount()>0) {
                    holder.failedCount.setText(String.valueOf(payer.getFailedCount()));
                    holder.failedCount.setVisibility(View.VISIBLE);
                }else{
                    holder.failedCount.setVisibility(View.GONE);
                }

            }else{
                holder.statistics.setVisibility(View.GONE);
                holder.noPaymentsText.setVisibility(View.VISIBLE);
            }
            // Only the exact status "invited_only" gets the unregistered icon at the right of the
            // name; every other status gets the registered icon.
            if(payer.getStatus().equals("invited_only")){
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.payer_unregistered_icon, 0);
            }else{
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.payer_registered_icon, 0);
            }

            return convertView;
        }

    }

}
