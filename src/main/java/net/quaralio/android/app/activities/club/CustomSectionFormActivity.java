/*
 * Creates a club custom section or edits one passed in the intent, then writes the saved copy into
 * the current club's in-memory section list. Edit mode is chosen in onCreate by the presence of
 * the section extra, which sets isLoaded. That flag then picks the screen name, the title, update
 * versus create on submit, and replace versus append when storing. The confirm menu item doubles
 * as the progress indicator while saving.
 */
package net.quaralio.android.app.activities.club;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.util.ApiClient;
import app.util.MediaHelper;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.FileSelectionActivity;
import net.quaralio.android.app.api.ApiConstants;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.club.CustomSection;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a custom section (a club article: title, text and a photo) to the club, or edits the one
 * in "net.quaralio.android.IntentExtra" at "net.quaralio.android.Position" of the club's list.
 */
public class CustomSectionFormActivity extends FileSelectionActivity {

    private ValidationEditText titleEditText;
    private ValidationEditText contentEditText;
    private ImageView photoImageView;

    private CustomSection section;
    /**
     * -1 means no list index; it is only used in edit mode to replace the edited entry.
     */
    private int position = -1;
    private MenuItem confirmMenuItem;
    private Call<CustomSection> saveCall;

    @Override
    protected String getScreenName() {
        // isLoaded is set in onCreate when an existing section was passed.
        return isLoaded ? "Edit Club Custom Section" : "Create Club Custom Section";
    }

    private void submit() {
        // Only title and content are validated; the photo part is built from whatever file is
        // currently selected.
        if (!validateFields(titleEditText, contentEditText))
            return;

        showProgress();
        // The club id comes from ClubMembership's static state, not from the intent.
        Long clubId = ClubMembership.getClubId();
        // Update needs the existing section's id, so it is only reachable in edit mode, where
        // section is set.
        saveCall = isLoaded
                ? ApiClient.getCustomSectionsApi().update(section.getId(), clubId,
                        ApiClient.getTextBody(titleEditText.getText().toString()),
                        ApiClient.getTextBody(contentEditText.getText().toString()),
                        ApiClient.buildImagePart(this, getSelectedFileUri(), ApiConstants.ARTICLE_PHOTO))
                : ApiClient.getCustomSectionsApi().create(clubId,
                        ApiClient.getTextBody(titleEditText.getText().toString()),
                        ApiClient.getTextBody(contentEditText.getText().toString()),
                        ApiClient.buildImagePart(this, getSelectedFileUri(), ApiConstants.ARTICLE_PHOTO));
        saveCall.enqueue(new Callback<CustomSection>() {
            @Override
            public void onFailure(Call<CustomSection> call, Throwable t) {
                if (!call.isCanceled()) {
                    hideProgress();
                    handleFailure(t);
                }
            }

            @Override
            public void onResponse(Call<CustomSection> call, Response<CustomSection> response) {
                hideProgress();
                if (!response.isSuccessful()) {
                    showResponseError(response);
                    return;
                }
                // The section is stored before finish, so the club's list already holds the saved
                // version.
                storeSection(response.body());
                finish();
            }
        });
    }

    /**
     * Puts the saved section into the current club's list, where the club screens read it.
     */
    private void storeSection(CustomSection saved) {
        Club club = ClubMembership.getCurrentClub();
        ArrayList<CustomSection> sections = club.getCustomSections();
        if (sections == null) {
            sections = new ArrayList<>();
            club.setCustomSections(sections);
        }
        // An in-range position is replaced; otherwise the section is appended, e.g. position 5
        // with 3 sections, or any create, adds at the end.
        if (isLoaded && position >= 0 && position < sections.size())
            sections.set(position, saved);
        else
            sections.add(saved);
    }

    @Override
    protected void showProgress() {
        // Skipped when the menu is not built yet; otherwise the confirm item becomes a spinner and
        // is disabled until hideProgress.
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

    @Override
    public void onFilesPicked(int requestCode, Uri... uris) {
        // Only the first picked file is previewed; the upload itself uses getSelectedFileUri at
        // submit time.
        MediaHelper.loadImage(this, uris[0], photoImageView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_section_form);
        disableSwipeRefresh();

        titleEditText = (ValidationEditText) findViewById(R.id.et_title);
        contentEditText = (ValidationEditText) findViewById(R.id.et_content);
        photoImageView = (ImageView) findViewById(R.id.iv_photo);
        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceChooser();
            }
        });

        // An existing section in the intent switches the screen to edit mode and prefills the
        // fields.
        if (getIntent().hasExtra("net.quaralio.android.IntentExtra")) {
            section = getIntent().getParcelableExtra("net.quaralio.android.IntentExtra");
            position = getIntent().getIntExtra("net.quaralio.android.Position", -1);
            isLoaded = true;
            titleEditText.setText(section.getTitle());
            contentEditText.setText(section.getContent());
            // The remote photo is shown only when the section has one; a newly picked file
            // replaces the preview.
            if (section.getPhotoUrl() != null)
                MediaHelper.loadImage(this, section.getPhotoUrl(), photoImageView);
        }
        // The title is set after the mode is decided, since isLoaded picks the string.
        setTitleRes(isLoaded ? R.string.edit_custom_section : R.string.add_custom_section);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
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
        // Cancelling leaves onFailure silent and leaves the club's list unchanged.
        if (saveCall != null)
            saveCall.cancel();
        super.onDestroy();
    }
}
