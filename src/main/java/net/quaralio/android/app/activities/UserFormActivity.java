/*
 * Runs one screen that either registers a new account or edits an existing one, depending on
 * whether the launch intent carries a User extra (isLoaded). Country-specific options are fetched
 * for a country taken from the saved profile, from device location or from CountryListActivity.
 * When those options arrive they set the phone hint, the state choices and which rows are visible.
 * The confirm menu item runs collectFormData, then validateInputs, then submit; validation reads
 * values that collection writes into user, so that order matters. Network calls are kept in fields
 * so onDestroy can cancel them, and the failure callbacks skip UI work once a call is cancelled.
 */
package net.quaralio.android.app.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.YearSelectListener;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ApiClient;
import app.util.AnalyticsTracker;
import app.util.DateUtils;
import app.util.LoadingIndicator;
import app.util.PhoneNumberRules;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.activities.club.MyClubsActivity;
import net.quaralio.android.app.api.UsersApi;
import net.quaralio.android.app.models.Countries;
import net.quaralio.android.app.models.Country;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.models.UserFormOptions;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.ListDialog;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

import androidx.core.text.HtmlCompat;

import links.LinkClickListener;

public class UserFormActivity extends BaseActivity {

    @BindView(R.id.cb_agree_to_receive_email)
    CheckBox agreeToReceiveEmailCheckbox;
    @BindView(R.id.et_city)
    ValidationEditText cityEditText;
    @BindView(R.id.et_confirm_password)
    ValidationEditText confirmPasswordEditText;
    @BindView(R.id.et_country)
    ValidationEditText countryEditText;
    @BindView(R.id.et_email)
    EmailEditText emailEditText;
    @BindView(R.id.et_first_name)
    ValidationEditText firstNameEditText;
    @BindView(R.id.rl_gender)
    RelativeLayout genderRelativeLayout;
    @BindView(R.id.et_gender)
    ValidationEditText genderValidationEditText;
    @BindView(R.id.cb_hide_infos)
    CheckBox hideInfosCheckBox;
    @BindView(R.id.ll_login_container)
    LinearLayout loginContainer;
    @BindView(R.id.sv_main_container)
    ScrollView mainContainerScrollView;
    @BindView(R.id.et_last_name)
    EditText lastNameEditText;
    @BindView(R.id.et_password)
    ValidationEditText passwordEditText;
    @BindView(R.id.et_phone)
    PhoneEditText phoneEditText;
    @BindView(R.id.et_state_province)
    EditText stateProvinceEditText;
    @BindView(R.id.rl_state_province)
    RelativeLayout stateProvinceRelativeLayout;
    @BindView(R.id.rl_terms_and_conditions_container)
    RelativeLayout termsAndConditionsContainerRelativeLayout;
    @BindView(R.id.sw_terms_and_conditions)
    SwitchCompat termsAndConditionsSwitch;
    @BindView(R.id.tv_terms_and_conditions)
    TextView termsAndConditionsTextView;
    @BindView(R.id.tv_title)
    TextView titleTextView;
    @BindView(R.id.btn_user_delete)
    Button userDeleteButton;
    @BindView(R.id.et_year_of_birth)
    ValidationEditText yearOfBirthValidationEditText;
    /**
     * Created in onCreate and refilled with the country's states by populateCountryFields. The
     * state field opens it only when it has items.
     */
    private ListDialog stateListDialog;
    /**
     * Latest options returned for the shown country. populateCountryFields reads it, so it must be
     * assigned before that call.
     */
    private UserFormOptions countryFormOptions;
    /**
     * Holds only the most recent options request, which is the one onDestroy cancels.
     */
    private Call<UserFormOptions> formOptionsCall;
    private Call<Void> deleteUserCall;
    /**
     * Chosen year of birth. It stays null until the user picks a year or the profile supplies one,
     * and validateInputs rejects the form while it is null.
     */
    private Integer birthYear;

