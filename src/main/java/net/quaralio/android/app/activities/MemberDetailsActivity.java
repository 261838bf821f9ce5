/*
 * Shows one member, who is either passed in or loaded by id, and showMember redraws every view
 * from the member field. The edit and delete menu exists only once a member is present, so
 * invalidateOptionsMenu rebuilds it after a load. Results from the edit and contact forms replace
 * or add data on the same member object, redraw the screen, and set an "updated" result. A delete
 * sets a "deleted" result and finishes. onDestroy cancels both network calls.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiClient;
import app.util.ContactUtil;
import app.util.MediaHelper;
import app.util.PermissionHelper;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.adapters.AdditionalContactsAdapter;
import net.quaralio.android.app.models.AdditionalContact;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A member's profile: contact details and extra contacts, with call, e-mail and add to the phone's
 * contacts, edit, add or edit an extra contact, and delete. Hidden details come as "[...]" and
 * offer no call or e-mail. Takes "net.quaralio.android.ExtraMember", or "net.quaralio.android.ExtraMemberId" to
 * load it. The result tells the caller in "ExtraResultType": 1 the member changed, 2 it was deleted.
 */
public class MemberDetailsActivity extends ModuleActivity {

    /**
     * Request codes for the three child forms and the call-permission request, matched in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_EDIT_MEMBER = 39;
    private static final int REQUEST_ADD_CONTACT = 40;
    private static final int REQUEST_EDIT_CONTACT = 42;
    private static final int REQUEST_CALL_PERMISSION = 1001;
    /**
     * Values put in "ExtraResultType" by returnResult.
     */
    private static final int RESULT_TYPE_UPDATED = 1;
    private static final int RESULT_TYPE_DELETED = 2;

    private ImageView avatarImageView;
    private TextView nameTextView;
    private TextView emailTextView;
    private TextView phoneTextView;
    private RecyclerView additionalContactsRecyclerView;

    private Member member;
    /**
     * Both calls are kept so onDestroy can cancel them.
     */
    private Call<Member> memberCall;
    private Call<Void> deleteCall;

    @Override
    protected String getScreenName() {
        return getLocalizedString("Member Details");
    }

