/*
 * Shows the current team's members in a searchable list, with a banner ad added to the main
 * layout. onCreate caches the current membership and team, then sets up the ad, the search box and
 * the buttons; onStart calls refreshData each time the screen starts. The base class supplies the
 * `items` list and the `adapter` field, which this class fills through createAdapter and
 * createResourceCollection. Tapping a row opens a popup of actions built for that member. Adding a
 * member either opens a blank form or lets the user pick a device contact, whose name, phone and
 * email are read in onActivityResult and passed to the same form. Write permission on the
 * membership decides whether the add and import buttons show and which menu is inflated.
 */
package net.quaralio.android.app.activities;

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
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;
import net.quaralio.android.R;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.MemberCollection;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamGroup;
import net.quaralio.android.app.models.TeamMembership;
import app.util.ContactUtil;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MemberListActivity extends ResourceListActivity<Member> {
	/**
	 * Request code for the contact picker; onActivityResult tells it apart from 1 and 3 by value.
	 * It shares the value 4 with ID_VIEW_MEMBER_PROFILE, but that constant is a quick-action id,
	 * compared only in onItemClick.
	 */
	private static final int IMPORT_CONTACT = 4;
protected TeamGroup selectedTeamGroup;
	protected Button buttonAddMember;
	protected Button buttonImportContact;
private static final int REQUEST_CODE_CREATE_MEMBER = 1;
private static final int REQUEST_CODE_VIEW_MEMBER = 3;
protected Team currentTeam;
/**
 * Read once in onCreate, so configureButtons and onCreateOptionsMenu see the membership as it was
 * when the activity was created.
 */
TeamMembership currentMembership;
	@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
		setContentView(R.layout.members);
		// Must follow setContentView, because dfploading looks up mainLayout to attach the ad
		// view.
		dfploading();
		currentMembership = TeamMembership.getCurrentMembership();
		currentTeam = TeamMembership.getCurrentTeam();
		getSupportActionBar().setTitle("");
		getSupportActionBar().setSubtitle("");
		setActionBarTitleAndSubtitle(currentTeam.getName(), getString(R.string.team_members));
		createSearchField();
	configureButtons();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the list reloads after returning from the member form or a
		// profile.
		refreshData();
	}
	protected void dfploading() {
		// The ad view lives in a static field of PublicClass, shared across screens; onDestroy
		// hands it back through destroyAdView.
		PublicClass.adView = new PublisherAdView(this);
		// The ad unit is derived from the current team, and it is computed again for the log line
		// below.
		PublicClass.adView.setAdUnitId(PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
		PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
		Log.d("AdsLog",PublicClass.generateAdUnit(TeamMembership.getCurrentTeam()));
		PublicClass.adView.setAdListener(new AdListener() {
		});
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(PublicClass.adView);
		PublicClass.loadAd();	
		
	}

	@Override
	protected void onDestroy() {
		PublicClass.destroyAdView(this);
		super.onDestroy();
	}
	/**
	 * Swaps the subaction bar for the empty-state panel; the two hint texts are shown only to
	 * members with write permission. hideHelpView reverses the two container visibilities but
	 * leaves the texts as they were.
	 */
	private void displayHelpView(){
findViewById(R.id.subaction).setVisibility(View.GONE);
		
	View emptyState	=findViewById(R.id.emptystate);
	emptyState.setVisibility(View.VISIBLE);
TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();

	
	if(currentTeamMembership.hasWritePermission()){
	TextView emptyStateTxt =	 (TextView)findViewById(R.id.textView2);
		emptyStateTxt.setVisibility(View.VISIBLE);
		emptyStateTxt.setText(getString(R.string.no_new_members));
	
TextView emptyStateSubTxt =	 (TextView)findViewById(R.id.textView4);
emptyStateSubTxt.setVisibility(View.VISIBLE);

emptyStateSubTxt.setText(getString(R.string.you_can_import));

		
		
	}
	
	
	
	}
private void hideHelpView(){
		findViewById(R.id.emptystate).setVisibility(View.GONE);
		
		findViewById(R.id.subaction).setVisibility(View.VISIBLE);
		
	}
	
	
	protected void createSearchField() {
	
	EditText edit = (EditText)findViewById(R.id.textSearch);
	
edit.addTextChangedListener(new TextWatcher() {
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Each edit re-runs the adapter's filter on the whole field text; Filter does the matching
		// off the UI thread and publishes the result back on it.
		adapter.getFilter().filter(s);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
});

	
	
	}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled results are ignored, including a contact pick that was backed out of.
	if (resultCode == MemberListActivity.RESULT_OK) {
		if(requestCode==REQUEST_CODE_CREATE_MEMBER){
			Log.d(getClass().getName(), "Member Was Created");
			// The form may return without a "results" extra; the toast appears only when a member
			// came back.
			if(data.getSerializableExtra("results")!=null){
		Member newMember = (Member)data.getSerializableExtra("results");
		// The pieces are joined with no separator, so any spacing has to come from the string
		// resources.
		CharSequence text = getString(R.string.member) + newMember.getFullName()
				+ getString(R.string.was_added_to_team);
		Toast toast = ToastFactory.createShortDurationToast(text, getApplicationContext());
		toast.show();
			}
		}
		else if(requestCode==REQUEST_CODE_VIEW_MEMBER)
		{
			Log.d(getClass().getName(), "Member Was Viewed");
		}
		else if (requestCode == IMPORT_CONTACT) {
           
			Uri contactData = data.getData();
            // The picker returns a URI for one contact row, so only its first row is read.
            Cursor c =  getContentResolver().query(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                    String id =c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String first="";
                    String last="";
                    String contactNumber=null;
                    // Limits Data rows to the picked contact and to the structured-name type, so
                    // GIVEN_NAME and FAMILY_NAME hold that contact's names. If no such row exists,
                    // first and last stay "".
                    String selection="contact_id = ? AND "+ContactsContract.Data
                		    .MIMETYPE+" = ?";
                    String[] selectionArgs =
                        { id,ContactsContract.CommonDataKinds.StructuredName
                    .CONTENT_ITEM_TYPE };
                    Cursor nameCur = getContentResolver()
            .query(ContactsContract.Data
                    .CONTENT_URI, null,selection ,selectionArgs ,
null);
                    if(nameCur.moveToFirst()){
                	    first = nameCur
                    .getString(nameCur
                            .getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredName.GIVEN_NAME));
                	    last = nameCur
                    .getString(nameCur
                            .getColumnIndex(ContactsContract.CommonDataKinds
                                    .StructuredName.FAMILY_NAME));
                    }
                    nameCur.close();
                    String hasNumber = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER is stored as a numeric string, so "0" skips the phone query
                    // and contactNumber stays null. When numbers exist, only the first phone row
                    // is taken.
                    if ( Integer.parseInt(hasNumber ) > 0 ) {
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
                            if (phones.moveToFirst()) {
                                    contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }                           
                    }
                    
                    String cursorEmailId="";
                	// Only the first email row is used; without one the email stays "".
                	Cursor cursorEmail = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                			ContactsContract.CommonDataKinds.Email.CONTACT_ID +" = ?", new String[] { id }, null);
                	
                	if(cursorEmail.moveToFirst()) {
                		cursorEmailId = cursorEmail.getString(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                		
                	}
                	cursorEmail.close();
                	Member newMember = new Member();
               		newMember.setFirstName(first);
               		newMember.setLastName(last);
                	newMember.setPhone(contactNumber);
                	newMember.setEmail(cursorEmailId);
                	// Started without a request code, so no result returns here and no "was added"
                	// toast follows. Unlike showNewMemberForm, no user id is set on this member.
                	Intent intent = new Intent(this, MemberFormActivity.class);
    				 intent.putExtra("formModel", (java.io.Serializable) newMember);
    				 startActivity(intent);
                	
                    
            }
            c.close();
	}
	}
	
}
	/**
	 * Quick-action ids, matched in the popup's click listener; they are separate from the request
	 * codes above.
	 */
	private static final int ID_EMAIL = 1;
	private static final int ID_CALL = 2;