    private User user;
    /**
     * Set only by a successful geocoder lookup in detectCountryFromLocation.
     */
    private Country detectedCountry = null;
    /**
     * Country whose options are currently shown. Its name is compared to skip reloading the same
     * country, and collectFormData copies its code into user.
     */
    private Country currentCountry;
    /**
     * List returned by CountryListActivity and handed back to it the next time it opens.
     */
    private Countries countries;
    /**
     * Set when editing an invited-only user. After a successful save, it sends the user to the
     * clubs or teams screen instead of only finishing.
     */
    private boolean openClubsAfterSave = false;
    private boolean signUpEnabled = true;
    private Call<User> submitCall;
    /**
     * First item of the confirm menu. showProgress and onPostRefresh both use it, so they rely on
     * onCreateOptionsMenu having run.
     */
    private MenuItem confirmMenuItem;

    /**
     * Applies countryFormOptions to the form: phone country code and example hint, currentCountry,
     * country text, row visibility and state choices. collectFormData later tests this visibility
     * with isShown() to decide whether phone and state are sent.
     */
    private void populateCountryFields() {
        phoneEditText.setCountryCode(countryFormOptions.getCountryCode());
        if(countryFormOptions.getCountryCode() != null) {
            ViewUtils.findAncestorOfType(phoneEditText, TextInputLayout.class)
                    .setHint(getString(R.string.phone_format, PhoneNumberRules.getPhoneExample(countryFormOptions.getCountryCode())));
        }
        currentCountry = new Country(countryFormOptions.getCountryName(), countryFormOptions.getCountryCode());
        countryEditText.setText(countryFormOptions.getCountryName());
        // The phone row is hidden only during registration in a country without SMS support. In
        // edit mode it always stays visible.
        if(!countryFormOptions.getIsSmsSupportedCountry() && !isLoaded) {
            ViewUtils.findAncestorOfType(phoneEditText, TextInputLayout.class).setVisibility(View.GONE);
        } else {
            ViewUtils.findAncestorOfType(phoneEditText, TextInputLayout.class).setVisibility(View.VISIBLE);
        }
        // A null or empty state list hides the state row. For example, a country with 0 states
        // shows no state field.
        if (countryFormOptions.getCountryStates() != null && countryFormOptions.getCountryStates().size() > 0){
            stateProvinceRelativeLayout.setVisibility(View.VISIBLE);
        }
        else{
            stateProvinceRelativeLayout.setVisibility(View.GONE);
        }

        stateListDialog.setItems(countryFormOptions.getCountryStates());
    }

