/*
 * Shows one team member's profile and lets the viewer act on it. It displays name, status icon,
 * member type, avatar, gender, phone status, and email and phone text chosen by the viewer's role,
 * plus a list of associated contacts. Organisers, or the member themself, can replace the avatar
 * from the camera or gallery; PhotoUploader sends the image in a multipart PUT on a background
 * thread. Editing and deleting the member or a contact either goes through other activities, whose
 * results onActivityResult merges into the users list that UsersAdapter reads, or through Resource
 * listeners. onCreate must set the model before configureView, which fills the member field that
 * later callbacks use.
 */
package net.quaralio.android.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.view.MenuItem;
import com.loopj.android.image.SmartImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaralio.android.R;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.MemberNewUserForm;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.BitmapGetter;
import app.util.ContactUtil;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.app.utils.ListViewHelper;
import net.quaralio.android.app.utils.PhotoUtil;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Activity for one Member model; it registers itself as a ServerRequestListener and also uses
 * anonymous listeners for each delete request.
 */
@SuppressLint("NewApi")
public class MemberProfileActivity extends SingleResourceActivity implements Resource.ServerRequestListener {

    /**
     * Intent extra key under which the member is passed to AdditionalContactFormActivity, both
     * when adding and when editing a contact.
     */
    public static final String MEMBER_EXTRA = "member_extra";
    /**
     * Request code for adding a contact; it differs from the other request codes (1, 2, 3 and
     * 101), so onActivityResult can tell the results apart.
     */
    private static int ADD_ADITIONAL_USER_REQUEST_CODE = 728;
    private static final int REQUEST_CODE_EDIT_USER = 101;
    /**
     * Contacts of the displayed member; the same list object is handed to each new UsersAdapter,
     * so onActivityResult and deleteUser change it in place and then rebuild the adapter.
     */
    private List<MemberNewUserForm> users;
    /**
     * Set in configureView from the model; UsersAdapter and deleteUser read it, so neither works
     * before configureView has run.
     */
    private Member member;
    private ListView associatedUsers;
    private Bitmap imageBitmap;

    /**
     * The request code for editing a member
     */
    private static final int REQUEST_CODE_EDIT_MEMBER = 1;
    /**
     * Extra key used both for the deleted member this activity returns and for the edited member
     * that MemberFormActivity returns.
     */
    public static final String RESULTS = "results";

