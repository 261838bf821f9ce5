/*
 * Loads the club passed in the intent, fills the address, country, county, city and post code
 * fields from it, and sends the edited club to the clubs API when the confirm action is tapped.
 * Picking a country in CountryListActivity, or an address in the search field, sets the club's
 * country code and calls loadCountryOptions. That call fetches the country's form options and
 * shows the county field only when the country has a list of states. After a successful update the
 * returned club replaces the one held by the current membership and the screen closes. onDestroy
 * cancels both pending calls.
 */
package net.quaralio.android.app.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ApiClient;
import app.util.StringUtils;

import java.util.Locale;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;
import net.quaralio.android.app.activities.CountryListActivity;
import net.quaralio.android.app.models.Countries;
import net.quaralio.android.app.models.Country;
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
 * Edits the club's location: address (with its map position), country, county, city and post
 * code. Takes the club from "net.quaralio.android.ExtraClub".
 */
public class LocationFormActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult, so onActivityResult can tell the country pick
     * apart from other results.
     */
    private static final int REQUEST_COUNTRY = 28;

    View overlayView;
    AddressSearchEditText addressSearchEditText;
    ProgressBar addressSearchLoadingIndicatorProgressBar;
    ValidationEditText countryValidationEditText;
    RelativeLayout countyContainerRelativeLayout;
    TextInputLayout countyTextInputLayout;
    ValidationEditText countyValidationEditText;
    ValidationEditText cityValidationEditText;
    ValidationEditText postCodeValidationEditText;

    /**
     * Club read from the intent extra; the picked coordinates and country code are written into
     * it, and submit copies the fields into it and sends it whole.
     */
    private Club club;
    /**
     * Country list returned by CountryListActivity, kept so the next countryClicked can pass it
     * back in the intent; null until the first return that carries it.
     */
    private Countries countries;
    /**
     * Options of the chosen country; countyClicked reads its state list and does nothing while it
     * is null.
     */
    private UserFormOptions formOptions;
    /**
     * Set in onCreateOptionsMenu; showProgress and hideProgress dereference it, so they need the
     * menu to exist first.
     */
    private MenuItem confirmMenuItem;
    /**
     * Held so that a newer country lookup, or onDestroy, can cancel the request still running.
     */
    private Call<UserFormOptions> optionsCall;
    private Call<Club> updateCall;

    @Override
    protected String getScreenName() {
        return "Edit Club Location";
    }

    /**
     * Only one options request runs at a time: the earlier one is cancelled first, so its answer
     * is not applied over the later country, and its failure callback stays silent because the
     * call reports itself cancelled.
     */
    private void loadCountryOptions(String countryName, String countryCode) {
        if (optionsCall != null)
            optionsCall.cancel();
        optionsCall = ApiClient.getCountriesApi().getUserFormOptions(StringUtils.urlEncode(countryName), countryCode);
        optionsCall.enqueue(new Callback<UserFormOptions>() {
            @Override
            public void onFailure(Call<UserFormOptions> call, Throwable t) {
                if (!call.isCanceled())
                    showThrowableError(t);
            }

            @Override
            public void onResponse(Call<UserFormOptions> call, Response<UserFormOptions> response) {
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                formOptions = response.body();
                // Null and empty state lists count the same, e.g. an empty list gives hasStates
                // false and View.GONE, so the county field takes no space.
                boolean hasStates = formOptions.getCountryStates() != null && !formOptions.getCountryStates().isEmpty();
                countyContainerRelativeLayout.setVisibility(hasStates ? View.VISIBLE : View.GONE);
                // The hint changes only when a label comes back, so a null label keeps the hint
                // set for the previous country.
                if (formOptions.getStateProvinceLabel() != null)
                    countyTextInputLayout.setHint(formOptions.getStateProvinceLabel());
            }
        });
    }

    private void populateForm(Club club) {
        addressSearchEditText.setText(club.getAddress());
        countryValidationEditText.setText(club.getCountry());
        countyValidationEditText.setText(club.getState());
        cityValidationEditText.setText(club.getCity());
        postCodeValidationEditText.setText(club.getPostCode());
    }

    /**
     * Only address, country and city must pass validation; county and post code are sent even when
     * empty.
     */
    private void submit() {
        if (!validateFields(addressSearchEditText, countryValidationEditText, cityValidationEditText))
            return;

        // The held club is changed before the request, so it keeps the edited fields even if the
        // update fails.
        club.setAddress(addressSearchEditText.getText().toString());
        club.setCountry(countryValidationEditText.getText().toString());
        club.setState(countyValidationEditText.getText().toString());
        club.setCity(cityValidationEditText.getText().toString());
        club.setPostCode(postCodeValidationEditText.getText().toString());

        // showProgress disables the confirm item, so no second update can start while this one is
        // pending.
        showProgress();
        updateCall = ApiClient.getClubsApi().update(ClubMembership.getClubId(), new Club.Wrapper(club));
        updateCall.enqueue(new Callback<Club>() {
            @Override
            public void onFailure(Call<Club> call, Throwable throwable) {
                // The only cancel of updateCall comes from onDestroy, so a closing screen's
                // progress views are left alone.
                if (!call.isCanceled()) {
                    hideProgress();
                    handleFailure(throwable);
                }
            }

            @Override
            public void onResponse(Call<Club> call, Response<Club> response) {
                hideProgress();
                if (response.isSuccessful()) {
                    Club updatedClub = response.body();
                    // The returned club gets the current club's memberships copied onto it before
                    // it replaces the club in the current membership, so those memberships carry
                    // over.
                    updatedClub.setMemberships(ClubMembership.getCurrentClub().getMemberships());
                    ClubMembership.getCurrentMembership().setClub(updatedClub);
                    finish();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    @Override
    protected void showProgress() {
        confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        confirmMenuItem.setEnabled(false);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideProgress() {
        confirmMenuItem.setActionView(null);
        confirmMenuItem.setEnabled(true);
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Passes the cached country list when there is one; the choice comes back through
     * onActivityResult under REQUEST_COUNTRY.
     */
    void countryClicked() {
        Intent intent = new Intent(this, CountryListActivity.class);
        if (countries != null)
            intent.putExtra("net.quaralio.android.Countries", countries);
        startActivityForResult(intent, REQUEST_COUNTRY);
    }

    void countyClicked() {
        // With no state list for the chosen country there is nothing to pick, so the tap is
        // ignored.
        if (formOptions == null || formOptions.getCountryStates() == null || formOptions.getCountryStates().isEmpty())
            return;
        ListDialog dialog = new ListDialog(this);
        dialog.setItems(formOptions.getCountryStates());
        dialog.setItemChosenListener(new ListDialog.OnItemChosenListener() {
            @Override
            public void onItemChosen(String chosenOption) {
                countyValidationEditText.setText(chosenOption);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_COUNTRY || data == null)
            return;
        // The list is kept even when resultCode is not RESULT_OK, so a cancelled pick still leaves
        // it for the next countryClicked.
        if (data.hasExtra("net.quaralio.android.Countries"))
            countries = (Countries) data.getSerializableExtra("net.quaralio.android.Countries");
        if (resultCode == RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("results");
            club.setCountryCode(country.getCode());
            countryValidationEditText.setText(country.getName());
            // The county is cleared because it belonged to the old country; loadCountryOptions
            // then decides whether the county field shows at all.
            countyValidationEditText.setText("");
            loadCountryOptions(country.getName(), country.getCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_form);
        setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.edit_location)));
        disableSwipeRefresh();

        // Read before anything else uses club; populateForm, the address listener and the first
        // options call all dereference it.
        club = getIntent().getParcelableExtra("net.quaralio.android.ExtraClub");
        populateForm(club);

        addressSearchEditText.setAddressSearchProgressBar(addressSearchLoadingIndicatorProgressBar);
        addressSearchEditText.setAddressSearchListener(new AddressSearchEditText.AddressSearchListener() {
            @Override
            public void onAddressSelected(AddressSearchEditText.SearchResult result) {
                club.setLatitude(result.getLatitude());
                club.setLongitude(result.getLongitude());
                // City is replaced only when the result has a locality, while post code, county
                // and country are always overwritten, even with null.
                if (result.getLocality() != null)
                    cityValidationEditText.setText(result.getLocality());
                postCodeValidationEditText.setText(result.getPostalCode());
                countyValidationEditText.setText(result.getAdminArea());
                countryValidationEditText.setText(result.getCountry());
                // Lowercased with Locale.ROOT so the device language has no effect; under a
                // Turkish locale a plain toLowerCase would turn "I" into a dotless i, but here
                // "GB" always becomes "gb".
                club.setCountryCode(result.getCountryCode().toLowerCase(Locale.ROOT));
                loadCountryOptions(result.getCountry(), club.getCountryCode());
            }

            @Override
            public void onSearchFailed() {
            }
        });

        // Runs once with the club's saved country, so the county field's visibility and hint fit
        // it before any new pick.
        loadCountryOptions(club.getCountry(), club.getCountryCode());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // Takes the first item of the inflated confirm menu as the confirm item.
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
        // Both calls are cancelled so their callbacks don't act on a destroyed screen; each
        // failure callback skips cancelled calls.
        if (optionsCall != null)
            optionsCall.cancel();
        if (updateCall != null)
            updateCall.cancel();
        super.onDestroy();
    }
}
