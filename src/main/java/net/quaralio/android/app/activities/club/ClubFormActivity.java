/*
 * Builds and submits a new club from a form. On start it fetches the sports list and, if no
 * country is chosen yet, a default country and city from the server. Each country change, whether
 * the server default, a CountryListActivity pick or an address search result, reloads that
 * country's states and time zones into formOptions. Shared state (countryCode, coordinates,
 * formOptions) is filled by these asynchronous callbacks and read by collectClub on submit. A
 * successful save opens the welcome screen with a membership built from the reply and returns
 * RESULT_OK. All three pending calls are cancelled in onDestroy.
 */
package net.quaralio.android.app.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ApiClient;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.activities.CountryListActivity;
import net.quaralio.android.app.models.Countries;
import net.quaralio.android.app.models.Country;
import net.quaralio.android.app.models.NewTeamFormData;
import net.quaralio.android.app.models.UserFormOptions;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.AddressSearchEditText;
import net.quaralio.android.app.views.ListDialog;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a club: name, sport, address, time zone, colours and the sub-domain of its website.
 * A created club opens ClubWelcomeActivity.
 */
public class ClubFormActivity extends BaseActivity {

    /**
     * Request code for CountryListActivity; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_COUNTRY = 28;

    ValidationEditText clubNameValidationEditText;
    AutoCompleteTextView sportAutoCompleteTextView;
    AddressSearchEditText addressSearchEditText;
    ValidationEditText countryValidationEditText;
    RelativeLayout countyContainerRelativeLayout;
    TextInputLayout countyTextInputLayout;
    ValidationEditText countyValidationEditText;
    ValidationEditText cityValidationEditText;
    ValidationEditText postCodeValidationEditText;
    ValidationEditText timeZoneValidationEditText;
    ValidationEditText backgroundPrimaryColorValidationEditText;
    ValidationEditText backgroundSecondaryColorValidationEditText;
    View backgroundColorPrimaryView;
    View backgroundColorSecondaryView;
    ValidationEditText subDomainValidationEditText;
    TextView subDomainLetterCounterTextView;
    CheckBox allowClubMembersToSeeEachOtherInfoCheckBox;
    ProgressBar addressSearchLoadingIndicatorProgressBar;
    /**
     * Used only as the limit shown by the letter counter, as in "3 of N"; this class does not cut
     * input at it.
     */
    int SUB_DOMAIN_MAX_LENGTH;

    /**
     * Stays null until a country is known; loadSports fills defaults only while it is null, so a
     * country picked before that response arrives is kept.
     */
    private String countryCode;
    /**
     * Country list returned by CountryListActivity, kept so it can be handed back on the next
     * open.
     */
    private Countries countries;
    /**
     * Null until loadCountryOptions succeeds; until then county and time-zone taps do nothing.
     */
    private UserFormOptions formOptions;
    /**
     * Boxed so null means no address was picked or the last search failed; the values are sent
     * as-is in collectClub.
     */
    private Double latitude;
    private Double longitude;
    private MenuItem confirmMenuItem;
    /**
     * Each call is kept so onDestroy can cancel it; optionsCall is also cancelled when a newer
     * options request starts.
     */
    private Call<NewTeamFormData> sportsCall;
    private Call<UserFormOptions> optionsCall;
    private Call<Club> saveCall;

    @Override
    protected String getScreenName() {
        return "Create Club";
    }

    private void loadSports() {
        sportsCall = ApiClient.getTeamsApi().getNewTeamFormData(null);
        sportsCall.enqueue(new Callback<NewTeamFormData>() {
            @Override
            public void onFailure(Call<NewTeamFormData> call, Throwable t) {
                // A call cancelled in onDestroy reports failure too; that case shows no error.
                if (!call.isCanceled())
                    showThrowableError(t);
            }

            @Override
            public void onResponse(Call<NewTeamFormData> call, Response<NewTeamFormData> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                NewTeamFormData data = response.body();
                // Sports feed the autocomplete only as suggestions; the field still accepts free
                // text.
                sportAutoCompleteTextView.setAdapter(new ArrayAdapter<>(ClubFormActivity.this, R.layout.dropdown_row, data.getSports()));
                // The server's default country and city are applied only when the user has not
                // chosen a country yet.
                if (countryCode == null) {
                    countryCode = data.getCountryCode();
                    countryValidationEditText.setText(data.getCountryName());
                    cityValidationEditText.setText(data.getDefaultCity());
                    loadCountryOptions(data.getCountryName(), data.getCountryCode());
                }
            }
        });
    }

