package net.quaralio.android.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.quaralio.android.R;

import app.session.ImagePicker;

/**
 * An abstract activity with a file selection behaviour
 * implemented. This way, ease of implementation of a file
 * selection option in activities is achieved.
 *
 */
public abstract class FileSelectionActivity extends BaseActivity implements ImagePicker.FileListener {

    /**
     * Created in onCreate. Every lifecycle callback below forwards to it, so they all rely on
     * onCreate having run first.
     */
    private ImagePicker fileSelectionHelper;

    @Override
    public void onFilePicked(int requestCode, Uri fileUri) {
        // Do nothing here - subclasses can provide implementations
    }

    @Override
    public void onFilesPicked(int requestCode, Uri... fileUris) {
        // Do nothing here - subclasses can provide implementations
    }

    /**
     * Cancelling and dismissing show different messages. A subclass overrides either one to change
     * or silence its message.
     */
    @Override
    public void onCancelled() {
        showToast(R.string.no_video_selected);
    }

    @Override
    public void onDismissed() {
        showToast(R.string.no_image_selected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first, then the helper gets the same request code, result
        // code and data.
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the result on to the helper
        fileSelectionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the helper
        fileSelectionHelper = new ImagePicker(this);
        // savedInstanceState is null on a first start and is passed on unchanged.
        fileSelectionHelper.onRestoreState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pass the result on to the helper
        fileSelectionHelper.onActivityPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper writes into the same bundle after the superclass, so its keys must not clash
        // with the superclass's keys.
        super.onSaveInstanceState(outState);

        // Let the helper save its state
        fileSelectionHelper.onSaveState(outState);
    }

    /**
     * Retrieve the file Uri of the selected file.
     *
     * @return - the Uri held by the helper
     */
    public Uri getSelectedFileUri() {
        return fileSelectionHelper.getFileUri();
    }

    /**
     * Show a dialog offering to take a photo or to upload one from the gallery.
     */
    protected void showImageSourceChooser() {
        // The order matters: index 0 is the camera option and index 1 the gallery option.
        CharSequence[] imageSourceOptions = new CharSequence[2];
        imageSourceOptions[0] = getString(R.string.take_a_photo);
        imageSourceOptions[1] = getString(R.string.upload_photo_from_gallery);
        fileSelectionHelper.showImageSourceDialog(this, imageSourceOptions, false);
    }

}