    /**
     * Camera and gallery request codes, matched in onActivityResult to choose where the new avatar
     * image is read from.
     */
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int MEDIA_IMAGE_REQUEST = 3;
    /**
     * Extra key under which the caller passes the Member to display.
     */
    public static final String MEMBER_MODEL = "memberModel";
    protected Button buttonEdit;
    protected Button buttonDelete;
    /**
     * Signed-in member and team, taken from TeamMembership; nearly every visibility rule below
     * compares the displayed member against currentMember.
     */
    protected Member currentMember;
    protected Team currentTeam;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_profile);

        // getting the current member and team
        currentMember = TeamMembership.getCurrentMember();
        // Both must be loaded before configureView and onModelLoaded, because both dereference
        // them without a null check.
        currentTeam = TeamMembership.getCurrentTeam();
        // setting the Action Bar Layout
        // to make back button (and overflow menu items as needed)
        // show in the Action Bar
        getSupportActionBar().setTitle("");
        // The support action bar title is cleared first and the screen title is then set through
        // the activity's own helper.
        setActionBarTitle(getString(R.string.member_profile));
        // set the model for this view
        // based on the passed in Member
        // or load the resource otherwise
        if (getIntent().getSerializableExtra(MEMBER_MODEL) != null) {
            setModel((Member) getIntent().getSerializableExtra(MEMBER_MODEL));
        } else {
            // this means we were not passed in a Member
            // so log an error and load it
            Log.e(getClass().getName(),
                    "A member must be passed to this activity");
            this.fetchFull();
        }
        // Runs immediately after the model is set or the fetch is started, and reads getModel() to
        // wire up the buttons and the contacts list.
        configureView();

    }

    /**
     * Fills the profile views from a loaded Member and does nothing if the model is null. Who may
     * change the avatar, and what the email and phone fields show, depends on whether the viewer
     * is an organiser, the same member, or neither. onActivityResult also calls this after an edit
     * to refresh the views.
     */
    protected void onModelLoaded(BaseModel model) {

        final Member member = (Member) model;

        // set the Member being displayed
        // in this activity's view
        if (member != null) {

            TextView membername = (TextView) findViewById(R.id.text);
            membername.setText(member.getFullName());

            // The status is compared case-insensitively; "Registered" and "registered" both get
            // the registered icon, and any other status gets the unregistered one, drawn at the
            // right end of the name.
            if (member.getStatus().equalsIgnoreCase("registered")) {
                membername.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.payer_registered_icon, 0);
            } else {
                membername.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.payer_unregistered_icon, 0);

            }
            TextView memberdetail = (TextView) findViewById(R.id.detail_text);
            memberdetail.setText(member.getMemberType());

            final Button cameraTakePhoto = (Button) findViewById(R.id.takePhotoBtn);
            final SmartImageView imageView = (SmartImageView) findViewById(R.id.image);
            ImageHelper.setProfileImage(imageView, member.getAvatarThumbUrl(), getApplicationContext());

            // The button has no action of its own: it forwards the tap to the image, so it only
            // does something when the image listener below has been set.
            cameraTakePhoto.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View view) {
                    imageView.performClick();
                }
            });

            // Only organisers and the member themself get the translucent overlay, the visible
            // camera button and the photo chooser; other viewers see a plain avatar that does
            // nothing when tapped.
            if (currentMember.isAnOrganiser() || currentMember.isSameMember(member)) {

                View viewTransparent = findViewById(R.id.viewTransparent);
                viewTransparent.setVisibility(View.VISIBLE);
                // Versions below API 11 have no View.setAlpha, so the background drawable's alpha
                // is set instead; 52 out of 255 is about 0.2, matching the newer branch.
                if (Build.VERSION.SDK_INT < 11) {
                    viewTransparent.getBackground().setAlpha(52);
                } else {
                    viewTransparent.setAlpha(0.2f);
                }
                cameraTakePhoto.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order of these three options fixes the meaning of which in the
                        // switch below: 0 is camera, 1 is gallery, 2 is close.
                        CharSequence[] options = {
                                getString(R.string.take_a_photo),
                                getString(R.string.upload_from_gallery),
                                getString(R.string.close_label)
                        };
                        // Creating builder for showing list of options inside alert dialog
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MemberProfileActivity.this);
                        // list the above options in alertdialog

                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                switch(which) {
                                    case 0: // TAKE PHOTO
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // EXTRA_OUTPUT makes the camera write the full image to
                                        // the fixed temp file; the camera branch of
                                        // onActivityResult reads that same file back, so both
                                        // calls must resolve to the same path.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(getApplicationContext())));
                                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                                        break;
                                    case 1: // UPLOAD FROM GALLERY
                                        Intent getImageFromGalleryIntent = new Intent(
                                                Intent.ACTION_PICK,
                                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                        // Checks that some app can handle ACTION_PICK before
                                        // starting it, because starting an intent that no app
                                        // handles would fail; otherwise a toast is shown.
                                        if (getPackageManager().queryIntentActivities(
                                                getImageFromGalleryIntent,
                                                PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                                            startActivityForResult(getImageFromGalleryIntent,
                                                    MEDIA_IMAGE_REQUEST);
                                        } else {
                                            Toast.makeText(MemberProfileActivity.this, R.string.no_gallery_app,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        break;
                                    case 2:
                                        dialog.dismiss();
                                        break;

                                }
                            }
                        });
                        // create alert dialog and show it in screen
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                });
            }

            // Drops Picasso's cached copy of the full avatar URL (base URL plus thumb path), so
            // the next load fetches the image again instead of showing a stale avatar.
            Picasso.get()
                    .invalidate(RequestManager.getInstance().getNonSSLBaseURL() + member.getAvatarThumbUrl());

            ImageHelper.setProfileImage(imageView, member.getAvatarThumbUrl(), getApplicationContext());

            TextView email = (TextView) findViewById(R.id.textViewEmail);
            // Organisers see the email of themselves or of any member with a verified email, with
            // the no-email text for an empty address; for an unverified member they see the hidden
            // text.
            if (currentMember.isAnOrganiser()) {
                if (currentMember.isSameMember(member) || member.isEmailVerified()) {
                    if (!member.getEmail().equals("")){
                        email.setText(member.getEmail());
                    } else {
                        email.setText(getString(R.string.no_email));
                    }

                } else {
                    email.setText(getString(R.string.email_hidden));
                }
            } else {
                // Other viewers also need the member's contact info to be public. If the member is
                // neither the viewer nor verified, no text is set and the field keeps its layout
                // default.
                if (currentMember.isSameMember(member) || member.isEmailVerified()) {
                    if (member.isMemberContactInfoPublic()) {
                        if (member.getEmail().equals("")) {
                            email.setText(getString(R.string.no_email));
                        } else {
                            email.setText(member.getEmail());
                        }

                    } else {
                        email.setText(getString(R.string.email_private));
                    }
                }
            }

            TextView phone = (TextView) findViewById(R.id.textViewPhone);
            // Same rules as for the email: organiser, then same-or-verified, then, for
            // non-organisers, public contact info.
            if (currentMember.isAnOrganiser()) {
                if (currentMember.isSameMember(member) || member.isPhoneVerified()) {
                    if (!member.getPhone().equals("")){
                        phone.setText(member.getPhone());
                    } else {
                        phone.setText(getString(R.string.no_phone));
                    }
                } else {
                    phone.setText(getString(R.string.phone_hidden));
                }
            } else {
                if (currentMember.isSameMember(member) || member.isPhoneVerified()) {
                    if (member.isMemberContactInfoPublic()) {
                        if (member.getPhone().equals("")) {
                            phone.setText(getString(R.string.no_phone));
                        } else {
                            phone.setText(member.getPhone());
                        }
                    } else {
                        phone.setText(getString(R.string.phone_private));
                    }
                }
            }

            // The whole phone section is hidden only for an empty, non-null phone; a null phone
            // leaves the section visible.
            if (member.getPhone() != null && member.getPhone().equals("")) {
                 findViewById(R.id.ViewPhoneSection).setVisibility(View.GONE);
            }

            TextView gender = (TextView) findViewById(R.id.textViewGender);
            // Capitalises only the first letter, so "female" becomes "Female"; the rest of the
            // string is left as it is.
            if(member.getGender() != null ){
                gender.setText(
                        member.getGender().substring(0,1).toUpperCase() + member.getGender().substring(1));
            } else {
                gender.setText("");
            }

            TextView phoneStatus = (TextView) findViewById(R.id.textViewPhoneStatus);
            phoneStatus.setText(member.getPhoneStatus(this));
        }


    }

    /**
     * Wires the action buttons and the contacts list for the current model and sets their
     * visibility from the viewer's rights. The steps build on each other: write permission hides
     * both buttons, being the same member shows Edit again, and a team creator's Delete stays
     * hidden. For example, a member without write permission viewing their own profile sees Edit
     * but not Delete.
     */
    protected void configureView() {

        buttonEdit = (Button) findViewById(R.id.buttonEdit);
        buttonDelete = (Button) findViewById(R.id.buttonDelete);

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditForm(getModel());
            }
        });

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        if(!currentMember.hasWritePermission()){
            buttonEdit.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.GONE);
        }

        final Member member = (Member) getModel();
        this.member = member;
        if (currentMember.isSameMember(member)) {
            buttonEdit.setVisibility(View.VISIBLE);
        }

        if (currentTeam.isTeamCreator(member.getId())){
            buttonDelete.setVisibility(View.GONE);
        }

        // The adapter keeps this list object, so later add, edit and delete results update the
        // rows shown once a new adapter is set.
        this.users = member.getUsers();

        associatedUsers = (ListView) findViewById(R.id.associated_users);
        associatedUsers.setAdapter(new UsersAdapter(users));

        // With no contacts, the section label and its closing rule are hidden along with the empty
        // list.
        if (member.getUsers() == null || member.getUsers().size() == 0){
            TextView usersAssociatedWithThisMemberLabel =
                    (TextView) findViewById(R.id.users_associated_with_this_member_label);
            usersAssociatedWithThisMemberLabel.setVisibility(View.GONE);
            View hrLast = findViewById(R.id.hrLast);
            hrLast.setVisibility(View.GONE);
        }

        // The list is sized from its adapter each time the rows change, here and after every add,
        // edit or delete.
        ListViewHelper.setTotalHeightofListView(associatedUsers);

        RelativeLayout rlAddAnotherContact = (RelativeLayout) findViewById(R.id.rl_add_another_contact);
        // The add-contact row uses the current membership's organiser or co-organiser flag, not
        // the member-level check used elsewhere.
        if (TeamMembership.getCurrentMembership().isAnOrganiser() || TeamMembership.getCurrentMembership().isCoOrganiser()){
            rlAddAnotherContact.setVisibility(View.VISIBLE);
            TextView addAnotherContactLabel = (TextView) findViewById(R.id.add_another_contact_label);
            addAnotherContactLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewUserToMember(member);
                }
            });
        } else {
            rlAddAnotherContact.setVisibility(View.GONE);
        }

        TextView addToPhoneContactsLabel = (TextView) findViewById(R.id.add_to_phone_contacts_label);
        addToPhoneContactsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMemberToContacts(member);
            }
        });

        ImageButton ibSendEmailToMember = (ImageButton) findViewById(R.id.ib_send_email_to_member);
        ibSendEmailToMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An email that is null or starts with "[" is not sent to the mail helper; the
                // call button below applies the same rule to the phone.
                if (member.getEmail() != null && !member.getEmail().startsWith("[")) {
                    sendEmailToMember(member);
                }
            }
        });

        ImageButton ibCallMember = (ImageButton) findViewById(R.id.ib_call_member);
        ibCallMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member.getPhone() != null && !member.getPhone().startsWith("[")) {
                    callMember(member);
                }
            }
        });

        // A flag on the loaded model makes the screen open with an error dialog right after setup.
        if (((Member) getModel()).isFailedToAddContactToMember()) {
            showErrorMessageDialog(getResources().getString(R.string.failed_to_add_contact_to_member));
        }

    }

    protected void sendEmailToMember(Member member){
        ContactUtil.sendEmail(this, member.getEmail());
    }

    protected void sendEmailToContact(MemberNewUserForm user){
        ContactUtil.sendEmail(this, user.getEmail());
    }

    /**
     * Calling the member uses the normalized phone, while calling a contact uses the contact's
     * phone exactly as stored.
     */
    protected void callMember(Member member){
        ContactUtil.callPhone(this, member.getNormalizedPhone());
    }

    protected void callContact(MemberNewUserForm user){
        ContactUtil.callPhone(this, user.getPhone());
    }

    /**
     * Opens the system contact-insert screen pre-filled with the member's data. Name, phone and
     * email are each added only when present, and a phone or email that starts with "[" is left
     * out, so the user can still save a partial contact.
     */
    protected void addMemberToContacts(Member member) {
        Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        if (member.getFullName() != null) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, member.getFullName());
        }
        if (member.getPhone() != null && !member.getPhone().startsWith("[")) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, member.getPhone());
        }

        if (member.getEmail() != null && !member.getEmail().startsWith("[")) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, member.getEmail());
        }

        startActivity(contactIntent);
    }

    private void addNewUserToMember(Member currentSelectedMember) {
        Intent intentAddAnotherContact = new Intent(this, AdditionalContactFormActivity.class);
        // The member is passed as Serializable; the contact form's result comes back under
        // ADD_ADITIONAL_USER_REQUEST_CODE.
        intentAddAnotherContact.putExtra(MEMBER_EXTRA, (java.io.Serializable) currentSelectedMember);
        startActivityForResult(intentAddAnotherContact, ADD_ADITIONAL_USER_REQUEST_CODE);
    }

    /**
     * Builds one row per associated contact from the shared users list, showing email and phone
     * sections only when they are usable and an options menu when the viewer may manage contacts.
     */
    private class UsersAdapter extends BaseAdapter {
        List<MemberNewUserForm> users;

        UsersAdapter(List<MemberNewUserForm> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows, so a member without contacts needs no special case
            // here.
            return users != null ? users.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing may rely on item ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is, and every visible field is set again below, so no
            // state from the row's earlier contact remains on screen.
            if (convertView == null) {
                LayoutInflater li =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView =
                        li.inflate(R.layout.member_profile_associated_user_item,
                                parent,
                                false);
            }

            final MemberNewUserForm user = users.get(position);

            TextView userName = (TextView) convertView.findViewById(R.id.user_name);
            userName.setText(user.getFullName());

            TextView email = (TextView) convertView.findViewById(R.id.email);
            RelativeLayout viewPhoneSection = (RelativeLayout) convertView.findViewById(R.id.ViewPhoneSection);
            RelativeLayout viewEmailSection = (RelativeLayout) convertView.findViewById(R.id.ViewEmailSection);
            ImageButton ibCallContact = (ImageButton) convertView.findViewById(R.id.ib_call_contact);
            ImageButton ibSendEmailToContact = (ImageButton) convertView.findViewById(R.id.ib_send_email_to_contact);
            // A section is shown only when its value is non-null, non-empty and does not start
            // with "["; the click listener is attached only in that case.
            if (user.getEmail() != null && !user.getEmail().equals("") && !user.getEmail().startsWith("[")){
                email.setText(user.getEmail());
                viewEmailSection.setVisibility(View.VISIBLE);
                ibSendEmailToContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEmailToContact(user);
                    }
                });
            } else {
                viewEmailSection.setVisibility(View.GONE);

            }

            TextView phone = (TextView) convertView.findViewById(R.id.phone);
            if (user.getPhone() != null && !user.getPhone().equals("") && !user.getPhone().startsWith("[")){
                phone.setText(user.getPhone());
                viewPhoneSection.setVisibility(View.VISIBLE);
                ibCallContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callContact(user);
                    }
                });
            } else {
                viewPhoneSection.setVisibility(View.GONE);
            }

            TypefaceTextView optionsButton = (TypefaceTextView) convertView.findViewById(R.id.options_button);
            // Uses the member field from configureView: only organisers or the displayed member
            // themself get the options button.
            if (!currentMember.isAnOrganiser() && !currentMember.isSameMember(member)) {
                optionsButton.setVisibility(View.GONE);
            } else {
                optionsButton.setVisibility(View.VISIBLE);
                optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MemberProfileActivity.this);
                        builder.setTitle(user.getFullName());
                        CharSequence[] items;
                        // Invited-only contacts get Edit, Delete and Cancel; others get only
                        // Delete and Cancel. The same index therefore means different actions,
                        // which the switch below maps back.
                        if (user.isInvitedOnly()){
                            items = new CharSequence[]
                            {getResources().getString(R.string.button_edit),
                                    getResources().getString(R.string.button_delete),
                                    getResources().getString(R.string.button_cancel_date_selection)};
                        } else {
                            items = new CharSequence[]
                            {getResources().getString(R.string.button_delete),
                                    getResources().getString(R.string.button_cancel_date_selection)};
                        }

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, index 1 deletes an invited-only contact but only
                                // closes the dialog for other contacts, since for them position 1
                                // is Cancel.
                                switch (which) {
                                    case 0:
                                        if (user.isInvitedOnly()) {
                                            openEditUserScreen(user);
                                        } else {
                                            openDeleteUserDialog(user);
                                        }
                                        break;
                                    case 1:
                                        if (user.isInvitedOnly()) {
                                            openDeleteUserDialog(user);
                                        } else {
                                            dialog.dismiss();
                                        }
                                        break;
                                    case 2:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                        builder.show();
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Asks for confirmation before deleting a contact; the dialog cannot be dismissed by tapping
     * outside, and only Yes starts the delete.
     */
    private void openDeleteUserDialog(final MemberNewUserForm user) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.are_you_sure_to_delete_user) + user.getFullName() + "?")
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteUser(user);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Deletes one contact on the server, then removes it from the shared list and rebuilds the
     * list view. The member and team ids are set on the contact first so the request knows which
     * member and team it belongs to. Each failure path hides the progress dialog and shows the
     * matching alert; the list changes only on success.
     */
    private void deleteUser(final MemberNewUserForm user) {
        user.setMemberId(member.getId());
        user.setTeamId(TeamMembership.getTeamId());
        user.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void serverRequestSuccess(Resource returnedResource) {
                MemberProfileActivity.this.dismissProgressDialog();
                // Removing from the same list object the adapter uses keeps later edits and adds
                // consistent with what is on screen.
                users.remove(user);
                associatedUsers.setAdapter(new UsersAdapter(users));
                ListViewHelper.setTotalHeightofListView(associatedUsers);
            }

            @Override
            public void serverRequestStarting() {
                MemberProfileActivity.this.showProgressDialog(getString(R.string.deleting_user));
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                MemberProfileActivity.this.showConnectionErrorAlert();
                MemberProfileActivity.this.dismissProgressDialog();
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String error) {
                MemberProfileActivity.this.dismissProgressDialog();
                MemberProfileActivity.this.showErrorMessageDialog(error);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                MemberProfileActivity.this.dismissProgressDialog();
                MemberProfileActivity.this.showTimeoutErrorAlert();
            }

            @Override
            public void requestGotUnexpectedResponse(String error) {
                MemberProfileActivity.this.dismissProgressDialog();
                MemberProfileActivity.this.showErrorMessageDialog(error);
            }
        });
        user.delete();
    }

    /**
     * Opens the contact form in edit mode; the edited contact comes back under
     * REQUEST_CODE_EDIT_USER and replaces its entry by contact id.
     */
    private void openEditUserScreen(final MemberNewUserForm user) {
        Intent editUserIntent = new Intent(this, AdditionalContactFormActivity.class);
        editUserIntent.putExtra("edit_user_key", user);
        editUserIntent.putExtra(MEMBER_EXTRA, getModel());
        startActivityForResult(editUserIntent, REQUEST_CODE_EDIT_USER);
    }


    /**
     * Sizes a ListView to the full height of all its rows, so it does not scroll on its own. It
     * measures each row with an unspecified height and adds one divider between each pair of rows.
     * For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            // Mode 0 is MeasureSpec.UNSPECIFIED, so the value carries the list's current width
            // without a constraint mode.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), 0);
            int totalHeight = 0;
            View view = null;
            // The row returned by each call is passed back as the recycled view for the next one,
            // so only one row view is inflated for the whole measurement.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                view = listAdapter.getView(i, view, listView);
                if (i == 0) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                view.measure(desiredWidth, 0);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Member deletion needs an explicit Yes in a dialog that cannot be cancelled by touching
     * outside it.
     */
    protected void confirmDelete() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.delete_member_question))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteMember();
                            }
                        })
                .setNegativeButton(getString(R.string.no_label), null)
                .show();
    }

    /**
     * Deletes the displayed member on the server. On success it returns the deleted member to the
     * caller under RESULTS with RESULT_OK, shows a toast and closes the screen; on any failure it
     * hides the progress dialog and shows an alert while the screen stays open.
     */
    protected void deleteMember() {
        Member member = (Member) getModel();

        member.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void serverRequestStarting() {
                showProgressDialog(getString(R.string.deleting_member));
            }

            @Override
            public void serverRequestSuccess(Resource returnedResource) {
                MemberProfileActivity.this.dismissProgressDialog();

                Member member = (Member) returnedResource;

                // return the deleted member
                // as intent "results" to the
                // parent activity
                final Intent i = new Intent();
                // The caller receives the member returned by the server rather than the local
                // model.
                i.putExtra(RESULTS, (java.io.Serializable) member);
                setResult(RESULT_OK, i);

                // show friendly delete message
                CharSequence text = (CharSequence) (getString(R.string.member) + member.getFullName()
                        + getString(R.string.was_deleted));
                Toast toast = ToastFactory.createLongDurationToast(text, MemberProfileActivity.this.getApplicationContext());
                toast.show();

                MemberProfileActivity.this.finish();
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                MemberProfileActivity.this.dismissProgressDialog();
                MemberProfileActivity.this.showConnectionErrorAlert();
            }

            @Override
            public void serverRequestAPIErrorOccured(int statusCode, String error) {
                MemberProfileActivity.this.dismissProgressDialog();
                MemberProfileActivity.this.showAPIErrorAlert(statusCode, error);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                MemberProfileActivity.this.dismissProgressDialog();
                MemberProfileActivity.this.showTimeoutErrorAlert();
            }

            @Override
            public void requestGotUnexpectedResponse(String error) {
                MemberProfileActivity.this.dismissProgressDialog();
                MemberProfileActivity.this.showUnexpectedResponseErrorAlert(error);
            }
        });

        member.delete();
    }

    /**
     * The form receives the member under "formModel", and its result is handled as
     * REQUEST_CODE_EDIT_MEMBER.
     */
    protected void showEditForm(BaseModel model) {
        Member member = (Member) model;

        final Intent i = new Intent(this, MemberFormActivity.class);
        i.putExtra("formModel", (java.io.Serializable) member);
        startActivityForResult(i, REQUEST_CODE_EDIT_MEMBER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;

        Log.i(getClass().getName(), "Calling onOptionsItemSelected");

        switch (item.getItemId()) {
            // if home button pressed
            case android.R.id.home:
                // The home button closes the activity; every other item goes to the superclass,
                // whose result is returned.
                this.finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    /**
     * Acts only on RESULT_OK and picks a branch by request code: a member edit, a camera photo, a
     * gallery photo, an edited contact or an added contact. Each photo branch shows the image at
     * once and then starts the upload. The contact branches change the shared users list and
     * rebuild the list view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // handle results of the member form, the camera,
        // the gallery and the additional user form
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT_MEMBER) {
                Log.d(getClass().getName(), "Member Was Edited");
                // now we need to set the model for this view
                // since the user returned with saved changes
                //setting the member
                if (data.getSerializableExtra(RESULTS) != null) {

                    // With a returned member, the model is replaced, a toast is shown and the
                    // activity is finished; the views are still refreshed from the model below.
                    setModel((Member) data.getSerializableExtra(RESULTS));
                    Member createdMember = (Member) data.getSerializableExtra(RESULTS);

                    CharSequence text = (CharSequence) (getString(R.string.member) + createdMember.getFullName()
                            + getString(R.string.was_updated));
                    Toast toast = ToastFactory.createShortDurationToast(text, MemberProfileActivity.this.getApplicationContext());
                    toast.show();
                    finish();
                }

                onModelLoaded(getModel());
            } else if (requestCode == REQUEST_CODE_CAMERA) {

                BitmapGetter bitmapGetter;
                try {
                    SmartImageView imageView = (SmartImageView) findViewById(R.id.image);

                    Log.d(getClass().getName(), "MemberPicture Was Edited");
                    // Reads back the same temp file the camera was told to write to. A read
                    // failure shows the storage-permission toast, and nothing is uploaded.
                    File picture = getTempFile(this);
                    bitmapGetter = new BitmapGetter();
                    Bitmap bitmap = bitmapGetter.getBitmap(Uri.fromFile(picture), true,
                            RequestManager.getInstance().getAppContext());
                    imageView.setImageBitmap(bitmap);

                    // The upload runs on AsyncTask's background thread, so the network call stays
                    // off the UI thread.
                    new PhotoUploader().execute(Uri.fromFile(picture));
                } catch (CursorIndexOutOfBoundsException | IOException ex) {
                    Toast.makeText(MemberProfileActivity.this, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == MEDIA_IMAGE_REQUEST) {
                try {
                    Uri imageUri = data.getData();
                    // The gallery URI is turned into a file path by ImageHelper, so the bitmap and
                    // the upload use the same file path the camera branch would use.
                    File picture = new File(ImageHelper.getImagePath(imageUri, MemberProfileActivity.this));
                    SmartImageView imageView = (SmartImageView) findViewById(R.id.image);

                    BitmapGetter bitmapGetter = new BitmapGetter();

                    Bitmap bitmap = bitmapGetter.getBitmap(Uri.fromFile(picture), true,
                            RequestManager.getInstance().getAppContext());
                    imageView.setImageBitmap(bitmap);
                    Uri pictureUri = Uri.fromFile(picture);

                    new PhotoUploader().execute(pictureUri);
                } catch (CursorIndexOutOfBoundsException | FileNotFoundException ex) {
                    Toast.makeText(MemberProfileActivity.this, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
                } catch(Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(MemberProfileActivity.this, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CODE_EDIT_USER){
                MemberNewUserForm editedUser =
                        (MemberNewUserForm) data.getSerializableExtra("result_edit_user_from");

                // The first contact whose id matches the edited one is replaced; ids are compared
                // as long values so that boxed Longs are compared by value, not by reference.
                for (int i = 0; i < users.size(); i++){
                    if (users.get(i).getContactId().longValue() == editedUser.getContactId().longValue()){
                        users.set(i, editedUser);
                        associatedUsers.setAdapter(new UsersAdapter(users));
                        ListViewHelper.setTotalHeightofListView(associatedUsers);
                        break;
                    }
                }
            } else if (requestCode == ADD_ADITIONAL_USER_REQUEST_CODE){
                MemberNewUserForm addedUser =
                        (MemberNewUserForm) data.getSerializableExtra("result_edit_user_from");
                // A member loaded without contacts has a null list, so one is created before the
                // first contact is added.
                if (users == null) {
                    users = new ArrayList<MemberNewUserForm>();
                }
                users.add(addedUser);
                associatedUsers.setAdapter(new UsersAdapter(users));
                ListViewHelper.setTotalHeightofListView(associatedUsers);

            }
        }
    }

    /**
     * Returns a fixed file named test.jpg in a folder named after the app package at the root of
     * external storage, creating the folder if needed. mkdir creates only that one folder, and
     * each photo taken overwrites the last.
     */
    private File getTempFile(Context context) {
        File imagePath = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!imagePath.exists()) {
            imagePath.mkdir();
        }
        return new File(imagePath, "test.jpg");
    }

    /**
     * Progress shown for requests made with this activity as the listener, as in loading the
     * member.
     */
    @Override
    public void serverRequestStarting() {
        Log.d(getClass().getName(), "Calling serverRequestStarting()");
        showProgressDialog(getString(R.string.retreiving_member));
    }

    /**
     * Uploads the chosen image as the member's avatar. It runs the network work in doInBackground
     * and reports through its return value: an empty string for success, null for an HTTP error or
     * an exception in the request block. The progress dialog opened before the task starts is
     * closed when it ends.
     */
    public class PhotoUploader extends AsyncTask<Uri, Void, String>{

        @Override
        protected void onPreExecute(){
            MemberProfileActivity.this.showProgressDialog(getString(R.string.uploading_photo));
        }

        @Override
        protected void onPostExecute(String s) {
            MemberProfileActivity.this.dismissProgressDialog();
            // A null result, from a status of 300 or more or an exception, is reported as a
            // connection error.
            if (s == null) {
                MemberProfileActivity.this.showConnectionErrorAlert();
            }
        }

        @Override
        protected String doInBackground(Uri... args) {
            try {
                Uri uri = args[0];
                BitmapGetter bitmapGetter = new BitmapGetter();
                Bitmap bitmap = bitmapGetter.getBitmap(uri, true, RequestManager.getInstance().getAppContext());
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // If no bitmap can be read, the no-photo drawable is uploaded in its place, so the
                // request always carries an image.
                if (bitmap == null) {
                    Drawable d = getResources().getDrawable(R.drawable.no_photo);
                    bitmap = PhotoUtil.drawableToBitmap(d);
                }
                // JPEG at quality 90; recycle frees the bitmap's pixels, so the bitmap may not be
                // used after this point.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                bitmap.recycle();

                byte[] ba = bao.toByteArray();

                // The image goes in the multipart part named "avatar" with a fixed file name, and
                // that name is repeated in a separate "Filename" text part.
                ByteArrayBody bab = new ByteArrayBody(ba, "image/jpeg", "android_generated.jpg");
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("avatar", bab);
                try {
                    reqEntity.addPart("Filename", new StringBody("android_generated.jpg"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {

                    HttpClient httpclient = new DefaultHttpClient();

                    Member member = (Member) getModel();
                    // For example, team 5 and member 12 give the base URL followed by
                    // "/teams/5/members/12/update_avatar".
                    String URL = RequestManager.getInstance().getNonSSLBaseURL() +
                            "/teams/" +
                            currentTeam.getId() + "/members/" +
                            member.getMemberId() +
                            "/update_avatar";

                    HttpPut httpPut = new HttpPut(URL);
                    httpPut.addHeader("Accept-Encoding", "gzip");

                    // Copies the shared request headers except Content-type, because the multipart
                    // entity supplies its own content type with the part boundary.
                    for(Map.Entry<String, String> entry: RequestManager.getInstance().getHeaders().entrySet()){
                        if(!entry.getKey().equalsIgnoreCase("Content-type")){
                            httpPut.setHeader(entry.getKey(), entry.getValue());
                        }
                    }

                    httpPut.setEntity(reqEntity);

                    try {
                        HttpResponse response = httpclient.execute(httpPut);
                        // Any status of 300 or more counts as failure; the finally block still
                        // shuts the client down on every path.
                        if (response.getStatusLine().getStatusCode() >= 300) {
                            return null;
                        }
                    } finally {
                        httpclient.getConnectionManager().shutdown();
                    }

                } catch (Exception e) {
                    Log.e(MemberProfileActivity.class.getSimpleName(), "Photo upload failed", e);
                    return null;
                }
            } catch (IOException e){
                // An IOException from reading or compressing the image is logged, and the method
                // then still reaches the empty-string return, so no alert follows.
                Log.e(MemberProfileActivity.class.getSimpleName(), e.getMessage(), e);
            }


            return "";
        }
    }
}
