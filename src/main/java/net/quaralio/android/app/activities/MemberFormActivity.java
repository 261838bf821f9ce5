/*
 * Form screen that creates a new member or edits an existing one, with optional parent details, a
 * list of additional contacts, gender, groups and a profile photo. onCreate decides from the
 * intent whether the member is loaded for editing (isLoaded), builds or wraps the member, and sets
 * which fields are shown or enabled. The confirm menu item calls submitForm. submitForm validates
 * the form and the contacts, copies the views into the member, may update a single additional
 * contact first, and then saves the member; if a photo was picked it uploads the photo before
 * returning the member to the caller. The additionalContacts list, the parallel
 * contactEnabledFlags list and the rows in contactViewHolders are kept in step by the add, remove
 * and refresh methods, which rebuild the rows after each change.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import app.session.ModuleContext;
import app.util.ApiClient;
import app.util.MediaHelper;
import app.util.PhoneNumberRules;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.AdditionalContact;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMember;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberFormActivity extends FileSelectionActivity {
    private MenuItem confirmMenuItem;
    /**
     * Member being created or edited. In club contexts onCreate replaces it with a ClubMember, and
     * collectFormData fills it from the views just before each save.
     */
    private Member member;
    /**
     * Selected member group ids. They are sent to the group picker, replaced by its result, and
     * written to the member in collectFormData.
     */
    private ArrayList<Integer> groupIds;
    private ModuleContext launchConfig;
    private ListPopupWindow genderPopup;
    /**
     * Last label picked in the gender popup; collectFormData reads the text of the gender field,
     * not this value.
     */
    private String selectedGender;

    @BindView(R.id.et_email)
    EmailEditText emailEditText;

    @BindView(R.id.et_phone)
    PhoneEditText phoneEditText;

    @BindView(R.id.ll_additional_contacts)
    LinearLayout additionalContactsLinearLayout;

    @BindView(R.id.et_first_name)
    ValidationEditText firstNameEditText;

    @BindView(R.id.et_last_name)
    EditText lastNameEditText;

    @BindView(R.id.et_group)
    ValidationEditText groupEditText;

    @BindView(R.id.iv_add_edit_photo_icon)
    ImageView addEditPhotoIconImageView;

    @BindView(R.id.tv_add_edit_photo)
    TextView addEditPhotoTextView;

    @BindView(R.id.iv_profile_photo)
    CircleImageView profilePhotoImageView;

    @BindView(R.id.et_gender)
    EditText genderEditText;

    @BindView(R.id.tv_add_another_contact)
    TextView addAnotherContactTextView;

    @BindView(R.id.ll_add_edit_photo_container)
    LinearLayout addEditPhotoContainerLinearLayout;

    @BindView(R.id.et_parent_phone)
    PhoneEditText parentPhoneEditText;

    @BindView(R.id.et_parent_first_name)
    ValidationEditText parentFirstNameField;

    @BindView(R.id.et_email_parent)
    EmailEditText parentEmailEditText;

    @BindView(R.id.et_parent_last_name)
    ValidationEditText parentLastNameField;

    @BindView(R.id.s_is_parent_main_contact)
    SwitchCompat isParentMainContactSwitch;

    @BindView(R.id.ll_parent_phone_and_mail_container)
    LinearLayout parentPhoneEmailContainerLinearLayout;

    @BindView(R.id.ll_parent_container)
    LinearLayout parentInfoContainer;

    /**
     * Label above the additional contacts; hidden while the list is empty and on the edit screen.
     */
    @BindView(R.id.tv_additional_contact_label)
    View additionalContactsTextView;

    @BindView(R.id.rl_phone_container)
    RelativeLayout memberPhoneContainerRelativeLayout;

    @BindView(R.id.rl_is_parent_main_contact_check_box_container)
    RelativeLayout isParentMainContactCheckboxContainerRelativeLayout;

    private LayoutInflater layoutInflater;
    private List<AdditionalContact> additionalContacts;

    /**
     * One flag per entry in additionalContacts, at the same index. True means the row shows
     * validation errors when it is rebuilt. submitForm sets every flag to true, and a newly added
     * contact starts as false.
     */
    private ArrayList<Boolean> contactEnabledFlags = new ArrayList<>();

    /**
     * Holders for the rows that are currently bound. refreshAdditionalContactViews removes their
     * watchers and then clears and refills this list.
     */
    private ArrayList<AdditionalContactViewHolder> contactViewHolders = new ArrayList<>();

    /**
     * Holds whichever member request is running, save or photo upload, so that onDestroy can
     * cancel it.
     */
    private Call<Member> memberCall;

    /**
     * Request that updates the single additional contact before a save; onDestroy cancels it.
     */
    private Call<AdditionalContact> contactUpdateCall;

    /**
     * Wraps one inflated additional-contact row. Its view fields have the same names as the
     * activity's fields and hide them, so inside this class firstNameEditText, emailEditText and
     * phoneEditText mean the row's views. Names such as additionalContacts, launchConfig and
     * additionalContactsLinearLayout still reach the activity.
     */
    class AdditionalContactViewHolder {
        @BindView(R.id.ll_main_container)
        LinearLayout mainContainer;

        @BindView(R.id.tv_ordinal_number)
        TextView ordinalNumberTextView;

        @BindView(R.id.et_first_name)
        ValidationEditText firstNameEditText;

        @BindView(R.id.et_last_name)
        EditText lastNameEditText;

        @BindView(R.id.et_email)
        ValidationEditText emailEditText;

        @BindView(R.id.et_phone)
        PhoneEditText phoneEditText;

        /**
         * Kept so that removeWatchers can detach these exact listeners.
         * refreshAdditionalContactViews calls it on each old holder before the rows are rebound,
         * so a reused row stops writing into its old index.
         */
        TextWatcher firstNameWatcher;
        TextWatcher lastNameWatcher;
        TextWatcher emailWatcher;
        TextWatcher phoneWatcher;

        @BindView(R.id.tv_delete_contact)
        TextView deleteContact;

        AdditionalContactViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Fills the row from contact and wires its edits back to additionalContacts.get(position).
         * The text is set before the new watchers are attached, so filling the row does not write
         * back into the model.
         */
        void bindContact(final AdditionalContact contact, final int position) {
            additionalContactsLinearLayout.requestFocus();
            ordinalNumberTextView.setText(getString(R.string.contact_number, position + 1));
            // The country code is set before setInitialText is called on the phone field, the same
            // order onCreate uses for the member's phone field.
            phoneEditText.setCountryCode(launchConfig.getCountryCode());
            ViewUtils.appendHintSuffix(phoneEditText, launchConfig.getCountryCode());
            removeWatchers();
            firstNameEditText.setInitialText(contact.getFirstName(), true);
            lastNameEditText.setText(contact.getLastName());
            emailEditText.setInitialText(contact.getEmail(), true);
            phoneEditText.setInitialText(contact.getPhone(), true);
            // The watchers and click listeners capture this index, so they stay correct only while
            // rows are rebuilt after each removal.
            final int index = position;
            firstNameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Guards against a stale index: after a removal the list can be shorter than
                    // this position, and get would throw IndexOutOfBoundsException.
                    if (index < additionalContacts.size()) {
                        additionalContacts.get(index).setFirstName(s.toString());
                    }
                }
            };
            lastNameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    if (index < additionalContacts.size()) {
                        additionalContacts.get(index).setLastName(s.toString());
                    }
                }
            };
            firstNameEditText.addTextChangedListener(firstNameWatcher);
            lastNameEditText.addTextChangedListener(lastNameWatcher);
            emailWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    if (index < additionalContacts.size()) {
                        additionalContacts.get(index).setEmail(s.toString());
                    }
                }
            };
            phoneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    if (index < additionalContacts.size()) {
                        additionalContacts.get(index).setPhone(s.toString());
                    }
                }
            };
            emailEditText.addTextChangedListener(emailWatcher);
            phoneEditText.addTextChangedListener(phoneWatcher);
            // The phone field is hidden for countries that PhoneNumberRules does not support; the
            // phone value stays in the contact.
            if (PhoneNumberRules.isSupportedPhoneCountry(launchConfig.getCountryCode())) {
                phoneEditText.setVisibility(View.VISIBLE);
            } else {
                phoneEditText.setVisibility(View.GONE);
            }
            // When focus leaves the phone field, its current text is also copied into the contact,
            // in addition to the phone watcher.
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b && index < additionalContacts.size()) {
                        additionalContacts.get(index).setPhone(phoneEditText.getText().toString());
                    }
                }
            });
            // Deletes by the captured index; removeAdditionalContact then rebuilds the remaining
            // rows so their indices match the list again.
            deleteContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeAdditionalContact(index);
                }
            });
        }

        /**
         * On a fresh holder the watcher fields are still null; a TextView ignores removal of a
         * listener it does not hold.
         */
        void removeWatchers() {
            firstNameEditText.removeTextChangedListener(firstNameWatcher);
            lastNameEditText.removeTextChangedListener(lastNameWatcher);
            phoneEditText.removeTextChangedListener(phoneWatcher);
            emailEditText.removeTextChangedListener(emailWatcher);
        }

        /**
         * Runs only for rows whose contactEnabledFlags entry is true. If the contact is not valid,
         * local checks run first: a blank first name and email validation. Then a server error
         * string is routed by its prefix. If it starts with the localized word for phone, ignoring
         * case, it goes on the phone field and the method returns; otherwise it goes on the email
         * field. For example, an error that begins with "Phone" marks only the phone field.
         */
        void showValidationErrors(AdditionalContact contact) {
            if (!contact.isValid()) {
                if (!isNotBlank(contact.getFirstName())) {
                    firstNameEditText.setError(getResources().getString(R.string.first_name_blank));
                } else {
                    firstNameEditText.clearError();
                }

                emailEditText.validate();
            }
            if (contact.getError() != null && contact.getError().length() > 0) {
                if (contact.getError().toLowerCase().startsWith(
                    getResources().getString(R.string.phone).toLowerCase())) {
                    phoneEditText.setError(contact.getError());
                    return;
                }
                emailEditText.setError(contact.getError());
            }
        }
    }

    /**
     * Binds contact into the row at position. An existing child is reused when position is below
     * childCount - 1; otherwise a new row is inflated and inserted at position. For example, with
     * three children, positions 0 and 1 reuse rows and position 2 inflates a new one. A new holder
     * is created each time and appended to contactViewHolders, so callers clear that list first,
     * as refreshAdditionalContactViews does.
     */
    private void addContactView(AdditionalContact contact, int position) {
        View contactView;
        // Reuse an existing row when there is one, otherwise inflate a new one
        if (position < additionalContactsLinearLayout.getChildCount() - 1) {
            contactView = additionalContactsLinearLayout.getChildAt(position);
        } else {
            contactView = layoutInflater.inflate(
                R.layout.additional_contact_form_item, additionalContactsLinearLayout, false);
            additionalContactsLinearLayout.addView(contactView, position);
        }
        AdditionalContactViewHolder viewHolder = new AdditionalContactViewHolder(contactView);
        viewHolder.bindContact(contact, position);
        contactViewHolders.add(viewHolder);
        // Errors are shown only for positions that a submit has flagged; a contact added
        // afterwards shows none until the next submit.
        if (contactEnabledFlags.get(position)) {
            viewHolder.showValidationErrors(contact);
        }
        contactView.requestFocus();
    }

    /**
     * Kept as a field so the parent switch listener can detach and reattach the same instance.
     */
    private ParentPhoneWatcher parentPhoneWatcher;

    /**
     * Attaches live format checks to both phone fields. Empty text is never flagged, so an error
     * appears only once the text fails validate.
     */
    private void setupPhoneValidation() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneEditText.getText()) && !phoneEditText.validate()) {
                    phoneEditText.setError(getString(R.string.phone_is_not_in_valid_format));
                }
            }
        });
        parentPhoneWatcher = new ParentPhoneWatcher();
        parentPhoneEditText.addTextChangedListener(parentPhoneWatcher);
    }

    class ParentPhoneWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(parentPhoneEditText.getText()) &&
                !parentPhoneEditText.validate()) {
                parentPhoneEditText.setError(getString(R.string.phone_is_not_in_valid_format));
            }
        }
    }

    /**
     * For a new member, every additional contact is validated. For a loaded member they are
     * validated only when there is more than one. With exactly one, submitForm copies the member's
     * own details into it; with none, nothing is checked.
     */
    private boolean areAdditionalContactsValid() {
        if (!isLoaded || additionalContacts.size() > 1) {
            return validateAdditionalContacts();
        }
        return true;
    }

    /**
     * isLoaded chooses the call: update by member id for an existing member, create otherwise.
     * Both are scoped by the current club and team ids.
     */
    private Call<Member> buildMemberRequest() {
        if (isLoaded) return ApiClient.getMembersApi().update(
            member.getId(),
            ClubMembership.getClubId(),
            TeamMembership.getTeamId(),
            new Member.Wrapper(member));
        else return ApiClient.getMembersApi().create(
            ClubMembership.getClubId(),
            TeamMembership.getTeamId(),
            new Member.Wrapper(member));
    }

    /**
     * The later checks still run after an earlier one fails, so several fields can show errors at
     * once. Within the email and phone pair, phone is validated only when email passes, because of
     * the short-circuit ||. With the parent switch on, the parent fields are checked and the
     * member's email error is cleared. With it off, the member's fields are checked and the parent
     * errors are cleared. Email and phone are checked only when both fields are enabled, so the
     * fields that onCreate disables are skipped.
     */
    private boolean validateForm() {
        boolean fieldsAreValid = validateFields(firstNameEditText, groupEditText);
        if (isParentMainContactSwitch.isChecked()) {
            if (!parentFirstNameField.validate()) fieldsAreValid = false;
            emailEditText.clearError();
            if (parentEmailEditText.isEnabled() && parentPhoneEditText.isEnabled()) {
                if (!parentEmailEditText.validate() || !parentPhoneEditText.validate())
                    fieldsAreValid = false;
            }
        } else {
            parentFirstNameField.clearError();
            parentEmailEditText.clearError();
            if (emailEditText.isEnabled() && phoneEditText.isEnabled()) {
                if (!emailEditText.validate() || !phoneEditText.validate()) {
                    fieldsAreValid = false;
                }
            }
        }
        if (!areAdditionalContactsValid()) {
            fieldsAreValid = false;
        }

        return fieldsAreValid;
    }

    /**
     * Null and the empty string count as blank; text made only of whitespace counts as not blank.
     */
    private boolean isNotBlank(String text) {
        return text != null && text.length() > 0;
    }

    @Override
    protected String getScreenName() {
        // The screen name depends on isLoaded, so it differs between the add flow and the edit
        // flow.
        return launchConfig.buildTitle("Member", isLoaded);
    }

    /**
     * Fills only the parent fields that are still empty, so text already typed there is kept.
     */
    private void copyContactInfoToParent() {
        if (parentPhoneEditText.getText().length() == 0) {
            parentPhoneEditText.setInitialText(phoneEditText.getText().toString(), true);
        }
        if (parentEmailEditText.getText().length() == 0) {
            parentEmailEditText.setInitialText(emailEditText.getText().toString(), true);
        }
    }

    @Override
    public void onPostRefresh() {
        confirmMenuItem.setEnabled(true);
        confirmMenuItem.setActionView(null);
    }

    /**
     * Called from onCreate after the member, groupIds and the phone country codes are set, because
     * populateFields reads all of them.
     */
    protected void initViews() {
        if (isLoaded) {
            setActionBarTitle(getString(R.string.update_member));
            additionalContactsTextView.setVisibility(View.GONE);
        } else setActionBarTitle(getString(R.string.add_new_member));
        setupGenderPopup();
        populateFields();
        if (!PhoneNumberRules.isSupportedPhoneCountry(launchConfig.getCountryCode())) {
            memberPhoneContainerRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the views into member just before the save request. With the parent switch on, the
     * parent's email and phone become the member's email and phone. The shown gender label is
     * mapped back to its code. A label that matches none of the three strings gives a null code,
     * while the label itself is still stored.
     */
    protected void collectFormData() {
        if (member instanceof ClubMember) {
            ((ClubMember) member).setClubId(ClubMembership.getClubId());
        } else {
            member.setTeamId(TeamMembership.getTeamId());
        }
        member.setGroupIds(groupIds);
        if (isParentMainContactSwitch.isChecked()) {
            member.setIsParentMainContact(true);
            member.setParentFirstName(parentFirstNameField.getText().toString());
            member.setParentLastName(parentLastNameField.getText().toString());
            member.setEmail(parentEmailEditText.getText().toString());
            member.setPhone(parentPhoneEditText.getText().toString());
        } else {
            member.setEmail(emailEditText.getText().toString());
            member.setPhone(phoneEditText.getText().toString());
        }
        member.setFirstName(firstNameEditText.getText().toString());
        member.setLastName(lastNameEditText.getText().toString());
        if (genderEditText.length() > 0) {
            HashMap<String, String> genders = new HashMap<>();
            genders.put(
                getString(R.string.male),
                getString(R.string.maleCode));
            genders.put(
                getString(R.string.female),
                getString(R.string.femaleCode));
            genders.put(
                getString(R.string.coed),
                getString(R.string.coedCode));
            member.setGenderCode(genders.get(genderEditText.getText().toString()));
            member.setGender(genderEditText.getText().toString());
        }
    }

    /**
     * Choosing an item closes the popup and writes its label into the gender field, which
     * collectFormData reads later.
     */
    protected void setupGenderPopup() {
        genderPopup = new ListPopupWindow(MemberFormActivity.this);
        genderPopup.setAnchorView(genderEditText);
        String[] genderOptions = getResources().getStringArray(R.array.team_gender_list);
        List<String> itemList = Arrays.asList(genderOptions);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            MemberFormActivity.this, android.R.layout.simple_list_item_1, itemList);
        genderPopup.setAdapter(adapter);
        genderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                genderPopup.dismiss();
                selectedGender = (String) adapterView.getItemAtPosition(i);
                genderEditText.setText(selectedGender);
            }
        });
    }

    /**
     * Disables confirm while a request runs, so a second tap cannot start another save;
     * onPostRefresh undoes this.
     */
    public void showProgress() {
        confirmMenuItem.setEnabled(false);
        confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    /**
     * Fills the views from member with the floating-hint animation turned off, then turns it back
     * on. Parent details are prefilled only when isLoaded is false and the member has a parent
     * user or is flagged as parent main contact.
     */
    protected void populateFields() {
        if (member != null) {
            ViewUtils.setHintAnimationEnabled(false,
                firstNameEditText, lastNameEditText, emailEditText, phoneEditText,
                groupEditText, genderEditText);
            MediaHelper.loadImage(
                this,
                member.getAvatarUrl(),
                profilePhotoImageView,
                R.drawable.ic_no_profile_photo);
            firstNameEditText.setText(member.getFirstName());
            lastNameEditText.setText(member.getLastName());
            emailEditText.setInitialText(member.getEmail(), true);
            phoneEditText.setInitialText(member.getPhone(), true);
            groupEditText.setText(
                StringUtils.joinSelectedNames(
                this, launchConfig.getMemberGroupOptions().getAllGroups(), groupIds));
            if ((member.isParentMainContact() || member.getParentUser() != null) && !isLoaded) {
                isParentMainContactSwitch.setChecked(
                    member.isParentMainContact() || member.getParentUser() != null);
                if (member.getParentUser() != null) {
                    parentFirstNameField.setInitialText(
                        member.getParentUser().getFirstName(), true);
                    parentLastNameField.setText(member.getParentUser().getLastName());
                    parentPhoneEditText.setInitialText(
                        member.getParentUser().getPhone(), true);
                    parentEmailEditText.setInitialText(
                        member.getParentUser().getEmail(), true);
                }
            }
            // The gender field is filled from the code. A null code leaves the field untouched,
            // and an unknown code maps to null text, which leaves the field empty.
            if (member.getGender() != null) {
                String genderCode = member.getGenderCode();
                if (genderCode != null) {
                    HashMap<String, String> genders = new HashMap<>();
                    genders.put(
                        getString(R.string.maleCode),
                        getString(R.string.male));
                    genders.put(
                        getString(R.string.femaleCode),
                        getString(R.string.female));
                    genders.put(
                        getString(R.string.coedCode),
                        getString(R.string.coed));
                    genderEditText.setText(genders.get(genderCode));
                }
            }
            ViewUtils.setHintAnimationEnabled(true,
                firstNameEditText, lastNameEditText, emailEditText, phoneEditText,
                groupEditText, genderEditText);
        }
    }

    /**
     * Returns the saved member to the caller under the ExtraMember key with RESULT_OK and closes
     * the form.
     */
    private void returnMember(Member member) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("net.quaralio.android.ExtraMember", (Parcelable) member);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Removes the contact, its flag and its row at the same index so the three stay aligned, then
     * rebuilds the rows. For example, removing index 0 of three makes the old index 1 row show as
     * contact 1 and write to index 0.
     */
    private void removeAdditionalContact(int index) {
        additionalContacts.remove(index);
        contactEnabledFlags.remove(index);

        additionalContactsLinearLayout.removeViewAt(index);
        if (additionalContacts.size() == 0) {
            additionalContactsTextView.setVisibility(View.GONE);
        } else {
            additionalContactsTextView.setVisibility(View.VISIBLE);
        }
        refreshAdditionalContactViews();
    }

    /**
     * Sends the create or update request. A failed response shows the error and re-enables
     * confirm. A body flagged isFailedToAddContactToMember opens the member details screen with
     * that body and finishes without setting a result. Otherwise, if a photo was picked, the new
     * id is stored and isLoaded is set before the upload, so a later retry updates the member
     * rather than creating it. With no photo, the member is returned at once.
     */
    private void saveMember() {
        memberCall = buildMemberRequest();
        memberCall.enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    onPostRefresh();
                } else {
                    if (response.body().isFailedToAddContactToMember()) {
                        onPostRefresh();
                        Intent memberDetails = new Intent(
                            MemberFormActivity.this, MemberDetailsActivity.class);
                        memberDetails.putExtra(
                            "net.quaralio.android.ExtraMember", (Parcelable) response.body());
                        startActivity(memberDetails);
                        finish();
                        return;
                    }
                    if (getSelectedFileUri() != null) {
                        member.setId(response.body().getId());
                        isLoaded = true;
                        uploadPhoto();
                    } else {
                        onPostRefresh();
                        returnMember(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                // Calls are cancelled only in onDestroy, so a cancelled call shows no error and
                // updates no views.
                if (!call.isCanceled()) {
                    showThrowableError(t);
                    onPostRefresh();
                }
            }
        });
    }

    /**
     * Rebuilds the rows from additionalContacts. Old holders lose their watchers first, so they
     * stop writing into the list, and then each contact is rebound at its index. A null or empty
     * list returns without touching any rows or holders.
     */
    private void refreshAdditionalContactViews() {
        if (additionalContacts == null || additionalContacts.isEmpty()) return;
        for (AdditionalContactViewHolder data : contactViewHolders) {
            data.removeWatchers();
        }
        contactViewHolders.clear();

        int count = 0;
        for (AdditionalContact contact : additionalContacts) {
            addContactView(contact, count);
            count++;
        }
    }

    /**
     * Second step of a save when a photo was picked: sends the selected file as the member[avatar]
     * part for the id that saveMember stored. It reuses memberCall, so onDestroy can still cancel
     * it.
     */
    private void uploadPhoto() {
        memberCall = ApiClient.getMembersApi().updatePhoto(
            member.getId(),
            ClubMembership.getClubId(),
            TeamMembership.getTeamId(),
             ApiClient.buildImagePart(this, getSelectedFileUri(), "member[avatar]"));
        memberCall.enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                onPostRefresh();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                } else {
                    returnMember(response.body());
                }
            }

            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                if (!call.isCanceled()) {
                    showThrowableError(t);
                    onPostRefresh();
                }
            }
        });
    }

    /**
     * Checks every contact with isValid(this), not just until the first failure, and marks each
     * failure with setValid(false). The rows are rebuilt only when at least one check failed, so
     * the flagged rows then show their errors.
     */
    private boolean validateAdditionalContacts() {
        boolean allAreValid = true;
        for (int i = 0; i < additionalContacts.size(); i++) {
            AdditionalContact contact = additionalContacts.get(i);
            if (contact.isValid(this)) continue;

            contact.setValid(false);
            additionalContacts.set(i, contact);
            allAreValid = false;
        }
        if (!allAreValid) {
            refreshAdditionalContactViews();
        }
        return allAreValid;
    }

    /**
     * Handles the confirm action. Flags are set to true and old server errors are cleared before
     * validation, so rebuilt rows show fresh errors. validateForm runs before showProgress and
     * collectFormData, so a failed check leaves confirm enabled; by then only the member's contact
     * list has been set.
     */
    private void submitForm() {
        hideKeyboard(firstNameEditText);

        // Builds one true flag per contact and replaces the old list, so its size matches
        // additionalContacts.
        Boolean[] boolInitArray = new Boolean[additionalContacts.size()];
        Arrays.fill(boolInitArray, true);
        contactEnabledFlags = new ArrayList<>(Arrays.asList(boolInitArray));
        if (additionalContacts != null) {
            for (AdditionalContact contact : additionalContacts) {
                contact.setError(null);
                contact.setAddToExistingMember(true);
            }
        }
        member.setAdditionalContacts(additionalContacts);
        if (!validateForm()) return;
        showProgress();
        collectFormData();

        // For an existing member whose status is not registered and who has exactly one additional
        // contact, that contact is first updated with the member's own name, email, phone and id.
        // The member is saved only after that update succeeds; otherwise the member is saved
        // directly.
        if (isLoaded && member.getAdditionalContacts().size() == 1
            && !member.getStatus().equalsIgnoreCase("registered")) {
            AdditionalContact tempContact = member.getAdditionalContacts().get(0);
            tempContact.setFirstName(member.getFirstName());
            tempContact.setLastName(member.getLastName());
            tempContact.setEmail(member.getEmail());
            tempContact.setPhone(member.getPhone());
            tempContact.setMemberId(member.getId());
            contactUpdateCall = ApiClient.getMembersApi().updateAdditionalContact(
                member.getId(),
                tempContact.getId(),
                ClubMembership.getClubId(),
                TeamMembership.getTeamId(),
                new AdditionalContact.Wrapper(tempContact));
                contactUpdateCall.enqueue(new Callback<AdditionalContact>() {
                @Override
                public void onResponse(Call<AdditionalContact> call,
                              Response<AdditionalContact> response) {
                    if (!response.isSuccessful()) {
                        showResponseError(response);
                        onPostRefresh();
                    } else {
                        saveMember();
                    }
                }

                @Override
                public void onFailure(Call<AdditionalContact> call, Throwable t) {
                    if (!call.isCanceled()) {
                        showThrowableError(t);
                        onPostRefresh();
                    }
                }
            });
        } else {
            saveMember();
        }
    }

    /**
     * Appends an empty contact set to the current country code, with a false flag so its row shows
     * no errors until the next submit. It then updates the label and rebuilds the rows.
     */
    private void addAdditionalContact() {
        AdditionalContact contact = new AdditionalContact();
        contact.setCountryCode(launchConfig.getCountryCode());
        additionalContacts.add(contact);
        contactEnabledFlags.add(false);
        if (additionalContacts.size() == 0) {
            additionalContactsTextView.setVisibility(View.GONE);
        } else {
            additionalContactsTextView.setVisibility(View.VISIBLE);
        }
        refreshAdditionalContactViews();
    }

    @Override
    public void onFilesPicked(
        int size, Uri... uris) {
        // Only the first selected file is previewed; the upload later reads the uri from
        // getSelectedFileUri.
        MediaHelper.loadImage(
            this, uris[0], profilePhotoImageView, R.drawable.ic_no_profile_photo);
    }

    @OnClick(R.id.ll_add_edit_photo_container)
    void addEditPhotoClicked() {
        this.showImageSourceChooser();
    }

    @OnClick(R.id.et_gender)
    void genderClicked() {
        genderPopup.show();
    }

    /**
     * Opens the multi-select group picker with the current ids; request code 41 is matched in
     * onActivityResult. For club teams, group ids 1 and 7 are passed as hidden.
     */
    @OnClick(R.id.et_group)
    void groupClicked() {
        Intent intent = new Intent(this, MemberGroupsSelectionActivity.class);
        String memberString = StringUtils.capitalizeWords(getString(R.string.member_groups));
        intent.putExtra("net.quaralio.android.ActivityTitle", memberString);
        intent.putExtra("net.quaralio.android.MemberGroupOptions",
            launchConfig.getMemberGroupOptions());
        intent.putIntegerArrayListExtra("net.quaralio.android.SelectedItemIds", groupIds);
        intent.putExtra("net.quaralio.android.MultipleSelection", true);
        if (launchConfig.isClubTeam()) {
            HashMap<Integer, Boolean> groupsToHide = new HashMap<>(2);
            groupsToHide.put(1, true);
            groupsToHide.put(7, true);
            intent.putExtra("net.quaralio.android.GroupsToHide", groupsToHide);
        }
        startActivityForResult(intent, 41);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the group picker is used. The picker returns both the new ids and
        // the display text for the field.
        if (requestCode == 41 && resultCode == RESULT_OK) {
            groupIds = data.getIntegerArrayListExtra("net.quaralio.android.SelectedItemIds");
            groupEditText.setText(data.getStringExtra("net.quaralio.android.Message"));
        }
    }

    /**
     * launchConfig, member, groupIds and the phone country codes are set before initViews, because
     * populateFields reads them. The phone format watchers are attached only after initViews, so
     * text filled in by populateFields is not checked by them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_form);
        additionalContacts = new ArrayList<>();
        layoutInflater = getLayoutInflater();
        additionalContactsTextView.setVisibility(View.GONE);

        launchConfig = new ModuleContext(getIntent());

        // An ExtraMember means an existing member, which counts as loaded unless IsImport is true;
        // an import goes through the create call instead. In club contexts the member is wrapped
        // in a ClubMember.
        if (getIntent().hasExtra("net.quaralio.android.ExtraMember")) {
            member = getIntent().getParcelableExtra("net.quaralio.android.ExtraMember");
            if (!getIntent().getBooleanExtra("net.quaralio.android.IsImport", false)) {
                isLoaded = true;
            }
            if (launchConfig.isClub()) {
                member = new ClubMember(member);
            }
        } else {
            if (launchConfig.isClub()) {
                member = new ClubMember();
            } else {
                member = new Member();
            }
        }
        // Copies the member's group ids into a new list; a member with no groups falls back to a
        // single group id 3.
        if (member.getGroupIds() != null && member.getGroupIds().size() != 0) {
            groupIds = new ArrayList<>(member.getGroupIds());
        } else {
            // Default group for a member without groups
            groupIds = new ArrayList<>();
            groupIds.add(3);
        }

        phoneEditText.setCountryCode(launchConfig.getCountryCode());
        parentPhoneEditText.setCountryCode(launchConfig.getCountryCode());

        initViews();

        ViewUtils.appendHintSuffix(phoneEditText, launchConfig.getCountryCode());
        ViewUtils.appendHintSuffix(parentPhoneEditText, launchConfig.getCountryCode());

        addAnotherContactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAdditionalContact();
            }
        });

        if (PhoneNumberRules.isSupportedPhoneCountry(launchConfig.getCountryCode())) {
            memberPhoneContainerRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            memberPhoneContainerRelativeLayout.setVisibility(View.GONE);
        }

        // While switching, the parent phone watcher is detached and the parent email listener is
        // disabled. This keeps the text copied by copyContactInfoToParent from triggering format
        // errors. Both are restored at the end.
        isParentMainContactSwitch.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                parentPhoneEditText.removeTextChangedListener(parentPhoneWatcher);
                parentEmailEditText.setTextChangeListenerEnabled(false);
                if (isChecked) {
                    parentPhoneEmailContainerLinearLayout.setVisibility(View.GONE);
                    parentInfoContainer.setVisibility(View.VISIBLE);
                    copyContactInfoToParent();
                    if (PhoneNumberRules.isSupportedPhoneCountry(launchConfig.getCountryCode())) {
                        parentPhoneEditText.setVisibility(View.VISIBLE);
                    } else {
                        parentPhoneEditText.setVisibility(View.GONE);
                    }
                } else {
                    parentPhoneEmailContainerLinearLayout.setVisibility(View.VISIBLE);
                    if (PhoneNumberRules.isSupportedPhoneCountry(launchConfig.getCountryCode())) {
                        memberPhoneContainerRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        memberPhoneContainerRelativeLayout.setVisibility(View.GONE);
                    }
                    parentInfoContainer.setVisibility(View.GONE);
                }
                parentPhoneEditText.addTextChangedListener(parentPhoneWatcher);
                parentEmailEditText.setTextChangeListenerEnabled(true);
            }
        });

        setupPhoneValidation();

        // When editing, the parent switch and the add-contact link are hidden, and the list
        // becomes the member's own contacts.
        if (isLoaded) {
            isParentMainContactCheckboxContainerRelativeLayout.setVisibility(View.GONE);
            addAnotherContactTextView.setVisibility(View.GONE);
            additionalContacts = member.getAdditionalContacts();
            parentPhoneEmailContainerLinearLayout.setVisibility(
                additionalContacts.size() > 1 ? View.GONE : View.VISIBLE);
            // A registered member who is not the current user keeps name, email and phone
            // read-only, and the photo cannot be changed.
            if (member.getStatus().equalsIgnoreCase("registered")
                 && !launchConfig.getCurrentMember().isSameMember(member)) {
                firstNameEditText.setEnabled(false);
                lastNameEditText.setEnabled(false);
                emailEditText.setEnabled(false);
                phoneEditText.setEnabled(false);
                addEditPhotoContainerLinearLayout.setVisibility(View.GONE);
            } else {
                firstNameEditText.setEnabled(true);
                lastNameEditText.setEnabled(true);
                emailEditText.setEnabled(true);
                phoneEditText.setEnabled(true);
                addEditPhotoContainerLinearLayout.setVisibility(View.VISIBLE);
            }
            if (launchConfig.canPostMessages()) {
                ViewUtils.findAncestorOfType(
                    groupEditText,
                    TextInputLayout.class).setVisibility(View.VISIBLE);
            } else {
                ViewUtils.findAncestorOfType(
                    groupEditText,
                    TextInputLayout.class).setVisibility(View.GONE);
            }
            // The current user cannot change their own email or phone here, even though the branch
            // above enabled those fields.
            if (launchConfig.getCurrentMember().isSameMember(member)) {
                emailEditText.setEnabled(false);
                phoneEditText.setEnabled(false);
            }
            // With exactly one contact, the email and phone fields show that contact's values
            // instead of the member's.
            if (additionalContacts.size() == 1) {
                emailEditText.setInitialText(member.getAdditionalContacts().get(0).getEmail(), true);
                phoneEditText.setInitialText(member.getAdditionalContacts().get(0).getPhone(), true);
            }
        } else {
            // For a new member, the parent switch is shown only for country us with age profile 1
            // or 4, or for any other country with age profile 1 or 2.
            if (launchConfig.getCountryCode().equals("us") &&
                (launchConfig.getAgeProfile().equals("1") ||
                    launchConfig.getAgeProfile().equals("4"))) {
                    isParentMainContactCheckboxContainerRelativeLayout.setVisibility(View.VISIBLE);
            } else if (!launchConfig.getCountryCode().equals("us") &&
                       (launchConfig.getAgeProfile().equals("1") ||
                        launchConfig.getAgeProfile().equals("2"))) {
                        isParentMainContactCheckboxContainerRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                isParentMainContactCheckboxContainerRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, m);
        // confirmMenuItem is set only here; showProgress and onPostRefresh use it.
        confirmMenuItem = m.findItem(R.id.actionbar_item_confirm);
        return super.onCreateOptionsMenu(m);
    }

    @Override
    protected void onDestroy() {
        // Cancelling both pending calls makes their onFailure see isCanceled, so no error handling
        // runs after the screen is gone.
        if (contactUpdateCall != null) contactUpdateCall.cancel();
        if (memberCall != null) memberCall.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the confirm item is handled here; every other item goes to the superclass.
        if (item.getItemId() != R.id.actionbar_item_confirm) {
            return super.onOptionsItemSelected(item);
        }
        submitForm();
        return true;
    }
}
