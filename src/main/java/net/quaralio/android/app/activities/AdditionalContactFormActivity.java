/*
 * Screen for creating or editing one additional contact of a member. onCreate reads the member
 * and, if present, an existing contact from the launching intent, and whether that contact was
 * there sets isLoaded. isLoaded later chooses both the title and whether submit sends an update or
 * a create request. The confirm menu item runs validation, copies the fields into the same contact
 * object and enqueues the request, showing a spinner in the item's action view while it is
 * pending. A successful response is returned to the caller in the result intent and the screen
 * finishes.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.PhoneNumberRules;
import app.util.ApiClient;
import app.util.ViewUtils;

import net.quaralio.android.R;
import net.quaralio.android.app.models.AdditionalContact;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdditionalContactFormActivity extends ModuleActivity {

    @BindView(R.id.et_first_name)
    ValidationEditText firstNameEditText;
    @BindView(R.id.et_last_name)
    EditText lastNameEditText;
    @BindView(R.id.et_email)
    EmailEditText emailEditText;
    @BindView(R.id.et_phone)
    PhoneEditText phoneEditText;

    /**
     * Either the parceled contact from the intent or a new instance. The form edits this object in
     * place, and readFormIntoContact overwrites its fields before each request.
     */
    private AdditionalContact contact;
    private Member member;

    /**
     * Keeps the latest request so onDestroy can cancel it.
     */
    private Call<AdditionalContact> call;
    /**
     * Assigned only in onCreateOptionsMenu, and showProgress and onPostRefresh dereference it, so
     * both rely on the menu having been created first.
     */
    private MenuItem confirmItem;

    private void validateAndSubmit() {
        if (validateForm()) {
            submit();
        }
    }

    private void populateFields() {
        if (isLoaded) {
            setActionBarTitle(getString(R.string.update_contact));
        }
        // The phone field must sit inside a TextInputLayout, because the result is used without a
        // null check. Its hint then gets a space and the module's phone example appended.
        TextInputLayout phoneLayout = ViewUtils.findAncestorOfType(phoneEditText,
                TextInputLayout.class);
        phoneLayout.setHint(phoneLayout.getHint() + " " +
                PhoneNumberRules.getPhoneExample(getModuleName()));
        phoneEditText.setCountryCode(getModuleName());

        if (contact != null) {
            // Hint animation is off only while the saved values are written, and is turned back on
            // afterwards.
            ViewUtils.setHintAnimationEnabled(false, firstNameEditText, lastNameEditText,
                    emailEditText, phoneEditText);
            firstNameEditText.setText(contact.getFirstName());
            lastNameEditText.setText(contact.getLastName());
            emailEditText.setText(contact.getEmail());
            phoneEditText.setText(contact.getPhone());
            ViewUtils.setHintAnimationEnabled(true, firstNameEditText, lastNameEditText,
                    emailEditText, phoneEditText);
        }
        // The phone field is hidden with its label for modules without phone rules, but submit
        // still reads and validates it.
        if (PhoneNumberRules.isSupportedPhoneCountry(getModuleName())) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    private Call<AdditionalContact> createContactCall() {
        return ApiClient.getMembersApi().createAdditionalContact(member.getId(),
                ClubMembership.getClubId(),
                TeamMembership.getTeamId(), new AdditionalContact.Wrapper(contact));
    }

    private Call<AdditionalContact> updateContactCall() {
        return ApiClient.getMembersApi().updateAdditionalContact(member.getId(),
                contact.getId(), ClubMembership.getClubId(), TeamMembership.getTeamId(),
                new AdditionalContact.Wrapper(contact));
    }

    private void finishWithContact(AdditionalContact contact) {
        onPostRefresh();
        Intent data = new Intent();
        // Same extra key that onCreate reads, so a caller can pass the returned contact back in to
        // edit it again.
        data.putExtra("net.quaralio.android.AdditionalContact", (Parcelable) contact);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Writes into the existing object, so on an update the contact id from the intent is kept
     * while these four values are replaced.
     */
    private void readFormIntoContact() {
        contact.setFirstName(firstNameEditText.getText().toString());
        contact.setLastName(lastNameEditText.getText().toString());
        contact.setEmail(emailEditText.getText().toString());
        contact.setPhone(phoneEditText.getText().toString());
    }

    /**
     * Only the first name calls showError here; email and phone only call validate(). Because of
     * the ||, the phone check is skipped when the email already fails.
     */
    private boolean validateForm() {
        boolean validated = true;
        if (!firstNameEditText.validate()) {
            firstNameEditText.showError();
            validated = false;
        }
        if (!emailEditText.validate() || !phoneEditText.validate()) {
            validated = false;
        }
        return validated;
    }

    private void submit() {
        // The spinner is cleared again by onPostRefresh, either on any response or on a failure
        // that was not caused by cancelling.
        showProgress();
        readFormIntoContact();

        // isLoaded is true only when the intent carried a contact, so an edited contact is updated
        // by its id and a new one is created.
        if (isLoaded) {
            call = updateContactCall();
        } else {
            call = createContactCall();
        }


        call.enqueue(new Callback<AdditionalContact>() {
            @Override
            public void onFailure(Call<AdditionalContact> call, Throwable t) {
                // When call.isCanceled() is true, the error and the spinner reset are both skipped.
                if (!call.isCanceled()) {
                    showThrowableError(t);
                    onPostRefresh();
                }
            }

            @Override
            public void onResponse(Call<AdditionalContact> call,
                                   Response<AdditionalContact> response) {
                // The spinner is reset before the success check, so an error response leaves the
                // screen open with the confirm item usable for another try.
                onPostRefresh();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                finishWithContact(response.body());
            }
        });
    }

    public void showProgress() {
        confirmItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    @Override
    protected String getScreenName() {
        return super.getLocalizedString("Member Contact");
    }

    @Override
    public void onPostRefresh() {
        confirmItem.setActionView(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_aditional_contact);
        // This is the default title for a new contact; populateFields replaces it with the update
        // title when isLoaded is set.
        setActionBarTitle(getString(R.string.add_additional_contact));
        Intent i = getIntent();
        // The member must be present, since both the create and the update request read
        // member.getId().
        member = i.getParcelableExtra("net.quaralio.android.ExtraMember");

        if (i.hasExtra("net.quaralio.android.AdditionalContact")) {
            contact = i.getParcelableExtra("net.quaralio.android.AdditionalContact");
            isLoaded = true;
        } else {
            contact = new AdditionalContact();
        }
        populateFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        confirmItem = menu.findItem(R.id.actionbar_item_confirm);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes onFailure see isCanceled() and skip the error and spinner reset once
        // the screen is being destroyed.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the confirm item is handled here and returns true; every other item goes to the
        // superclass.
        int     id = item.getItemId();

        if (id == R.id.actionbar_item_confirm) {
            validateAndSubmit();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
