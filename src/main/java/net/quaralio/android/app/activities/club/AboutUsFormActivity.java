/*
 * Edits a club's about-us details: name, sport, crest image, description and two hex colours with
 * live previews. The club arrives as a parcelable intent extra and fills the fields, while a
 * separate request loads the sport list for the autocomplete and reveals the form. The confirm
 * menu item triggers validation and a multipart update. On success the returned club replaces the
 * one held by the current membership and the screen closes. Both network calls are cancelled in
 * onDestroy, and their failure callbacks skip UI work when cancelled.
 */
package net.quaralio.android.app.activities.club;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ApiClient;
import app.util.HtmlUtils;
import app.util.MediaHelper;
import app.util.StringUtils;
import app.util.TypefaceCache;
import app.util.ViewUtils;

import watcher.ColorPreviewWatcher;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.FileSelectionActivity;
import net.quaralio.android.app.api.TeamsApi;
import net.quaralio.android.app.models.NewTeamFormData;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsFormActivity extends FileSelectionActivity {
    @BindView(R.id.et_background_color_primary)
    ValidationEditText backgroundPrimaryColorValidationEditText;

    @BindView(R.id.et_background_color_secondary)
    ValidationEditText backgroundSecondaryColorValidationEditText;

    @BindView(R.id.v_background_color_primary)
    View backgroundColorPrimaryView;

    @BindView(R.id.v_background_color_secondary)
    View backgroundColorSecondaryView;

    @BindView(R.id.iv_image)
    ImageView crestImageView;

    @BindView(R.id.et_club_name)
    ValidationEditText clubNameValidationEditText;

    @BindView(R.id.et_description)
    ValidationEditText descriptionEditText;

    @BindView(R.id.rl_image_container)
    RelativeLayout imageContainer;

    @BindView(R.id.sv_main_container)
    ScrollView mainContainerScrollView;

    @BindView(R.id.actv_sport)
    AutoCompleteTextView sportAutoCompleteTextView;

    @BindView(R.id.til_sport)
    TextInputLayout sportTextInputLayout;

    @BindView(R.id.rl_upload_photo_container)
    RelativeLayout uploadPhotoContainerRelativeLayout;

    @BindView(R.id.v_overlay)
    View overlayView;

    /**
     * Kept so onDestroy can cancel an update that is still running.
     */
    private Call<Club> clubUpdateCall;

    private Call<NewTeamFormData> newTeamFormCall;

    /**
     * Set in onCreateOptionsMenu; showProgress and hideProgress use it, so they rely on the menu
     * having been created.
     */
    private MenuItem confirmMenuItem;

    /**
     * Stays null when the intent carried no club extra.
     */
    private Club club;

    /**
     * Fills the form from the club; a null club leaves every field untouched.
     */
    private void populateFields(Club club) {
        if (club == null) {
            return;
        }

        // Hint animation is turned off while text is set in code and turned back on at the end, so
        // the floating labels do not animate for values filled in at load.
        ViewUtils.setHintAnimationEnabled(false, clubNameValidationEditText, sportAutoCompleteTextView, backgroundPrimaryColorValidationEditText, backgroundSecondaryColorValidationEditText, descriptionEditText);
        clubNameValidationEditText.setText(club.getName());
        clubNameValidationEditText.setSelection(clubNameValidationEditText.length());
        sportAutoCompleteTextView.setText(club.getSport());
        // A file the user has already picked takes precedence over the server crest URL, so
        // filling the fields again does not discard the new image.
        if (getSelectedFileUri() == null) {
            showCrestFromUrl(StringUtils.toHttp(club.getCrestLarge()));
        } else {
            showCrestFromUri(getSelectedFileUri());
        }
        // The description is held as HTML but edited as plain text; getDescriptionText relies on
        // this same conversion to detect an unchanged description.
        descriptionEditText.setText(HtmlUtils.toPlainText(club.getDescription()));
        // Colours are shown without the leading hash; submit adds it back.
        backgroundPrimaryColorValidationEditText.setText(StringUtils.removeHashPrefix(club.getPrimaryColor()));
        backgroundSecondaryColorValidationEditText.setText(StringUtils.removeHashPrefix(club.getSecondaryColor()));

        // Posted so it runs after the current layout pass. The swatch is painted from the initial
        // text first, and only then is the watcher added, so later edits keep the swatch in step.
        backgroundPrimaryColorValidationEditText.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyHexColorBackground(AboutUsFormActivity.this, backgroundPrimaryColorValidationEditText, backgroundColorPrimaryView);
                backgroundPrimaryColorValidationEditText.addTextChangedListener(new ColorPreviewWatcher(backgroundPrimaryColorValidationEditText, backgroundColorPrimaryView));
            }
        });
        backgroundSecondaryColorValidationEditText.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.applyHexColorBackground(AboutUsFormActivity.this, backgroundSecondaryColorValidationEditText, backgroundColorSecondaryView);
                backgroundSecondaryColorValidationEditText.addTextChangedListener(new ColorPreviewWatcher(backgroundSecondaryColorValidationEditText, backgroundColorSecondaryView));
            }
        });
        ViewUtils.setHintAnimationEnabled(true, clubNameValidationEditText, sportAutoCompleteTextView, backgroundPrimaryColorValidationEditText, backgroundSecondaryColorValidationEditText, descriptionEditText);
    }

    /**
     * Returns the original HTML when the field still equals the plain form of the club's
     * description, so an untouched description keeps its markup; any edit sends the plain text.
     * For example, if the stored HTML's plain form is "Hi" and the field still reads "Hi", the
     * HTML is sent.
     */
    private String getDescriptionText() {
        if (descriptionEditText.getText().toString().equals(HtmlUtils.toPlainText(club.getDescription()))) {
            return club.getDescription();
        } else {
            return descriptionEditText.getText().toString();
        }
    }

    /**
     * Fetches the sport list for the autocomplete; the call is kept so onDestroy can cancel it.
     */
    private void loadNewTeamFormData() {
        newTeamFormCall = ApiClient.getService(TeamsApi.class).getNewTeamFormData(null);
        newTeamFormCall.enqueue(new Callback<NewTeamFormData>() {
            @Override
            public void onResponse(Call<NewTeamFormData> call, Response<NewTeamFormData> response) {
                // The form is revealed and the loading indicator hidden whatever the status, so a
                // failed load still leaves the fields usable.
                mainContainerScrollView.setVisibility(View.VISIBLE);
                hideLoadingIndicator();
                if (response.isSuccessful()) {
                    NewTeamFormData newTeamFormData = response.body();
                    // The sport field's suggestions come from this list.
                    ArrayAdapter arrayAdapter = new ArrayAdapter<>(AboutUsFormActivity.this, R.layout.dropdown_row, newTeamFormData.getSports());
                    sportAutoCompleteTextView.setAdapter(arrayAdapter);
                } else {
                    showDataLoadError();
                }
            }

            @Override
            public void onFailure(Call<NewTeamFormData> call, Throwable throwable) {
                // A cancelled call comes from onDestroy, so the views are left alone.
                if (call.isCanceled()) {
                    return;
                }
                hideLoadingIndicator();
                mainContainerScrollView.setVisibility(View.VISIBLE);
                showDataLoadError();
            }
        });
    }

    /**
     * The retry action repeats the whole sport list request.
     */
    private void showDataLoadError() {
        ViewUtils.showRetrySnackbar(this, mainContainerScrollView, R.string.failed_to_get_some_data_retry_question, R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNewTeamFormData();
            }
        });
    }

    /**
     * A null URI changes nothing and the upload placeholder stays visible; otherwise the image
     * replaces the placeholder.
     */
    private void showCrestFromUri(Uri uri) {
        if (uri != null) {
            MediaHelper.loadImage(this, uri, crestImageView, R.drawable.no_photo);
            uploadPhotoContainerRelativeLayout.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showCrestFromUrl(String url) {
        if (url != null) {
            MediaHelper.loadImage(this, url, crestImageView, R.drawable.no_photo);
            uploadPhotoContainerRelativeLayout.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the name and both colour fields through validateFields, then checks the sport
     * field separately; the update is sent only if every check passes.
     */
    private void submit() {
        boolean isFormValid = validateFields(
                clubNameValidationEditText,
                backgroundPrimaryColorValidationEditText,
                backgroundSecondaryColorValidationEditText
        );

        // Sport is an AutoCompleteTextView rather than a ValidationEditText, so its emptiness is
        // checked here with the same message as the live watcher set in onCreate.
        if (sportAutoCompleteTextView.getText().length() == 0) {
            ViewUtils.setInputError(sportAutoCompleteTextView, getString(R.string.field_can_not_be_empty));
            isFormValid = false;
        } else {
            ViewUtils.clearInputError(sportAutoCompleteTextView);
        }

        if (isFormValid) {
            // Disables the confirm item and shows the overlay, which blocks a second submit while
            // the request runs.
            showProgress();

            // Sends each field as a text part and the crest as an image part named "club[crest]",
            // built from the selected file URI, which is null when no new photo was picked.
            clubUpdateCall = ApiClient.getClubsApi().updateAboutUs(
                    ClubMembership.getClubId(),
                    ApiClient.getTextBody(clubNameValidationEditText.getText().toString()),
                    ApiClient.getTextBody(sportAutoCompleteTextView.getText().toString()),
                    ApiClient.getTextBody(StringUtils.addHashPrefix(backgroundPrimaryColorValidationEditText.getText().toString())),
                    ApiClient.getTextBody(StringUtils.addHashPrefix(backgroundSecondaryColorValidationEditText.getText().toString())),
                    ApiClient.getTextBody(getDescriptionText()),
                    ApiClient.buildImagePart(AboutUsFormActivity.this, getSelectedFileUri(), "club[crest]")
            );
            clubUpdateCall.enqueue(new Callback<Club>() {
                @Override
                public void onResponse(Call<Club> call, Response<Club> response) {
                    if (response.isSuccessful()) {
                        Club updatedClub = response.body();
                        // Carries the memberships of the current club over to the returned club
                        // before it replaces the club held by the current membership.
                        updatedClub.setMemberships(ClubMembership.getCurrentClub().getMemberships());
                        ClubMembership.getCurrentMembership().setClub(updatedClub);
                        // Progress is not hidden on success because the screen closes.
                        finish();
                    } else {
                        hideProgress();
                        showErrorMessageDialog(StringUtils.readText(response.errorBody()));
                    }
                }

                @Override
                public void onFailure(Call<Club> call, Throwable throwable) {
                    // Cancellation happens in onDestroy, so no dialog is shown for a cancelled
                    // call.
                    if (!call.isCanceled()) {
                        hideProgress();
                        showErrorMessageDialog(getString(R.string.undefined_error_happened));
                    }
                }
            });
        }
    }

    public void showProgress() {
        confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        confirmMenuItem.setEnabled(false);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getScreenName() {
        return "Edit Club About Us";
    }

    @Override
    public void hideProgress() {
        confirmMenuItem.setActionView(null);
        confirmMenuItem.setEnabled(true);
        overlayView.setVisibility(View.GONE);
    }

    /**
     * The edit-photo link opens the same image source chooser as the upload placeholder.
     */
    @OnClick(R.id.tv_edit_photo)
    void editPhotoClicked() {
        uploadPhotoClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setActionBarTitle(StringUtils.capitalizeWords(getString(R.string.edit_about_us)));

        // Without this extra the fields stay empty and club stays null.
        if (getIntent().hasExtra("net.quaralio.android.ExtraClub")) {
            club = getIntent().getParcelableExtra("net.quaralio.android.ExtraClub");
            populateFields(club);
        }

        // The sport request callbacks call hideLoadingIndicator, which ends this indicator.
        startRefreshDelayed();
        loadNewTeamFormData();

        disableSwipeRefresh();

        // The font is set on both the enclosing TextInputLayout and the field, so the floating
        // label matches the entered text.
        ViewUtils.findAncestorOfType(sportAutoCompleteTextView, TextInputLayout.class).setTypeface(TypefaceCache.getTypeface(this, getString(R.string.font_helvetica_neue_regular)));
        sportAutoCompleteTextView.setTypeface(TypefaceCache.getTypeface(this, getString(R.string.font_helvetica_neue_regular)));
        sportAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows or clears the empty-field error as the user types, matching the check in
                // submit.
                if (editable.length() == 0) {
                    ViewUtils.setInputError(sportAutoCompleteTextView, getString(R.string.field_can_not_be_empty));
                } else {
                    ViewUtils.clearInputError(sportAutoCompleteTextView);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        // The confirm action is taken to be the first item of the inflated menu.
        confirmMenuItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (clubUpdateCall != null) {
            clubUpdateCall.cancel();
        }
        if (newTeamFormCall != null) {
            newTeamFormCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_confirm) {
            submit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.v_background_color_primary)
    void selectPrimaryColorClicked() {
        ViewUtils.showColorPickerDialog(this, backgroundPrimaryColorValidationEditText, backgroundColorPrimaryView);
    }

    @OnClick(R.id.v_background_color_secondary)
    void selectSecondaryColorClicked() {
        ViewUtils.showColorPickerDialog(this, backgroundSecondaryColorValidationEditText, backgroundColorSecondaryView);
    }

    @OnClick(R.id.rl_upload_photo_container)
    void uploadPhotoClicked() {
        showImageSourceChooser();
    }

    /**
     * Only the first picked URI is previewed.
     */
    @Override
    public void onFilesPicked(int requestCode, Uri... uris) {
        showCrestFromUri(uris[0]);
    }
}
