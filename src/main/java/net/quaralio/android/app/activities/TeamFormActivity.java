/*
 * Builds the team form, loads its option lists from the teams API, then validates the team and
 * creates or updates it. onCreate reads an optional TeamMembership; when it is present the team is
 * shown and isLoaded is set, and form data is then requested for the team's country, or with no
 * country for a new team. showFormData fills the sport, country and state options and, for a new
 * team, the location defaults. Picking a country in CountryListActivity reloads the form data for
 * it. Picking an admin in SelectTeamAdminActivity sets either an existing member or the new-admin
 * fields. submit validates and posts a Team.Wrapper, onTeamSaved decides where to go next, and
 * onDestroy cancels both calls.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ApiClient;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.club.MyClubsActivity;
import net.quaralio.android.app.fragments.club.TeamListFragment;
import net.quaralio.android.app.models.Country;
import net.quaralio.android.app.models.Countries;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.NewTeamFormData;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.ListDialog;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a team, or edits the current one when "net.quaralio.android.Team" holds its membership.
 * In the club module a new team also gets a team admin: a club member picked with
 * SelectTeamAdminActivity, or a new member typed in here.
 */
public class TeamFormActivity extends ModuleActivity {

    /**
     * Request codes told apart in onActivityResult; each needs its own value.
     */
    private static final int REQUEST_COUNTRY = 28;
    private static final int REQUEST_TEAM_ADMIN = 44;

    TextView teamEditIndicatorTextView;
    ScrollView mainContainerScrollView;
    TextInputLayout teamAdminTextInputLayout;
    EditText teamAdminEditText;
    ValidationEditText teamAdminFirstNameEditText;
    EditText teamAdminLastNameEditText;
    EmailEditText teamAdminEmailEditText;
    PhoneEditText teamAdminPhoneEditText;
    TextInputLayout sportTextInputLayout;
    TextInputLayout countyTextInputLayout;
    ValidationEditText teamNameValidationEditText;
    AutoCompleteTextView sportAutoCompleteTextView;
    ValidationEditText cityValidationEditText;
    ValidationEditText countryValidationEditText;
    ValidationEditText countyValidationEditText;
    ValidationEditText genderValidationEditText;
    ValidationEditText ageGroupValidationEditText;
    ValidationEditText timezoneValidationEditText;
    CheckBox displayContactInfoCheckBox;
    CheckBox allMembersCanUploadPhotoCheckBox;
    CheckBox teamtalkPostOnlyAvailableToOrganiserCheckBox;
    View teamAdminTopSpacer;
    View teamAdminBottomSpacer;

    private Team team;
    private NewTeamFormData formData;
    /**
     * Code sent with the team. It is set from the form data, the loaded team or the picked
     * country, and compared on a new pick to decide whether the county is cleared.
     */
    private String countryCode;
    /**
     * Country list returned by CountryListActivity and passed back to it on the next pick.
     */
    private Countries countries;
    /**
     * Club members returned by SelectTeamAdminActivity and passed back to it on the next pick.
     */
    private ArrayList<Member> clubMembers;
    /**
     * The picked existing member; null when none is picked or when a new admin is being typed in.
     */
    private Member teamAdmin;
    /**
     * True after the picker asked for a new member; then the four new-admin fields show and
     * collectTeamAdmin builds a Member from them.
     */
    private boolean createNewTeamAdmin = false;
    /**
     * Set in onCreateOptionsMenu; progress calls made before the menu exists do nothing.
     */
    private MenuItem confirmMenuItem;
    /**
     * Both calls are kept so onDestroy can cancel whichever is still running.
     */
    private Call<NewTeamFormData> formDataCall;
    private Call<Team> saveCall;

    @Override
    protected String getScreenName() {
        return getLocalizedString("Form");
    }

    /**
     * Only a new team in the club module gets an admin; edits and teams outside clubs never send
     * one.
     */
    private boolean needsTeamAdmin() {
        return module.isClub() && !isLoaded;
    }

