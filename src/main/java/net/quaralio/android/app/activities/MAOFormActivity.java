/*
 * Collects a user's profile and group details, prefilled from the current session, and sends them
 * to a Stripe checkout page opened as a view intent. On creation it requests form options for the
 * user's country. When they arrive it builds the county and timezone pick lists and fills in the
 * user's timezone. The confirm menu item copies the field values into a StripeModel, adds the
 * currency, user id and redirect data, opens the model's URL and finishes the form. A
 * date-of-birth picker fragment passes its choice through static fields that the checkout step
 * reads.
 */
package net.quaralio.android.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ApiClient;
import app.util.DateTimeUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Country;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.StripeModel;
import net.quaralio.android.app.models.UserFormOptions;
import net.quaralio.android.app.views.ListDialog;
import net.quaralio.android.app.views.TypefaceEditText;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MAOFormActivity extends BaseActivity {
    /**
     * The date of birth lives in static fields because the static DatePickerFragment writes them
     * from onDateSet. They outlive this activity, so a newly created form clears a date picked
     * on an earlier one.
     */
    private static String dateOfBirth;
    /**
     * The month is zero-based as delivered by DatePickerDialog, so 0 is January and 11 is
     * December; the three values are only meaningful while dateOfBirth is non-null.
     */
    private static int year;
    private static int monthOfYear;
    private static int dayOfMonth;
    @BindView(R.id.tv_payment_indicator)
    TextView paymentIndicatorIconTextView;
    @BindView(R.id.et_first_name)
    EditText firstNameEditText;
    @BindView(R.id.et_last_name)
    EditText lastNameEditText;
    @BindView(R.id.et_group_name)
    EditText groupNameEditText;
    @BindView(R.id.et_group_website)
    EditText groupWebsiteEditText;
    @BindView(R.id.et_phone)
    EditText phoneEditText;
    @BindView(R.id.et_zip)
    EditText zipEditText;
    @BindView(R.id.rl_county_container)
    RelativeLayout countyContainerRelativeLayout;
    @BindView(R.id.et_county)
    EditText countyEditText;
    @BindView(R.id.tv_country)
    TextView countryTextView;
    @BindView(R.id.et_city)
    EditText cityEditText;
    @BindView(R.id.tv_mao_email)
    TextView emailTextView;
    @BindView(R.id.et_street_name)
    EditText streetNameEditText;
    @BindView(R.id.et_time_zone)
    ValidationEditText timezoneEditText;
    @BindView(R.id.til_county)
    TextInputLayout countyTextInputLayout;
    private UserFormOptions userFormOptions;
    /**
     * Kept so onDestroy can cancel a load still in flight; each retry replaces it with the newest
     * call.
     */
    private Call<UserFormOptions> currentRequest;
    /**
     * Both dialogs stay null until form options load successfully, which makes taps on the county
     * and timezone fields do nothing before then.
     */
    private ListDialog countyDialog;
    private ListDialog timezoneDialog;
    /**
     * One model per activity instance, filled only inside openStripeCheckout just before the
     * activity finishes.
     */
    private StripeModel stripeModel = new StripeModel();

    /**
     * Only runs when the timezone field validates; otherwise nothing is copied into the model and
     * an error dialog asks for a timezone. Most fields are copied only when non-empty, so an empty
     * field leaves that model property untouched.
     */
    private void openStripeCheckout() {
        if (validateFields(timezoneEditText)) {
            // Each "&" becomes its percent-encoded form "%26", so "Europe/A&B" is stored as
            // "Europe/A%26B" before the URL is built.
            stripeModel.setTimeZone(timezoneEditText.getText().toString().replace("&", "%26"));
            if (!TextUtils.isEmpty(firstNameEditText.getText()
                .toString())) {
                stripeModel.setFirstName(firstNameEditText.getText()
                    .toString());
            }
            if (!TextUtils.isEmpty(lastNameEditText.getText()
                .toString())) {
                stripeModel.setLastName(lastNameEditText.getText()
                    .toString());
            }
                // Unlike the other optional fields, an empty group name is written explicitly as
                // an empty string rather than left unset.
                if (!TextUtils.isEmpty(groupNameEditText.getText()
                        .toString())) {
                    stripeModel.setGroupName(groupNameEditText.getText().toString());
                } else {
                    stripeModel.setGroupName("");
                }
                if (!TextUtils.isEmpty(groupWebsiteEditText.getText()
                .toString())) {
                stripeModel.setGroupWebsite(groupWebsiteEditText.getText()
                    .toString());
            }
            if (!TextUtils.isEmpty(streetNameEditText.getText()
                .toString())) {
                stripeModel.setStreetName(streetNameEditText.getText()
                    .toString());
            }
            if (!TextUtils.isEmpty(countyEditText.getText()
                .toString())) {
                stripeModel.setCounty(countyEditText.getText()
                    .toString());
            }
            if (!TextUtils.isEmpty(cityEditText.getText()
                .toString())) {
                stripeModel.setCity(cityEditText.getText()
                    .toString());
            }
            if (!TextUtils.isEmpty(emailTextView.getText()
                .toString())) {
                stripeModel.setEmail(emailTextView.getText()
                    .toString());
            }
            // The country text view only gates this step; the value sent comes from the session's
            // country code, upper-cased, with "nx" (any case) replaced by "GB", so "us" becomes
            // "US".
            if (!TextUtils.isEmpty(countryTextView.getText()
                .toString())) {
                    if (!Session.getCurrentUser().getCountryCode().equalsIgnoreCase("nx")) {
                        stripeModel.setCountry(Session.getCurrentUser().getCountryCode().toUpperCase());

                    } else {
                        stripeModel.setCountry("GB");
                    }
            }
            if (!TextUtils.isEmpty(phoneEditText.getText()
                .toString())) {
                stripeModel.setPhone(phoneEditText.getText()
                    .toString());
            }
            if (!TextUtils.isEmpty(zipEditText.getText()
                .toString())) {
                stripeModel.setZip(zipEditText.getText()
                    .toString());
            }
            // A null dateOfBirth means no date was picked on this form, so the model gets no birth
            // date.
            if (dateOfBirth != null) {
                stripeModel.setDateOfBirth(year, monthOfYear, dayOfMonth);
            }
            // Redirect URL, user id as state and lowercase currency are added after the field
            // values, and the URL is read only after every setter has run.
            stripeModel.setRedirectURL();
            stripeModel.setState(Session.getCurrentUser()
                .getId());
            stripeModel.setCurrencyCode(getCurrencyCode(Session.getCurrentUser()
                .getCountryCode()));
            String url = stripeModel.getUrl();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // NEW_TASK with CLEAR_TASK starts the target in a fresh task, and finish() removes
            // this form so it is not left on the back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            showErrorMessageDialog(getString(R.string.please_select_timezone));
        }
    }

    /**
     * The retry action reloads with the same country object, so repeated failures each offer
     * another retry.
     */
    private void showLoadRetry(final Country country) {
        ViewUtils.showRetrySnackbar(this, swipeRefreshLayout, R.string.failed_to_get_some_data_retry_question,
            R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadUserFormOptions(country);
                }
            });
    }

    /**
     * Derives the currency from a locale that has only a country. For example "us" gives USD and
     * returns "usd", and an exact "nx" falls back to Great Britain and returns "gbp".
     * Currency.getInstance throws IllegalArgumentException for a country code the JDK does not
     * know.
     */
    public String getCurrencyCode(String countryCode) {
        if (!countryCode.equals("nx")) {
            Currency currency = Currency.getInstance(new Locale("", countryCode));
            return currency
                .getCurrencyCode()
                .toLowerCase();
        } else {
            Currency currency = Currency.getInstance(new Locale("", "gb"));
            return currency
                .getCurrencyCode()
                .toLowerCase();
        }
    }

    /**
     * Loads county and timezone choices for the given country and the session's state or province,
     * then wires them into the pick-list dialogs. The refresh indicator is stopped on every
     * outcome.
     */
    protected void loadUserFormOptions(final Country country) {
        startRefreshDelayed();
        currentRequest =
            ApiClient.getCountriesApi().getUserFormOptions(StringUtils.urlEncode(country.getName()),
                country.getCode(), Session.getCurrentUser().getStateProvince());
        currentRequest.enqueue(new Callback<UserFormOptions>() {
            @Override
            public void onFailure(Call<UserFormOptions> call, Throwable t) {
                // onDestroy cancels the call, and a cancelled call also lands here; skipping the
                // retry snackbar then avoids showing it on a closing screen.
                if (!call.isCanceled()) {
                    showLoadRetry(country);
                }
                stopRefreshing();
            }

            @Override
            public void onResponse(Call<UserFormOptions> call, Response<UserFormOptions> response) {
                if (response.isSuccessful()) {

                    userFormOptions = response.body();

                    // A country with no states hides the whole county row; otherwise the row is
                    // shown with the label the server supplies as its hint.
                    if (userFormOptions.getCountryStates().size() == 0) {
                        countyContainerRelativeLayout.setVisibility(View.GONE);
                    } else {
                        countyContainerRelativeLayout.setVisibility(View.VISIBLE);
                    }
                    countyTextInputLayout.setHint(userFormOptions.getStateProvinceLabel());
                    countyDialog = new ListDialog(MAOFormActivity.this);
                    countyDialog.setItems(userFormOptions.getCountryStates());
                    countyDialog.setItemChosenListener(new ListDialog.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(String option) {
                            countyEditText.setText(option);
                        }
                    });
                    timezoneDialog = new ListDialog(MAOFormActivity.this);
                    timezoneDialog.setItems(userFormOptions.getTimezoneOptions());
                    timezoneDialog.setItemChosenListener(new ListDialog.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(String option) {
                            timezoneEditText.setText(option);
                        }
                    });
                    // Prefills the user's timezone and validates it at once, which is the check
                    // openStripeCheckout later relies on.
                    timezoneEditText.setTextAndValidate(userFormOptions.getUserTimezone(), true);

                } else {
                    // A non-2xx response is treated like a network failure and offers a retry; the
                    // dialogs stay unchanged.
                    showLoadRetry(country);
                }
                stopRefreshing();
            }
        });
    }

    @OnClick(R.id.et_county)
    void countyClicked() {
        if (countyDialog != null) {
            countyDialog.show();
        }
    }

    @OnClick(R.id.et_time_zone)
    void timezoneClicked() {
        if (timezoneDialog != null) {
            timezoneDialog.show();
        }
    }

    @OnClick(R.id.et_date_of_birth)
    void dateOfBirthClicked() {
        // A new fragment per tap, opened on today's date; the chosen date comes back through the
        // static fields.
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh form rather than a recreation, so only then is a previously
        // picked date dropped.
        if (savedInstanceState == null) {
            dateOfBirth = null;
        }

        setContentView(R.layout.activity_mao_form);
        setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.add_new)));

        // Disables the pull gesture, so data loads are started only from code.
        swipeRefreshLayout.setEnabled(false);

        // The form options request starts before the session fields below are copied into the
        // views.
        loadUserFormOptions(new Country(Session.getCurrentUser().getCountryName(),
            Session.getCurrentUser().getCountryCode(), true));

        paymentIndicatorIconTextView.setText(Session.getCurrentUser()
            .getCurrencysymbol());
        // Rewrites the website as it is typed. A single character is lower-cased, and in longer
        // text each character after a dot is lower-cased, so "Foo.Bar.Com" becomes "Foo.bar.com".
        // The first character is only changed while the text is one character long.
        groupWebsiteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = groupWebsiteEditText.getText()
                    .toString();
                if (groupWebsiteEditText.getText()
                    .length() == 1) {
                    text = Character.toLowerCase(text.charAt(0)) + text.substring(1);
                } else if (groupWebsiteEditText.getText()
                    .length() > 1) {
                    // Collects every dot position first; lower-casing keeps the text length, so
                    // these positions stay valid while the text is rebuilt.
                    int i = text.indexOf(".");
                    List<Integer> al = new ArrayList<>();
                    //finding indexes of "."
                    while (i >= 0) {
                        al.add(i);
                        i = text.indexOf(".", i + 1);
                    }
                    //convert the following char to lower case
                    for (int index : al) {
                        // A dot in the last position has no following character and is skipped.
                        if (index < text.length() - 1) {
                            text =
                                text.substring(0, index + 1) + Character.toLowerCase(text.charAt(index + 1)) +
                                    (text.length() > index + 2 ? text.substring(index + 2, text.length()) : "");
                        }
                    }
                }
                if (!groupWebsiteEditText.getText()
                    .toString()
                    .equals(text)) {
                    // The listener is detached around setText because setText fires onTextChanged
                    // again; the cursor is then moved to the end of the rewritten text.
                    groupWebsiteEditText.removeTextChangedListener(this);
                    groupWebsiteEditText.setText(text);
                    groupWebsiteEditText.setSelection(groupWebsiteEditText.getText()
                        .length());
                    groupWebsiteEditText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //not used
            }
        });
        // For US users the county field is labelled as state or county and the zip field,
        // otherwise left as laid out, is shown.
        if (Session.getCurrentUser()
            .getCountryCode()
            .equals("us")) {
            ViewUtils.findAncestorOfType(countyEditText, TextInputLayout.class)
                .setHint(getString(R.string.state_county));
            zipEditText.setVisibility(View.VISIBLE);
        }
        // Each session value is copied only when non-null, leaving the layout's default text
        // otherwise; the country name is shown upper-cased.
        if (Session.getCurrentUser()
            .getFirstName() != null) {
            firstNameEditText.setText(Session.getCurrentUser()
                .getFirstName());
        }
        if (Session.getCurrentUser()
            .getLastName() != null) {
            lastNameEditText.setText(Session.getCurrentUser()
                .getLastName());
        }
        if (Session.getCurrentUser()
            .getPhone() != null) {
            phoneEditText.setText(Session.getCurrentUser()
                .getPhone());
        }
        if (Session.getCurrentUser()
            .getStateProvince() != null) {
            countyEditText.setText(Session.getCurrentUser()
                .getStateProvince());
        }
        if (Session.getCurrentUser()
            .getCity() != null) {
            cityEditText.setText(Session.getCurrentUser()
                .getCity());
        }
        if (Session.getCurrentUser()
            .getCountryName() != null) {
            countryTextView.setText(Session.getCurrentUser()
                .getCountryName()
                .toUpperCase());
        }
        if (Session.getCurrentUser()
            .getEmail() != null) {
            emailTextView.setText(Session.getCurrentUser()
                .getEmail());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the pending callback arrive as a cancelled failure, which skips the
        // retry prompt.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The confirm item is the only way into checkout; other items go to the base class.
        if (item.getItemId() == R.id.actionbar_item_confirm) {
            openStripeCheckout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so the fragment manager can recreate it without holding the activity; it reaches the
     * activity through getActivity() and the static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((TypefaceEditText) getActivity().findViewById(R.id.et_date_of_birth)).setText(DateTimeUtils
                .formatDateMonthName(year, month, day));
            dateOfBirth = DateTimeUtils.formatDateIso(year, month, day);
            MAOFormActivity.year = year;
            MAOFormActivity.monthOfYear = month;
            MAOFormActivity.dayOfMonth = day;

        }
    }


}
