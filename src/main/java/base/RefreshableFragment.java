package base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.session.ImagePicker;
import app.session.ModuleContext;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.ModuleFragment;

/**
 * Module fragment that lets the user add photos and videos. showMediaPicker offers the sources;
 * a picked or recorded video goes to startUpload, picked or taken photos go to uploadFiles.
 * mediaType is 1 for a video and 0 for photos.
 */
public abstract class RefreshableFragment extends ModuleFragment implements ImagePicker.FileListener {

    protected ModuleContext moduleContext;
    private ImagePicker imagePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleContext = module;
        imagePicker = new ImagePicker(this);
        imagePicker.onRestoreState(savedInstanceState);
    }

    /**
     * The order of the options is the one ImagePicker reads: take a photo, pick photos, record a
     * video, pick a video. multiple lets several photos be picked at once.
     */
    protected void showMediaPicker(boolean multiple) {
        CharSequence[] options = new CharSequence[4];
        options[0] = getString(R.string.take_a_photo);
        options[1] = getString(R.string.upload_photo_from_gallery);
        options[2] = getString(R.string.record_a_video);
        options[3] = getString(R.string.upload_video_from_gallery);
        imagePicker.showFragmentImageSourceDialog(this, options, multiple);
    }

    public void startUpload(int mediaType, Uri data) {
    }

    public void uploadFiles(int mediaType, Uri... data) {
    }

    @Override
    public void onFilePicked(int type, Uri uri) {
        startUpload(1, uri);
    }

    @Override
    public void onFilesPicked(int type, Uri... uris) {
        uploadFiles(0, uris);
    }

    @Override
    public void onCancelled() {
        showShortToast(R.string.no_video_selected);
    }

    @Override
    public void onDismissed() {
        showShortToast(R.string.no_image_selected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onFragmentPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        imagePicker.onSaveState(outState);
    }
}