    /**
     * Callers pass the country name URL-encoded, or null on a new team's first load.
     */
    private void loadFormData(String country) {
        startRefreshDelayed();
        formDataCall = ApiClient.getTeamsApi().getNewTeamFormData(country);
        formDataCall.enqueue(new Callback<NewTeamFormData>() {
            @Override
            public void onFailure(Call<NewTeamFormData> call, Throwable t) {
                // A call cancelled in onDestroy shows no error, because the screen is closing.
                if (!call.isCanceled()) {
                    stopRefreshing();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<NewTeamFormData> call, Response<NewTeamFormData> response) {
                // The refresh indicator stops on any response, whether it succeeded or not.
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                showFormData(response.body());
            }
        });
    }

    /**
     * Fills the option lists, and the location defaults of a new team.
     */
    private void showFormData(NewTeamFormData data) {
        // The stored age profile is a value; the field shows its name, which submit maps back.
        if (isLoaded && formData == null)
            ageGroupValidationEditText.setText(data.ageProfileNameForValue(team.getAgeProfile()));
        // formData is assigned only after the check above, so the age profile is converted from
        // the stored value on the first load only; later country reloads keep what the field
        // shows.
        formData = data;
        sportAutoCompleteTextView.setAdapter(new ArrayAdapter<>(this, R.layout.dropdown_row, data.getSports()));

        // The server's country replaces the current one for both new and loaded teams, including a
        // country just picked.
        countryCode = data.getCountryCode();
        countryValidationEditText.setText(data.getCountryName());
        // Null or empty states hide the county field, and for a new team its text is then cleared.
        boolean hasStates = data.getCountryStates() != null && !data.getCountryStates().isEmpty();
        countyTextInputLayout.setVisibility(hasStates ? View.VISIBLE : View.GONE);
        if (data.getStateProvinceLabel() != null)
            countyTextInputLayout.setHint(data.getStateProvinceLabel());

        // Loaded teams keep their own city, county and checkboxes. For a new team each load resets
        // them, so changing country replaces a typed city with that country's default.
        if (!isLoaded) {
            cityValidationEditText.setText(data.getDefaultCity());
            countyValidationEditText.setText(hasStates ? data.getDefaultStateProvince() : "");
            displayContactInfoCheckBox.setChecked(data.getPublicContactInfo());
            allMembersCanUploadPhotoCheckBox.setChecked(data.getCanUploadPhotos());
        }
    }

    /**
     * The age profile shown here is the raw stored value until showFormData replaces it with its
     * name.
     */
    private void showTeam(Team team) {
        teamNameValidationEditText.setText(team.getName());
        sportAutoCompleteTextView.setText(team.getSport());
        cityValidationEditText.setText(team.getCity());
        countryValidationEditText.setText(team.getTeamCountry());
        countyValidationEditText.setText(team.getStateProvince());
        genderValidationEditText.setText(team.getGender());
        ageGroupValidationEditText.setText(team.getAgeProfile());
        timezoneValidationEditText.setText(team.getTimeZone());
        displayContactInfoCheckBox.setChecked(team.isContactInfoViewable());
        allMembersCanUploadPhotoCheckBox.setChecked(team.isAllMembersCanUploadPhotos());
        // A null flag counts as unchecked.
        teamtalkPostOnlyAvailableToOrganiserCheckBox.setChecked(Boolean.TRUE.equals(team.getTeamtalkPostsOnlyAvailableToOrganisers()));
        countryCode = team.getTeamCountryCode();
    }

    private void showTeamAdminViews() {
        // The admin picker row and its spacers show only when needsTeamAdmin holds; the four
        // new-admin fields also need createNewTeamAdmin.
        int adminVisibility = needsTeamAdmin() ? View.VISIBLE : View.GONE;
        teamAdminTextInputLayout.setVisibility(adminVisibility);
        teamAdminTopSpacer.setVisibility(adminVisibility);
        teamAdminBottomSpacer.setVisibility(adminVisibility);

        int newAdminVisibility = needsTeamAdmin() && createNewTeamAdmin ? View.VISIBLE : View.GONE;
        // The surrounding TextInputLayout is hidden, so each field's hint and error label hide
        // with it.
        ViewUtils.findAncestorOfType(teamAdminFirstNameEditText, TextInputLayout.class).setVisibility(newAdminVisibility);
        ViewUtils.findAncestorOfType(teamAdminLastNameEditText, TextInputLayout.class).setVisibility(newAdminVisibility);
        ViewUtils.findAncestorOfType(teamAdminEmailEditText, TextInputLayout.class).setVisibility(newAdminVisibility);
        ViewUtils.findAncestorOfType(teamAdminPhoneEditText, TextInputLayout.class).setVisibility(newAdminVisibility);
    }

    private void showListDialog(ArrayList<String> items, final EditText target) {
        // Null or empty lists open no dialog, so taps made before the form data arrives do
        // nothing.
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
        // valid is only ever turned off, and every later check still runs, so the sport and admin
        // errors show alongside the others.
        boolean valid = validateFields(teamNameValidationEditText, cityValidationEditText, countryValidationEditText,
                genderValidationEditText, ageGroupValidationEditText, timezoneValidationEditText);
        if (sportAutoCompleteTextView.getText().length() == 0) {
            ViewUtils.setInputError(sportAutoCompleteTextView, getString(R.string.field_can_not_be_empty));
            valid = false;
        }
        if (needsTeamAdmin()) {
            if (createNewTeamAdmin) {
                // Only the first name is required for a new admin; last name, email and phone are
                // sent as typed.
                valid &= validateFields(teamAdminFirstNameEditText);
            } else if (teamAdmin == null) {
                ViewUtils.setInputError(teamAdminEditText, getString(R.string.field_can_not_be_empty));
                valid = false;
            }
        }
        return valid;
    }

    private Team collectTeam() {
        // An edit changes the loaded Team in place, so it keeps its id and any property not set
        // below.
        Team result = team == null ? new Team() : team;
        result.setName(teamNameValidationEditText.getText().toString());
        result.setSport(sportAutoCompleteTextView.getText().toString());
        result.setCity(cityValidationEditText.getText().toString());
        result.setTeamCountry(countryValidationEditText.getText().toString());
        result.setTeamCountryCode(countryCode);
        result.setStateProvince(countyValidationEditText.getText().toString());
        result.setGender(genderValidationEditText.getText().toString());
        // With form data the shown age name is mapped back to its stored value; without it the
        // text is sent as it is.
        result.setAgeProfile(formData == null ? ageGroupValidationEditText.getText().toString()
                : formData.ageProfileValueForName(ageGroupValidationEditText.getText().toString()));
        result.setTimezone(timezoneValidationEditText.getText().toString());
        result.setIsContactInfoViewable(displayContactInfoCheckBox.isChecked());
        result.setAllMembersCanUploadPhotos(allMembersCanUploadPhotoCheckBox.isChecked());
        result.setTeamtalkPostsOnlyAvailableToOrganisers(teamtalkPostOnlyAvailableToOrganiserCheckBox.isChecked());
        // Club teams carry the club id both in the body and, in submit, as a separate argument.
        if (module.isClub())
            result.setClubId(ClubMembership.getClubId());
        return result;
    }

    private Member collectTeamAdmin() {
        // null sends no admin; an existing pick is returned unchanged.
        if (!needsTeamAdmin())
            return null;
        if (!createNewTeamAdmin)
            return teamAdmin;
        Member admin = new Member();
        admin.setFirstName(teamAdminFirstNameEditText.getText().toString());
        admin.setLastName(teamAdminLastNameEditText.getText().toString());
        admin.setEmail(teamAdminEmailEditText.getText().toString());
        admin.setPhone(teamAdminPhoneEditText.getText().toString());
        return admin;
    }

    private void submit() {
        if (!validateForm())
            return;

        // Disables confirm and shows progress on it while the call runs.
        showProgress();
        Team.Wrapper body = new Team.Wrapper(collectTeam(), collectTeamAdmin());
        // Teams outside clubs pass a null club id.
        Long clubId = module.isClub() ? ClubMembership.getClubId() : null;
        // isLoaded picks update with the team's id; otherwise create.
        saveCall = isLoaded ? ApiClient.getTeamsApi().update(team.getId(), clubId, body)
                : ApiClient.getTeamsApi().create(clubId, body);
        saveCall.enqueue(new Callback<Team>() {
            @Override
            public void onFailure(Call<Team> call, Throwable t) {
                // A call cancelled in onDestroy shows no error and leaves progress alone.
                if (!call.isCanceled()) {
                    hideProgress();
                    showThrowableError(t);
                }
            }

            @Override
            public void onResponse(Call<Team> call, Response<Team> response) {
                hideProgress();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                onTeamSaved(response.body());
            }
        });
    }

    /**
     * An edit updates the current team. A team made from My Teams goes back there, which opens it
     * when it is the user's only one.
     */
    private void onTeamSaved(Team savedTeam) {
        // Example: an edit replaces the current membership's team and returns RESULT_OK; a new
        // team outside clubs restarts at MyTeamsActivity; a new club team only flags the club
        // lists to reload.
        if (isLoaded) {
            TeamMembership.getCurrentMembership().setTeam(savedTeam);
            setResult(RESULT_OK);
        } else if (!module.isClub()) {
            Intent intent = new Intent(this, MyTeamsActivity.class);
            intent.putExtra("SOURCE", "TeamFormActivity");
            // NEW_TASK with CLEAR_TASK clears the back stack, so back does not return to this form
            // or the screens before it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // A new club team: the club's team lists load again when they show.
            MyClubsActivity.requestReload();
            TeamListFragment.requestReloadOnStart();
        }
        // Cleared on every save path before this screen finishes.
        BaseActivity.returnToMyTeams = false;
        finish();
    }

    @Override
    protected void showProgress() {
        // Before the menu is inflated there is no item to show progress on.
        if (confirmMenuItem != null) {
            confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            confirmMenuItem.setEnabled(false);
        }
    }

    @Override
    protected void hideProgress() {
        if (confirmMenuItem != null) {
            confirmMenuItem.setActionView(null);
            confirmMenuItem.setEnabled(true);
        }
    }

    void teamAdminClicked() {
        Intent intent = new Intent(this, SelectTeamAdminActivity.class);
        // Members are passed only after an earlier pick has returned them.
        if (clubMembers != null)
            intent.putParcelableArrayListExtra("net.quaralio.android.ClubMembers", clubMembers);
        startActivityForResult(intent, REQUEST_TEAM_ADMIN);
    }

    void sportTextFocusChanges(View view, boolean hasFocus) {
        // The sport dropdown opens on focus only once the sports adapter is set.
        if (hasFocus && sportAutoCompleteTextView.getAdapter() != null)
            sportAutoCompleteTextView.showDropDown();
    }

    void sportTextChanged(Editable text) {
        // The empty-field error clears as soon as any text is typed.
        if (text.length() > 0)
            ViewUtils.clearInputError(sportAutoCompleteTextView);
    }

    void countryClicked() {
        Intent intent = new Intent(this, CountryListActivity.class);
        if (countries != null)
            intent.putExtra("net.quaralio.android.Countries", countries);
        startActivityForResult(intent, REQUEST_COUNTRY);
    }

    void countyClicked() {
        // Without form data, taps on county, age group and timezone do nothing.
        if (formData != null)
            showListDialog(formData.getCountryStates(), countyValidationEditText);
    }

    void genderClicked() {
        // Genders come from a resource array, so this list works before the form data loads.
        ArrayList<String> genders = new ArrayList<>();
        for (String gender : getResources().getStringArray(R.array.team_gender_list))
            genders.add(gender);
        showListDialog(genders, genderValidationEditText);
    }

    void ageGroupClicked() {
        if (formData != null)
            showListDialog(formData.getAgeProfiles(this), ageGroupValidationEditText);
    }

    void timezoneClicked() {
        if (formData != null)
            showListDialog(formData.getTimezoneOptions(), timezoneValidationEditText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data intent are ignored, whatever their result code.
        if (data == null)
            return;

        if (requestCode == REQUEST_COUNTRY) {
            // The country list is kept even on a cancelled pick, when the picker returned it.
            if (data.hasExtra("net.quaralio.android.Countries"))
                countries = (Countries) data.getSerializableExtra("net.quaralio.android.Countries");
            if (resultCode == RESULT_OK) {
                Country country = (Country) data.getSerializableExtra("results");
                // Example: moving to a different country code clears the county, whose states
                // belonged to the old country; picking the same country keeps it.
                if (countryCode == null || !countryCode.equals(country.getCode()))
                    countyValidationEditText.setText("");
                countryCode = country.getCode();
                countryValidationEditText.setText(country.getName());
                // Reloads the sports, states and defaults for the picked country, passing its
                // name.
                loadFormData(StringUtils.urlEncode(country.getName()));
            }
        } else if (requestCode == REQUEST_TEAM_ADMIN && resultCode == RESULT_OK) {
            // Replaced on each OK result, so it is null if the picker returned no list.
            clubMembers = data.getParcelableArrayListExtra("net.quaralio.android.ClubMembers");
            // Choosing a new member drops any picked member, so collectTeamAdmin builds one from
            // the typed fields instead.
            if (data.getBooleanExtra("net.quaralio.android.CreateNewMember", false)) {
                createNewTeamAdmin = true;
                teamAdmin = null;
                teamAdminEditText.setText(R.string.new_team_admin);
            } else if (data.hasExtra("net.quaralio.android.ExtraMember")) {
                createNewTeamAdmin = false;
                teamAdmin = data.getParcelableExtra("net.quaralio.android.ExtraMember");
                teamAdminEditText.setText(teamAdmin.getFullName());
                ViewUtils.clearInputError(teamAdminEditText);
            }
            // Updates which admin fields show after the choice changed.
            showTeamAdminViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_form);
        disableSwipeRefresh();

        if (getIntent().hasExtra("net.quaralio.android.Team")) {
            // The extra is a TeamMembership, and the team is taken from it.
            Parcelable membership = getIntent().getParcelableExtra("net.quaralio.android.Team");
            team = ((TeamMembership) membership).getTeam();
            isLoaded = true;
            showTeam(team);
        }

        setTitleRes(isLoaded ? R.string.edit_team : R.string.create_team);
        teamEditIndicatorTextView.setVisibility(isLoaded ? View.VISIBLE : View.GONE);
        showTeamAdminViews();

        // An edit loads form data for the team's country name; a new team loads with null.
        loadFormData(isLoaded ? StringUtils.urlEncode(team.getTeamCountry()) : null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // The first menu item is taken as the confirm item that shows progress.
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
        // Cancelled calls report isCanceled, so their callbacks skip the error display.
        if (formDataCall != null)
            formDataCall.cancel();
        if (saveCall != null)
            saveCall.cancel();
        super.onDestroy();
    }
}