    /**
     * The states and time zones of the chosen country.
     */
    private void loadCountryOptions(String countryName, String code) {
        // The refresh indicator is stopped on any response or on a failure that was not a
        // cancellation.
        startRefreshDelayed();
        // Cancelling the previous request keeps a slow reply for the old country from overwriting
        // formOptions after the user changed country; its onFailure sees isCanceled and stays
        // silent.
        if (optionsCall != null)
            optionsCall.cancel();
        // The country name is URL-encoded before sending, while the code is passed unchanged.
        optionsCall = ApiClient.getCountriesApi().getUserFormOptions(StringUtils.urlEncode(countryName), code);
        optionsCall.enqueue(new Callback<UserFormOptions>() {
            @Override
            public void onFailure(Call<UserFormOptions> call, Throwable t) {
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<UserFormOptions> call, Response<UserFormOptions> response) {
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                formOptions = response.body();
                // The county row is hidden when the state list is null or empty, though
                // collectClub still sends whatever text the county field holds.
                boolean hasStates = formOptions.getCountryStates() != null && !formOptions.getCountryStates().isEmpty();
                countyContainerRelativeLayout.setVisibility(hasStates ? View.VISIBLE : View.GONE);
                // A null label leaves the previous hint in place.
                if (formOptions.getStateProvinceLabel() != null)
                    countyTextInputLayout.setHint(formOptions.getStateProvinceLabel());
                // Each successful country change replaces the time zone with the server's
                // suggested one, discarding a manual choice.
                timeZoneValidationEditText.setText(formOptions.getUserTimezone());
            }
        });
    }