    private void loadMember(long memberId) {
        // On success the loaded member replaces the field and the menu is rebuilt, because
        // onCreateOptionsMenu adds edit and delete only when member is non-null.
        startRefreshDelayed();
        memberCall = ApiClient.getMembersApi().getMember(memberId, ClubMembership.getClubId(), TeamMembership.getTeamId());
        memberCall.enqueue(new Callback<Member>() {
            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                member = response.body();
                showMember();
                invalidateOptionsMenu();
            }
        });
    }

    private void showMember() {
        setActionBarTitle(member.getFullName());
        nameTextView.setText(member.getFullName());
        emailTextView.setText(member.getEmail());
        // A null email or phone hides its view; an empty or hidden value is still shown, but
        // isShown blocks the click.
        emailTextView.setVisibility(member.getEmail() == null ? View.GONE : View.VISIBLE);
        phoneTextView.setText(member.getPhone());
        phoneTextView.setVisibility(member.getPhone() == null ? View.GONE : View.VISIBLE);
        MediaHelper.loadImage(this, member.getAvatarThumbUrl(), avatarImageView);

        // A new adapter is built on each redraw. The "more" action on a row opens the contact form
        // with both the member and that contact, and the answer comes back as
        // REQUEST_EDIT_CONTACT.
        additionalContactsRecyclerView.setAdapter(new AdditionalContactsAdapter(member.getAdditionalContacts(),
                new AdditionalContactsAdapter.ContactMoreListener() {
                    @Override
                    public void onMoreClick(AdditionalContact contact) {
                        Intent contactIntent = new Intent(MemberDetailsActivity.this, AdditionalContactFormActivity.class);
                        contactIntent.putExtra("net.quaralio.android.ExtraMember", (Parcelable) member);
                        contactIntent.putExtra("net.quaralio.android.AdditionalContact", (Parcelable) contact);
                        startActivityForResult(contactIntent, REQUEST_EDIT_CONTACT);
                    }
                }));
    }

    /**
     * Rejects null, empty, and any value starting with "[": "[...]" gives false, while a normal
     * number or address gives true.
     */
    private static boolean isShown(String value) {
        return value != null && value.length() > 0 && !value.startsWith("[");
    }

    /**
     * Only sets the result and does not finish. A later call overwrites an earlier one, so an edit
     * followed by a delete reports type 2. The current member is sent along, so the caller gets
     * the latest copy.
     */
    private void returnResult(int resultType) {
        Intent data = new Intent();
        data.putExtra("ExtraResultType", resultType);
        data.putExtra("net.quaralio.android.ExtraMember", (Parcelable) member);
        setResult(RESULT_OK, data);
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                .setTitle(R.string.delete_member)
                .setMessage(getString(R.string.are_you_sure))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMember();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteMember() {
        showProgressDialogNow();
        // Only a successful response sets the deleted result and closes the screen; an error
        // response hides the dialog and stays.
        deleteCall = ApiClient.getMembersApi().delete(member.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId());
        deleteCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled())
                    handleFailure(t);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideProgressDialog();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                returnResult(RESULT_TYPE_DELETED);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;

        if (requestCode == REQUEST_EDIT_MEMBER) {
            member = data.getParcelableExtra("net.quaralio.android.ExtraMember");
            showMember();
            returnResult(RESULT_TYPE_UPDATED);
        } else if (requestCode == REQUEST_ADD_CONTACT) {
            AdditionalContact contact = data.getParcelableExtra("net.quaralio.android.AdditionalContact");
            // A member with no extra contacts may have a null list, so one is created before the
            // add.
            if (member.getAdditionalContacts() == null)
                member.setAdditionalContacts(new ArrayList<AdditionalContact>());
            member.getAdditionalContacts().add(contact);
            showMember();
            returnResult(RESULT_TYPE_UPDATED);
        } else if (requestCode == REQUEST_EDIT_CONTACT) {
            AdditionalContact contact = data.getParcelableExtra("net.quaralio.android.AdditionalContact");
            // Each entry with the same id is replaced by the edited contact; if no entry matches,
            // the list stays as it was.
            for (int i = 0; i < member.getAdditionalContacts().size(); i++) {
                if (member.getAdditionalContacts().get(i).getId() == contact.getId())
                    member.getAdditionalContacts().set(i, contact);
            }
            showMember();
            returnResult(RESULT_TYPE_UPDATED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Places the call only when the single requested permission was granted; a denial does
        // nothing.
        if (requestCode == REQUEST_CALL_PERMISSION && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            ContactUtil.callPhone(this, member.getPhone());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);
        disableSwipeRefresh();

        avatarImageView = (ImageView) findViewById(R.id.iv_avatar);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        emailTextView = (TextView) findViewById(R.id.tv_email);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);
        additionalContactsRecyclerView = (RecyclerView) findViewById(R.id.rv_additional_contacts);
        additionalContactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        emailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null && isShown(member.getEmail()))
                    ContactUtil.sendEmail(MemberDetailsActivity.this, member.getEmail());
            }
        });
        phoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null && isShown(member.getPhone()))
                    PermissionHelper.callPhoneOrRequest(member.getPhone(), MemberDetailsActivity.this, REQUEST_CALL_PERMISSION);
            }
        });
        findViewById(R.id.tv_add_to_phone_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null)
                    ContactUtil.insertContact(MemberDetailsActivity.this, member.getFullName(), member.getPhone(), member.getEmail());
            }
        });

        // A member passed in is shown at once with no request. Otherwise it is loaded by id, and
        // the id defaults to 0 when the extra is missing.
        if (getIntent().hasExtra("net.quaralio.android.ExtraMember")) {
            member = getIntent().getParcelableExtra("net.quaralio.android.ExtraMember");
            showMember();
        } else {
            loadMember(getIntent().getLongExtra("net.quaralio.android.ExtraMemberId", 0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit, add and delete items appear only with a member and when the module allows
        // managing the roster; the cancel item in the same menu is hidden.
        if (member != null && module.canManageRoster()) {
            getMenuInflater().inflate(R.menu.actionbar_menu_edit_delete_cancel, menu);
            menu.findItem(R.id.action_cancel).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // The edit and add-contact forms both get the current member; their results are
                // applied in onActivityResult.
                Intent editIntent = new Intent(this, MemberFormActivity.class);
                editIntent.putExtra("net.quaralio.android.ExtraMember", (Parcelable) member);
                startActivityForResult(editIntent, REQUEST_EDIT_MEMBER);
                return true;
            case R.id.action_add:
                Intent contactIntent = new Intent(this, AdditionalContactFormActivity.class);
                contactIntent.putExtra("net.quaralio.android.ExtraMember", (Parcelable) member);
                startActivityForResult(contactIntent, REQUEST_ADD_CONTACT);
                return true;
            case R.id.action_delete:
                confirmDelete();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled calls reach onFailure with isCanceled() true, and both callbacks skip that
        // case.
        if (memberCall != null)
            memberCall.cancel();
        if (deleteCall != null)
            deleteCall.cancel();
        super.onDestroy();
    }
}