private static final int ID_CONTACTS = 3;

private static final int ID_VIEW_MEMBER_PROFILE = 4;
/**
 * Rebuilt on each row tap, so the popup's items and listener always belong to the member just
 * tapped.
 */
private QuickAction quickAction;

	@Override
	protected ArrayAdapter<Member> createAdapter() {
// Wraps the shared items list that the base class fills; the adapter keeps that same list as
// its unfiltered source.
return new MemberAdapter(
this,
R.layout.image_list_row,
items
);
}
	
	@Override
	protected ResourceCollection<Member> createResourceCollection() {
TeamMembership currentTeamMembership = TeamMembership.getCurrentMembership();
// The member collection is scoped to the current membership's team id and member id.
return new MemberCollection(currentTeamMembership.getTeamId(), currentTeamMembership.getMemberId());
	}
	
	@Override
	protected void onListItemClick(AdapterView l, View v, int position, long id) {
super.onListItemClick(l, v, position, id);
	// The adapter's getItem reads the filtered list, so the position matches the visible row even
	// while a search is active.
	Member currentlySelectedMember = adapter.getItem(position);
	createQuickAction(currentlySelectedMember);
	quickAction.show(v);
	}
	
	protected void createQuickAction(final Member currentlySelectedMember) {
		ActionItem emailItem = new ActionItem(ID_EMAIL, getString(R.string.email), getResources().getDrawable(R.drawable.qa_email));
		ActionItem callItem = new ActionItem(ID_CALL, getString(R.string.call_label), getResources().getDrawable(R.drawable.qa_call));
		ActionItem contactsItem = new ActionItem(ID_CONTACTS, getString(R.string.contacts_label), getResources().getDrawable(R.drawable.qa_contacts));
		ActionItem viewMemberItem = new ActionItem(ID_VIEW_MEMBER_PROFILE, getString(R.string.view_label), getResources().getDrawable(R.drawable.qa_view));
		quickAction = new QuickAction(this);
		// Email and call items appear only when the tapped member accepts them from the current
		// membership; contacts and view are always added.
		if (currentlySelectedMember.canReceiveEmailFrom(TeamMembership.getCurrentMembership())) {quickAction.addActionItem(emailItem);}
		if (currentlySelectedMember.canReceivePhoneCallFrom(TeamMembership.getCurrentMembership())) {quickAction.addActionItem(callItem);}
		quickAction.addActionItem(contactsItem);
		quickAction.addActionItem(viewMemberItem);
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == ID_EMAIL) {sendEmailToMember(currentlySelectedMember);}
				else if (actionId == ID_CALL) {callMember(currentlySelectedMember);}
				else if (actionId == ID_CONTACTS) {addMemberToContacts(currentlySelectedMember);}
				else if (actionId == ID_VIEW_MEMBER_PROFILE) {showMemberProfile(currentlySelectedMember);}
			}
		});
	}
	
	protected void configureButtons() {
		buttonAddMember = (Button) findViewById(R.id.buttonAddMember);
		buttonImportContact = (Button) findViewById(R.id.buttonImportContact);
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
		// Members without write permission cannot add or import, so both buttons are removed from
		// the layout.
		if (!currentMembership.hasWritePermission()) {
			buttonAddMember.setVisibility(View.GONE);
			buttonImportContact.setVisibility(View.GONE);
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// The menu resource depends on write permission; only the create_event item gets handled
	// below.
	if(currentMembership.hasWritePermission()){
		getMenuInflater().inflate(R.menu.events_actionbar_menu, menu);
	}
	else{
	getMenuInflater().inflate(R.menu.custom_action_non_organiser, menu);
	}
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	 Log.i(getClass().getName(), "Calling onOptionsItemSelected");
		 boolean result = false;
		 if (item.getItemId() == R.id.create_event) {
		showdialogoptions();
		result = true;
		}
		
	else result = super.onOptionsItemSelected(item);
	  return result;
	}
	
	protected void showNewMemberForm() {
		Member newMember = new Member();
		// A blank form model preset with the signed-in user's id; the REQUEST_CODE_CREATE_MEMBER
		// result drives the toast in onActivityResult.
		newMember.setUserId(Session.getCurrentSession().getUserId());
		Intent intent = new Intent(this, MemberFormActivity.class);
		intent.putExtra("formModel", (java.io.Serializable) newMember);
		startActivityForResult(intent, REQUEST_CODE_CREATE_MEMBER);
	}
	
	
	protected void showdialogoptions() {
		
		// The array order fixes the indices the switch below relies on: 0 add, 1 import, 2 close.
		CharSequence[] items = {getString(R.string.add_new_member), getString(R.string.import_from_contacts),getString(R.string.close_label)};

	    AlertDialog.Builder builder = new AlertDialog.Builder(MemberListActivity.this);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before any choice is acted on, so "close" needs no
				// further work.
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
	
	protected void showMemberProfile(Member member) {
		Intent intent = new Intent(this, MemberProfileActivity.class);
		intent.putExtra("memberModel", (java.io.Serializable) member);
		// The result is only logged; onStart's refresh is what picks up any changes.
		startActivityForResult(intent, REQUEST_CODE_VIEW_MEMBER);
	}
	
	protected void sendEmailToMember(Member member) {
		ContactUtil.sendEmail(this, member.getEmail());
	}
	
	protected void callMember(Member member) {
		// Calls use the normalized phone, while addMemberToContacts passes the raw phone.
		ContactUtil.callPhone(this, member.getNormalizedPhone());
	}
	
	protected void addMemberToContacts(Member member) {
Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
// Only non-null fields are put on the insert intent, so the contacts app leaves missing ones
// blank.
if (member.getFullName() != null) intent.putExtra(ContactsContract.Intents.Insert.NAME, member.getFullName());
if (member.getPhone() != null) intent.putExtra(ContactsContract.Intents.Insert.PHONE, member.getPhone());
if (member.getEmail() != null) intent.putExtra(ContactsContract.Intents.Insert.EMAIL, member.getEmail());
startActivity(intent);	
	}
	protected void importFromContacts() {
		Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

		startActivityForResult(i, IMPORT_CONTACT);
	}
	@Override
	public void serverRequestStarting() {
Log.d(getClass().getName(), "Calling serverRequestStarting");
	showProgressDialog(getString(R.string.loading_members));
}
	
/**
 * Keeps `members`, the full list shared with the base class, for filtering, and `filteredMembers`,
 * which getCount, getItem and getView read. Both start as the same list object; each filter pass
 * replaces filteredMembers with a new list.
 */
protected class MemberAdapter extends ArrayAdapter<Member>{

	private ArrayList<Member> members;
	private ArrayList<Member> filteredMembers;
	

	public MemberAdapter(Context context, int textViewResourceId, 
		ArrayList<Member> members) {
		super(context, textViewResourceId, members);
		this.members = members;
		this.filteredMembers = members;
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
if (v == null) {
// Inflates through the enclosing activity's system service, because the adapter has no inflater of
// its own.
LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
v = vi.inflate(R.layout.image_list_row, parent, false);
}
Member member = filteredMembers.get(position);
if (member != null) {
	TextView textView = (TextView) v.findViewById(R.id.text);
	TextView detailedTextView = (TextView) v.findViewById(R.id.detail_text);
	CircleImageView imageView = (CircleImageView) v.findViewById(R.id.image);
	ImageHelper.setProfileImage(imageView, member.getAvatarThumbUrl(), getContext());

	textView.setText(member.getFullName());
	detailedTextView.setText(member.getMemberType());
	
}
return v;
}
	
@Override
public Filter getFilter() {
Filter filter = new Filter() {
@Override
public String convertResultToString(Object resultValue) {
Member member = (Member) resultValue;
return member.getFullName();
}
@Override
protected Filter.FilterResults performFiltering(CharSequence constraint) {
// A null constraint keeps every member. Otherwise a member matches when the lowercased last name
// starts with the lowercased text. For example, "sm" keeps "Smith" but not "Asmus", and an empty
// string keeps everyone.
ArrayList<Member> filtered = new ArrayList<Member>();
	
if (constraint != null) {
String match = constraint.toString().toLowerCase();
for (Member m : members) {
if (m.getLastName().toLowerCase().startsWith(match)) {
filtered.add(m);
}
}
}
else {
	filtered.addAll(members);
}
Filter.FilterResults filterResults = new Filter.FilterResults();
filterResults.values = filtered;
filterResults.count = filtered.size();
return filterResults;
}
@Override
@SuppressWarnings("all")
protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
Log.d(getClass().getName(), "Calling publishResults");
// Only the displayed list is swapped, and `members` is left intact, so each later query filters
// the full list again.
filteredMembers = (ArrayList<Member>) results.values;
notifyDataSetChanged();
}
};
return filter;
}

}



}