    /**
     * Does nothing for a null or empty list; otherwise the chosen string is written into target.
     */
    private void showListDialog(ArrayList<String> items, final ValidationEditText target) {
        if (items == null || items.isEmpty())
            return;
        ListDialog dialog = new ListDialog(this);
        dialog.setItems(items);
        dialog.setItemChosenListener(new ListDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(String chosenOption) {
                target.setText(chosenOption);
            }
        });
        dialog.show();
    }

    private boolean validateForm() {
        // Only these six fields go through validateFields; post code, county and colours are never
        // checked here.
        boolean valid = validateFields(clubNameValidationEditText, addressSearchEditText, countryValidationEditText,
                cityValidationEditText, timeZoneValidationEditText, subDomainValidationEditText);
        // The sport field is an AutoCompleteTextView rather than a ValidationEditText, so it gets
        // its own check, and only for emptiness.
        if (sportAutoCompleteTextView.getText().length() == 0) {
            ViewUtils.setInputError(sportAutoCompleteTextView, getString(R.string.field_can_not_be_empty));
            valid = false;
        }
        return valid;
    }

    private Club collectClub() {
        Club club = new Club();
        club.setName(clubNameValidationEditText.getText().toString());
        club.setSport(sportAutoCompleteTextView.getText().toString());
        club.setAddress(addressSearchEditText.getText().toString());
        club.setCountry(countryValidationEditText.getText().toString());
        // countryCode comes from state, not from the visible text, so it may reflect the last
        // server default, list pick or address result.
        club.setCountryCode(countryCode);
        club.setState(countyValidationEditText.getText().toString());
        club.setCity(cityValidationEditText.getText().toString());
        club.setPostCode(postCodeValidationEditText.getText().toString());
        club.setTimeZone(timeZoneValidationEditText.getText().toString());
        club.setPrimaryColor(StringUtils.addHashPrefix(backgroundPrimaryColorValidationEditText.getText().toString()));
        club.setSecondaryColor(StringUtils.addHashPrefix(backgroundSecondaryColorValidationEditText.getText().toString()));
        club.setSubDomain(subDomainValidationEditText.getText().toString());
        club.setMembersCanSeeEachOtherInfo(allowClubMembersToSeeEachOtherInfoCheckBox.isChecked());
        // Null coordinates are sent when no address search succeeded.
        club.setLatitude(latitude);
        club.setLongitude(longitude);
        return club;
    }

    private void submit() {
        if (!validateForm())
            return;

        // The confirm item is disabled before the request, so a second tap cannot send a duplicate
        // create.
        setSaving(true);
        saveCall = ApiClient.getClubsApi().create(new Club.Wrapper(collectClub()));
        saveCall.enqueue(new Callback<Club>() {
            @Override
            public void onFailure(Call<Club> call, Throwable t) {
                if (!call.isCanceled()) {
                    setSaving(false);
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Club> call, Response<Club> response) {
                setSaving(false);
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                // The reply's active member id becomes the membership id, pairing the new club
                // with the current user's membership for the welcome screen.
                Club club = response.body();
                ClubMembership membership = new ClubMembership();
                membership.setId(club.getActiveMemberId());
                membership.setClub(club);

                Intent intent = new Intent(ClubFormActivity.this, ClubWelcomeActivity.class);
                // The cast selects the Parcelable overload of putExtra.
                intent.putExtra("net.quaralio.android.ClubMembership", (Parcelable) membership);
                startActivity(intent);
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void setSaving(boolean saving) {
        // The menu may not be created yet; then saving has no visible effect and nothing is
        // disabled.
        if (confirmMenuItem != null) {
            if (saving)
                confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            else
                confirmMenuItem.setActionView(null);
            confirmMenuItem.setEnabled(!saving);
        }
    }

    void countryClicked() {
        Intent intent = new Intent(this, CountryListActivity.class);
        // A previously returned country list is passed back so CountryListActivity gets it again.
        if (countries != null)
            intent.putExtra("net.quaralio.android.Countries", countries);
        startActivityForResult(intent, REQUEST_COUNTRY);
    }

    void countyClicked() {
        if (formOptions != null)
            showListDialog(formOptions.getCountryStates(), countyValidationEditText);
    }

    void timezoneClicked() {
        if (formOptions != null)
            showListDialog(formOptions.getTimezoneOptions(), timeZoneValidationEditText);
    }

    void selectPrimaryColorClicked() {
        ViewUtils.showColorPickerDialog(this, backgroundPrimaryColorValidationEditText, backgroundColorPrimaryView);
    }

    void selectSecondaryColorClicked() {
        ViewUtils.showColorPickerDialog(this, backgroundSecondaryColorValidationEditText, backgroundColorSecondaryView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes and results without data are ignored.
        if (requestCode != REQUEST_COUNTRY || data == null)
            return;
        // The country list is stored even when the pick was cancelled, so it is not lost.
        if (data.hasExtra("net.quaralio.android.Countries"))
            countries = (Countries) data.getSerializableExtra("net.quaralio.android.Countries");
        if (resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("results");
            // The old county is cleared because it may belong to the previous country; options
            // then reload for the new one.
            countryCode = country.getCode();
            countryValidationEditText.setText(country.getName());
            countyValidationEditText.setText("");
            loadCountryOptions(country.getName(), country.getCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_form);
        setTitleRes(R.string.create_club);
        disableSwipeRefresh();

        addressSearchEditText.setAddressSearchProgressBar(addressSearchLoadingIndicatorProgressBar);
        addressSearchEditText.setAddressSearchListener(new AddressSearchEditText.AddressSearchListener() {
            @Override
            public void onAddressSelected(AddressSearchEditText.SearchResult result) {
                latitude = result.getLatitude();
                longitude = result.getLongitude();
                // City is replaced only for a non-null locality, while post code, county and
                // country are overwritten even with null.
                if (result.getLocality() != null)
                    cityValidationEditText.setText(result.getLocality());
                postCodeValidationEditText.setText(result.getPostalCode());
                countyValidationEditText.setText(result.getAdminArea());
                countryValidationEditText.setText(result.getCountry());
                // Locale.ROOT keeps the lower-casing independent of the device language, such as
                // the dotted i in Turkish.
                countryCode = result.getCountryCode().toLowerCase(Locale.ROOT);
                loadCountryOptions(result.getCountry(), countryCode);
            }

            @Override
            public void onSearchFailed() {
                // A failed search clears coordinates so stale ones from an earlier pick are not
                // sent; the text fields keep their values.
                latitude = null;
                longitude = null;
            }
        });

        // Starts at 0 of the limit; afterTextChanged then shows the current length, e.g. typing
        // "abc" shows 3 of the limit.
        subDomainLetterCounterTextView.setText(getString(R.string.x_of_y, 0, SUB_DOMAIN_MAX_LENGTH));
        subDomainValidationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                subDomainLetterCounterTextView.setText(getString(R.string.x_of_y, s.length(), SUB_DOMAIN_MAX_LENGTH));
            }
        });

        // One watcher serves both colour fields, so editing either one repaints both swatches.
        TextWatcher colourWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.applyHexColorBackground(ClubFormActivity.this, backgroundPrimaryColorValidationEditText, backgroundColorPrimaryView);
                ViewUtils.applyHexColorBackground(ClubFormActivity.this, backgroundSecondaryColorValidationEditText, backgroundColorSecondaryView);
            }
        };
        backgroundPrimaryColorValidationEditText.addTextChangedListener(colourWatcher);
        backgroundSecondaryColorValidationEditText.addTextChangedListener(colourWatcher);

        // Loading starts last, after all listeners are in place.
        loadSports();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // Assumes the confirm action is the first item of the inflated menu.
        confirmMenuItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_confirm) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancelling marks each call as cancelled, so its onFailure skips the error and progress
        // handling.
        if (sportsCall != null)
            sportsCall.cancel();
        if (optionsCall != null)
            optionsCall.cancel();
        if (saveCall != null)
            saveCall.cancel();
        super.onDestroy();
    }
}