    /**
     * Requests fine location with request code 101, which onRequestPermissionsResult answers. If
     * permission is already granted, detection runs synchronously here, so detectedCountry may
     * already be set when this returns.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    101);
        } else {
            detectCountryFromLocation();
        }

    }

    /**
     * Sends the delete request for the session's current user and shows the progress dialog after
     * a delay.
     */
    private void deleteAccount() {

        showProgressDialogAfterDelay();

        deleteUserCall = ApiClient.getService(UsersApi.class).deleteUser(Session.getCurrentUser().getId());
        deleteUserCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                hideProgressDialog();
                // On an error response, the JSON "error" text is shown in a dialog whose button
                // only dismisses. Any failure to read or parse the body is swallowed, and then no
                // dialog appears.
                if (!response.isSuccessful()) {
                    try {
                        JSONObject error = new JSONObject(response.errorBody().string());
                        showDeleteConfirmation(error.getString("error"),
                                getString(R.string.ok), false);
                    } catch (Exception ignored) {
                    }
                    return;
                }

                ((QuaralioApplication) getApplication()).initRequestManager();
                ApiClient.reset();
                Session.getCurrentSession().removeFromSharedPreferences();

                Intent intent = new Intent(UserFormActivity.this, LoginFormActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A cancelled call comes from onDestroy, so the activity's UI is left untouched.
                if (!call.isCanceled()) {
                    hideProgressDialog();
                    onPostRefresh();
                    showThrowableError(t);
                }
            }
        });
    }

    /**
     * Shows the message as compact HTML in a dialog that can't be cancelled from outside. With
     * needDeleteConfirm true the positive button starts deleteAccount; with false it only
     * dismisses. The false case is used for server errors and the subscription notice.
     */
    private void showDeleteConfirmation(String message, String buttonText, final boolean needDeleteConfirm) {
        final AlertDialog dialog;
        TextView messageTextView = new TextView(UserFormActivity.this);
        messageTextView.setPadding(44, 5, 20, 5);
        messageTextView.setTextAppearance(UserFormActivity.this, android.R.style.TextAppearance_Medium);

        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT));

        dialog = new AlertDialog.Builder(UserFormActivity.this, R.style.ClubTheme_DialogDelete)
                .setTitle(getString(R.string.delete_user))
                .setView(messageTextView)
                .setCancelable(false)
                .setPositiveButton(buttonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(needDeleteConfirm) {
                                    deleteAccount();
                                }
                                else {
                                    dialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), null)
                .create();

        dialog.show();

        // Set after show() and replaces the LinkMovementMethod set earlier. A tapped link opens in
        // an external viewer with request code 50 and closes the dialog.
        messageTextView.setMovementMethod(new LinkClickListener() {
            @Override
            public void onLinkClick(String url) {

                Intent intent_external = new Intent(Intent.ACTION_VIEW);
                intent_external.setData(Uri.parse(url));
                intent_external.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivityForResult(intent_external, 50);
                dialog.dismiss();

            }
        });
    }

    /**
     * Reuses the back handling, so tapping the login row behaves exactly like pressing back.
     */
    @OnClick(R.id.ll_login_container)
    void navigateLogin() {
        onBackPressed();
    }

    /**
     * Opens the login screen with the same flag extra this activity checks in onBackPressed.
     */
    private void openLoginScreen() {
        Intent loginIntent = new Intent(this, LoginFormActivity.class);
        loginIntent.putExtra("net.quaralio.android.LoginActivity", true);
        startActivity(loginIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 28 matches openCountryList.
        if (requestCode == 28) { // result of the country list
            if (resultCode == RESULT_OK) {
                Country selectedCountry = (Country) data.getSerializableExtra("results");
                // Options reload only when the picked country's name differs from currentCountry.
                // Picking the same country again leaves the form as it is.
                if (currentCountry == null || !selectedCountry.getName().equals(currentCountry.getName())) {
                    loadUserFormOptions(selectedCountry);
                }
            }
            // The country list is cached whenever it comes back, even when the result is not OK.
            if (data != null && data.hasExtra("net.quaralio.android.Countries")) {
                countries = (Countries) data.getSerializableExtra("net.quaralio.android.Countries");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this screen was launched with the login flag extra, leaving it opens
        // LoginFormActivity again; otherwise the activity finishes.
        if (getIntent().getBooleanExtra("net.quaralio.android.LoginActivity", false)) {
            openLoginScreen();
        } else {
            finish();
        }
    }

    @OnClick(R.id.btn_user_delete)
    protected void onClickDeleteUser() {

        // Three cases. A non-empty active-subscription message is shown with an empty button label
        // and no delete action. A team-admin account gets its server-supplied warning with a
        // delete button. Everyone else gets the standard delete prompt.
        if(user != null && user.getActiveSubscription() != null && !user.getActiveSubscription().isEmpty()) {
            showDeleteConfirmation(user.getActiveSubscription(), "", false);
        }
        else if(user != null && user.getHasAccountTeamAdmin()) {
            showDeleteConfirmation(user.getAccountTeamAdminMsg(), getString(R.string.delete_label), true);
        }
        else {
            showDeleteConfirmation(getString(R.string.delete_user_message), getString(R.string.delete_label), true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_form);

        // A User extra puts the screen into edit mode through isLoaded. Without it, a blank User
        // is created and the screen runs registration.
        if (getIntent().hasExtra("net.quaralio.android.User")) {
            user = (User) getIntent().getSerializableExtra("net.quaralio.android.User");
            isLoaded = true;
        } else {
            user = new User();
        }

        if (isLoaded) {
            userDeleteButton.setVisibility(View.VISIBLE);
            setActionBarTitle(getString(R.string.edit_my_profile));
            // An invited-only user sees a personalized title and is routed onward after saving.
            if (user.isInvitedOnly() == true) {
                titleTextView.setText(user.getFirstName() + getString(R.string.update_contact_info));
                openClubsAfterSave = true;
            } else {
                titleTextView.setText(getString(R.string.edit_user_profile));
            }
            // A profile without a country tries location first. Detection only completes here when
            // permission was already granted; otherwise detectedCountry is still null and an empty
            // name is stored until the permission result arrives.
            if (user.getCountryName() == null) {
                checkLocationPermission();
                user.setCountryName(detectedCountry != null ? detectedCountry.getName() : "");
            }
            // The options load asynchronously. fillUserFields fills the fields now and again when
            // the options response arrives.
            loadUserFormOptions(new Country(user.getCountryName(), user.getCountryCode(), true));
            fillUserFields();
            loginContainer.setVisibility(View.GONE);
            genderRelativeLayout.setVisibility(View.VISIBLE);

        } else {
            userDeleteButton.setVisibility(View.GONE);
            setActionBarTitle(getResources().getString(R.string.register_profile));
            titleTextView.setText(getString(R.string.register_for_free).toUpperCase());
            // Registration has no saved country, so it always starts from location, or from the
            // country list if location fails.
            checkLocationPermission();
        }

        // Created before any options response can reach populateCountryFields, which calls
        // setItems on it; response callbacks run only after onCreate returns.
        stateListDialog = new ListDialog(this);
        stateListDialog.setItemChosenListener(new ListDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(String chosenOption) {
                stateProvinceEditText.setText(chosenOption);
            }
        });

        if (isLoaded) {
            termsAndConditionsContainerRelativeLayout.setVisibility(View.GONE);
        } else {
            termsAndConditionsContainerRelativeLayout.setVisibility(View.VISIBLE);
            SpannableString s = new SpannableString(getString(R.string.by_registering_you_are_agreeing_to_our_terms_amp_conditions));
            ClickableSpan termsClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    WebViewActivity.open("https://www.rosterhub.example/terms", UserFormActivity.this);
                }
            };
            ClickableSpan privacyClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    WebViewActivity.open("https://www.rosterhub.example/privacy", UserFormActivity.this);
                }
            };
            // Each clickable span is bound to a fixed character range of the resource text, end
            // exclusive: characters 40–57 open the terms page and 63–76 open the privacy page.
            s.setSpan(termsClickableSpan, 40, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(privacyClickableSpan, 63, 77, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsAndConditionsTextView.setText(s);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            termsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // Kept so the submit flow can disable this item and swap in a progress view.
        confirmMenuItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request. Each failure callback checks isCanceled, so it does no UI
        // work on a destroyed activity.
        if (submitCall != null) {
            submitCall.cancel();
        }
        if (formOptionsCall != null) {
            formOptionsCall.cancel();
        }
        if (deleteUserCall != null) {
            deleteUserCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Copies the user model into the fields, in edit mode only.
     */
    private void fillUserFields() {

        if (user != null && isLoaded) {

            // Hint animation is off while texts are set and back on afterwards, so hints of
            // prefilled fields don't animate.
            ViewUtils.setHintAnimationEnabled(false, firstNameEditText, lastNameEditText, emailEditText, phoneEditText, countryEditText, stateProvinceEditText, cityEditText);

            // This runs again after every options load. selectCountry stores typed values into
            // user before the country list opens, so this refill puts back what the user typed.
            if (user.getCountryName() == null) {
                checkLocationPermission();
            }

            firstNameEditText.setText(user.getFirstName());
            lastNameEditText.setText(user.getLastName());
            emailEditText.setText(user.getEmail());
            phoneEditText.setText(user.getPhone());
            cityEditText.setText(user.getCity());
            stateProvinceEditText.setText(user.getStateProvince());

            if (user.getBirthYear() != null) {
                yearOfBirthValidationEditText.setText(user.getBirthYear().toString());
                birthYear = user.getBirthYear();
            }
            // The checkbox shows consent while the model stores opt-out, so the value is inverted
            // here and again in collectFormData.
            agreeToReceiveEmailCheckbox.setChecked(!user.getEmailCampaignOptedOut());

            genderValidationEditText.setText(StringUtils.fromGenderCodeExtended(this,user.getGender()));

            if(isLoaded) {
                hideInfosCheckBox.setVisibility(View.VISIBLE);
                hideInfosCheckBox.setChecked(user.getHideInformations());
            }

            ViewUtils.setHintAnimationEnabled(true, firstNameEditText, lastNameEditText, emailEditText, phoneEditText, countryEditText, stateProvinceEditText, cityEditText);

        }
    }

    /**
     * Fetches options by URL-encoded country name and code. Success fills the country fields and
     * then the user fields, and hides the loading indicator.
     */
    private void loadUserFormOptions(final Country country) {
        String countryName = StringUtils.urlEncode(country.getName());
        formOptionsCall = ApiClient.getCountriesApi().getUserFormOptions(countryName, country.getCode());
        formOptionsCall.enqueue(new Callback<UserFormOptions>() {
            @Override
            public void onResponse(Call<UserFormOptions> call, Response<UserFormOptions> response) {
                if (response.isSuccessful()) {
                    countryFormOptions = response.body();
                    populateCountryFields();
                    fillUserFields();
                    LoadingIndicator.hide(UserFormActivity.this);
                } else {
                    showLoadError(country);
                }
            }

            @Override
            public void onFailure(Call<UserFormOptions> call, Throwable t) {
                if (!call.isCanceled()) {
                    showLoadError(country);
                }
            }
        });
    }

    private void showLoadError(final Country country) {
        ViewUtils.showRetrySnackbar(this, mainContainerScrollView, R.string.failed_to_get_some_data_retry_question, R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUserFormOptions(country);
            }
        });
    }

    /**
     * Passes the cached list if there is one. The result returns to onActivityResult with request
     * code 28.
     */
    private void openCountryList() {
        Intent intent = new Intent(this, CountryListActivity.class);
        if (countries != null) {
            intent.putExtra("net.quaralio.android.Countries", countries);
        }
        startActivityForResult(intent, 28);
    }

    /**
     * Checks the rules in turn, marks every failing field and returns false if any rule fails.
     * requestFullRectangle runs only while ok is still true, so the view scrolls to the first
     * failure only.
     */
    private boolean validateInputs() {

        boolean ok = true;

        // The return value of validateFields is folded into ok with &=, so a failure there is
        // kept.
        ok &= validateFields(firstNameEditText, cityEditText, countryEditText);

        // The non-short-circuit | makes both validate() calls run, so email and phone both show
        // their errors.
        if (!emailEditText.validate() | !phoneEditText.validate()) {
            ok = false;
        }
        // Registration only: a password is required and the terms switch must be on. Closing the
        // terms dialog scrolls to the switch.
        if(!isLoaded){
            if (TextUtils.isEmpty(passwordEditText.getText())) {
                passwordEditText.setError(getString(R.string.field_can_not_be_empty));
                if (ok) {
                    ViewUtils.requestFullRectangle(passwordEditText);
                }
                ok = false;
            }
            if (!termsAndConditionsSwitch.isChecked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserFormActivity.this, R.style.ClubTheme_Dialog);
                builder.setTitle(R.string.terms_amp_conditions);
                builder.setMessage(R.string.accept_terms_and_conditions_to_complete_registration_process);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ViewUtils.requestFullRectangle(termsAndConditionsContainerRelativeLayout);
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                ok = false;
            }
        }
        // Length and match are checked when a password was typed or the session user is
        // invited-only. An ordinary edit with an empty password passes both checks. Example: if
        // the resource minimum were 8, "abc123" would fail on length even with a matching
        // confirmation.
        if (!TextUtils.isEmpty(passwordEditText.getText()) || Session.getCurrentSession().isInvitedOnly()) {
            if (passwordEditText.length() < getResources().getInteger(R.integer.password_min_length)) {
                passwordEditText.setError(getString(R.string.password_minimum_length_is_number, getResources().getInteger(R.integer.password_min_length)));
                if (ok) {
                    ViewUtils.requestFullRectangle(passwordEditText);
                }
                ok = false;
            }
            if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
                confirmPasswordEditText.setError(getString(R.string.password_match));
                if (ok) {
                    ViewUtils.requestFullRectangle(confirmPasswordEditText);
                }
                ok = false;
            }
        }
        // isCountryHasStates was just set by collectFormData from the state row's visibility,
        // which is why signUp collects before it validates.
        if (user.isCountryHasStates() && TextUtils.isEmpty(stateProvinceEditText.getText())) {
            stateProvinceEditText.setError(user.getStateProvince() + getString(R.string.field_cant_be_blank));
            if (ok) {
                ViewUtils.requestFullRectangle(stateProvinceRelativeLayout);
            }
            ok = false;
        }
        // birthYear comes only from the year dialog or the loaded profile. Typing into the field
        // cannot set it.
        if (birthYear == null) {
            yearOfBirthValidationEditText.setError(getString(R.string.please_enter_year_of_birth));
            ok = false;
        } else {
            yearOfBirthValidationEditText.clearError();
        }
        return ok;
    }

    private void signUp() {
        // Collection must run before validation, because validation reads values written into
        // user.
        if (signUpEnabled) {
            collectFormData();
            if (validateInputs()) {
                submit();
            }
        }
    }

    private void submit() {
        showProgress();

        UsersApi usersApi = ApiClient.getUsersApi();

        // Registration posts a wrapped new user. Edit mode updates by id and passes the
        // invited-only flag to the wrapper.
        if (!isLoaded) {
            submitCall = usersApi.registerUser(new User.Wrapper(user));
        } else {
            submitCall = usersApi.updateUser(user.getId(), new User.Wrapper(user, user.isInvitedOnly()));
        }

        final UserFormActivity form = this;

        submitCall.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // The confirm item is re-enabled before either outcome is handled.
                onPostRefresh();
                if (response.isSuccessful()) {
                    Intent intent = new Intent();
                    intent.putExtra("net.quaralio.android.User", response.body());
                    intent.putExtra("IsRegistered", !isLoaded);
                    setResult(RESULT_OK, intent);
                    // The server's copy takes the password from the form before it becomes the
                    // session user, so the stored user carries the password just entered.
                    User user = response.body();
                    user.setPassword(UserFormActivity.this.user.getPassword());
                    Session.getCurrentSession().setCurrentUser(user, UserFormActivity.this);
                    if (!isLoaded) {
                        AnalyticsTracker.logItemEvent(form, getString(R.string.category_registration),
                                getString(R.string.action_user), getString(R.string.label_signup), 1L);
                    }
                    // The flag is cleared before navigation. Members with club membership go to
                    // MyClubsActivity and others to MyTeamsActivity, in a cleared task.
                    if (openClubsAfterSave) {
                        openClubsAfterSave = false;
                        Intent clubIntent =  Session.getCurrentUser().getHasClubMembership() ? new Intent(UserFormActivity.this, MyClubsActivity.class): new Intent(UserFormActivity.this, MyTeamsActivity.class);
                        clubIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(clubIntent);
                    }
                    finish();
                } else {
                    showResponseError(response);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (!call.isCanceled()) {
                    onPostRefresh();
                    // An unknown host during registration shows a plain no-internet dialog. Every
                    // other failure goes to the generic handler.
                    if (!isLoaded && t instanceof UnknownHostException) {
                        showErrorMessageDialog(getString(R.string.no_internet_connection));
                    } else {
                        showThrowableError(t);
                    }
                }
            }
        });
    }

    /**
     * Writes the form values into user, creating it if needed.
     */
    protected void collectFormData() {
        if (user == null) {
            user = new User();
        }

        user.setFirstName(firstNameEditText.getText().toString());
        user.setLastName(lastNameEditText.getText().toString());
        user.setEmail(emailEditText.getText().toString());
        user.setCountryName(countryEditText.getText().toString());
        // Phone is sent only when its row is visible; a hidden phone row stores null.
        if (phoneEditText != null && phoneEditText.isShown()) {
            user.setPhone(phoneEditText.getText().toString());
        }
        else{
            user.setPhone(null);
        }
        // A hidden state row marks the country as stateless and leaves the old stateProvince value
        // untouched.
        if (stateProvinceRelativeLayout.isShown()) {
            user.setCountryHasStates(true);
            user.setStateProvince(stateProvinceEditText.getText().toString());
        }
        else{
            user.setCountryHasStates(false);
        }
        // The code comes from the last loaded options, and is null if none have loaded yet.
        if (currentCountry != null) {
            user.setCountryCode(currentCountry.getCode());
        }
        else{
            user.setCountryCode(null);
        }
        user.setCity(cityEditText.getText().toString());
        user.setPassword(passwordEditText.getText().toString());
        user.setPasswordConfirmation(confirmPasswordEditText.getText().toString());
        user.setBirthYear(birthYear);
        user.setGender(StringUtils.toGenderCodeExtended(this,genderValidationEditText.getText().toString()));
        user.setEmailCampaignOptedOut(!agreeToReceiveEmailCheckbox.isChecked());
        // The hide-info checkbox is shown only in edit mode, so it is written only there.
        if(isLoaded) {
            user.setHideInformations(hideInfosCheckBox.isChecked());
        }
    }

    @Override
    protected String getScreenName() {
        return isLoaded ? "Edit User" : "User Registration";
    }

    @Override
    public void onPostRefresh() {
        // Undoes showProgress so the form can be submitted again.
        confirmMenuItem.setEnabled(true);
        confirmMenuItem.setActionView(null);
    }

    public void showProgress() {
        // Disables confirm and shows a spinner in its place, which blocks a second submit until
        // onPostRefresh runs.
        confirmMenuItem.setEnabled(false);
        confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_confirm) {
            signUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 101 matches checkLocationPermission. A denial, or an empty result
            // array, sends the user to the country list with a toast.
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    detectCountryFromLocation();
                } else {
                    openCountryList();
                    Toast.makeText(this, R.string.quaralio_is_denied_to_get_location, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Uses only the last known network-provider location, without asking for a fresh fix, and asks
     * the geocoder for one address.
     */
    private void detectCountryFromLocation() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                try {
                    List<Address> listAddresses = new Geocoder(getApplicationContext()).getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);

                    if (listAddresses != null && listAddresses.size() > 0) {
                        if (listAddresses.get(0).getCountryName() != null && listAddresses.get(0).getCountryName().length() > 0) {
                            Address address = listAddresses.get(0);
                            // The code is the device locale string (for example "en_US"), not a
                            // value read from the address.
                            detectedCountry = new Country(address.getCountryName(), Locale.getDefault().toString(), false);
                            // Reloading is skipped when the detected name equals the country
                            // already shown.
                            if (currentCountry == null || !detectedCountry.getName().equals(currentCountry.getName())) {
                                loadUserFormOptions(detectedCountry);
                            }
                        } else {
                            // Every failure path here, and below, shows a toast and opens the
                            // country list. Those paths cover a blank country name, no address, a
                            // geocoder IOException, no location and missing permission.
                            Toast.makeText(this, R.string.quaralio_cant_read_location, Toast.LENGTH_LONG).show();
                            openCountryList();
                        }
                    } else {
                        Toast.makeText(this, R.string.quaralio_cant_read_location, Toast.LENGTH_LONG).show();
                        openCountryList();
                    }
                } catch (IOException ignored) {
                    Toast.makeText(this, R.string.quaralio_cant_read_location, Toast.LENGTH_LONG).show();
                    openCountryList();
                }

            } else {
                Toast.makeText(this, R.string.quaralio_cant_read_location, Toast.LENGTH_LONG).show();
                openCountryList();
            }
        } else {
            Toast.makeText(this, R.string.quaralio_is_denied_to_get_location, Toast.LENGTH_LONG).show();
            openCountryList();
        }
    }

    @OnClick(R.id.et_country)
    void selectCountry() {
        // Saves typed values into user first, so the refill after the new options load keeps them.
        collectFormData();
        openCountryList();
    }

    @OnClick(R.id.et_gender)
    void selectGender() {
        ListDialog genderListDialog = new ListDialog(this);
        genderListDialog.setItemsArray(getResources().getStringArray(R.array.user_gender_list_3_items));
        genderListDialog.setItemChosenListener(new ListDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(String chosenOption) {
                genderValidationEditText.setText(chosenOption);
            }
        });
        genderListDialog.show();
    }

    @OnClick(R.id.et_state_province)
    void selectStateProvince() {
        // Does nothing when the chosen country has no states loaded.
        if (!stateListDialog.isEmpty()) {
            stateListDialog.show();
        }
    }

    @OnClick(R.id.et_year_of_birth)
    void yearOfBirthClicked() {
        // Builds a scrolling list of years in a dialog. Tapping a row stores the year and closes
        // the dialog, while OK and Cancel only close it.
        View titleView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_title_view, null);
        View rView = LayoutInflater.from(this).inflate(R.layout.recyclerview_year_view, null);
        RecyclerView rv = (RecyclerView) rView.findViewById(R.id.rv_year);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.year_of_birth)
                .setCustomTitle(titleView)
                .setView(rView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), null)
                .create();
        // the list starts at 1900, so a position is the offset from that year
        YearAdapter adapter = new YearAdapter(DateUtils.getYearRange(1900), new YearSelectListener() {
            @Override
            public void onYearSelected(int selectedYearIndex) {
                // Example: tapping position 85 stores 1985 in birthYear.
                birthYear = 1900 + selectedYearIndex;
                yearOfBirthValidationEditText.setText(birthYear.toString());
                dialog.dismiss();
            }
        }, 1900, birthYear);
        rv.setAdapter(adapter);

        dialog.show();
    }

    /**
     * Shows one row per year string and highlights the row at selectedYear - startYear. For
     * example, 1985 - 1900 = 85 highlights position 85.
     */
    class YearAdapter extends RecyclerView.Adapter<YearAdapter.ViewHolder> {
        private ArrayList<String> years;
        private YearSelectListener yearClickListener;
        private final int startYear;
        private Integer selectedYear;

        public YearAdapter(ArrayList<String> years, YearSelectListener yearClickListener, int startYear, Integer selectedYear) {
            this.years = years;
            this.yearClickListener = yearClickListener;
            this.startYear = startYear;
            this.selectedYear = selectedYear;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.yearOfBirthTextView.setText(years.get(position));

            // Both branches set color and size because holders are recycled. Without the else
            // branch, a reused row would keep the highlight.
            if (selectedYear != null && position == (selectedYear - startYear)) {
                holder.yearOfBirthTextView.setTextColor(getResources().getColor(R.color.piction_blue_approx));
                holder.yearOfBirthTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
            } else {
                holder.yearOfBirthTextView.setTextColor(getResources().getColor(R.color.black));
                holder.yearOfBirthTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_year_of_birth, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return years.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.tv_year_of_birth)
            TextView yearOfBirthTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binds tv_year_of_birth through the generated binding before the click listener
                // is attached.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reports the row position, which the dialog's listener converts into a year.
                yearClickListener.onYearSelected(getAdapterPosition());
            }
        }
    }
}
