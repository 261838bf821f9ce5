/*
 * Lets a screen offer four media actions (take a photo, pick images, record a video, pick a video)
 * and reports each outcome to a FileListener. A source dialog, in an activity or a fragment
 * variant, maps the tapped item to a permission request. The host must pass the permission result
 * to onActivityPermissionsResult or onFragmentPermissionsResult, which starts the camera or
 * gallery. The host then passes the activity result to onActivityResult, which calls the listener.
 * Permission codes 101 to 104 and result codes 1 to 4 link these steps, while the capture file
 * path and the last Uri are kept between calls and go through onSaveState and onRestoreState when
 * the screen is recreated.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.util.MediaHelper;
import app.util.PermissionHelper;

import java.io.File;

import net.quaralio.android.R;

public class ImagePicker {

    /**
     * Receives the outcomes from onActivityResult; it is called without a null check, so the
     * constructor must be given a non-null listener.
     */
    private FileListener listener;
    /**
     * Last single Uri reported. Photo capture, a single image pick and a video pick set it; a
     * multi-image pick and a video capture leave it unchanged.
     */
    private Uri          fileUri;
    /**
     * Path of the file the camera writes to, as returned by the capture helpers. It is read when a
     * capture result arrives and deleted when the capture is cancelled.
     */
    private String       filePath;

    public interface FileListener {

        /**
         * Called when recording or picking a video ends without a result.
         */
        void onCancelled();

        /**
         * Called when taking a photo or picking images ends without a result.
         */
        void onDismissed();

        /**
         * Called with the photo taken or the images picked.
         * @param type 1 for a photo taken with the camera, 2 for images picked from the gallery.
         * @param uris The files.
         */
        void onFilesPicked(int type, Uri... uris);

        /**
         * Called with the video recorded or picked.
         * @param type 1 for a video recorded with the camera, 2 for a video picked from the gallery.
         * @param uri  The file.
         */
        void onFilePicked(int type, Uri uri);
    }

    public ImagePicker(FileListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the input method on the screen.
     */
    private void hideKeyboard(Activity activity) {
        // A null activity, as a detached fragment can give, is skipped so the dialog is still
        // shown.
        if (activity == null) return;
        // The decor view's window token hides the keyboard for the whole window, whichever view
        // has focus; flag 0 asks for no special hide behaviour.
        View view = activity.getWindow().getDecorView();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * May be null or stale, because multi-image picks and video captures do not update it.
     */
    public Uri getFileUri() {
        return fileUri;
    }

    /**
     * Handles camera and gallery results for request codes 1 to 4 and ignores every other code.
     * The capture cases read filePath, so any state restore must happen before this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1: // Capture Photo
            // Photo taken: the Uri is built from filePath, which the capture request or
            // onRestoreState must have set. The same Uri is also stored in fileUri.
            if (resultCode == Activity.RESULT_OK) {
                this.fileUri = Uri.fromFile(new File(this.filePath));
                this.listener.onFilesPicked(1, this.fileUri);
            } else {
                // Cancelled photo: the file at filePath is removed so a cancelled capture leaves
                // nothing behind, then onDismissed is called; File.delete only returns false when
                // there is nothing to delete.
                if (this.filePath != null) {
                    new File(this.filePath).delete();
                }
                this.listener.onDismissed();
            }
            break;
        case 2: // Capture Video
            if (resultCode == Activity.RESULT_OK) {
                // Video recorded: when filePath is null, the listener is not called at all.
                if (this.filePath != null) {
                    this.listener.onFilePicked(1, Uri.fromFile(new File(this.filePath)));
                }
            } else {
                // Same clean-up as a cancelled photo, but it is reported through onCancelled.
                if (this.filePath != null) {
                    new File(this.filePath).delete();
                }
                this.listener.onCancelled();
            }
            break;
        case 3: // Select Image
            if (resultCode == Activity.RESULT_OK) {
                // A multi-select result arrives as ClipData, and each item's Uri goes into an
                // array of the same size. For example, three picked images give onFilesPicked(2,
                // u0, u1, u2), and fileUri stays as it was.
                if (data.getClipData() != null) {
                    // Several images were selected
                    int itemCount = data.getClipData().getItemCount();
                    Uri[] uris = new Uri[itemCount];
                    for (int i = 0; i < itemCount; i++) {
                        uris[i] = data.getClipData().getItemAt(i).getUri();
                    }
                    this.listener.onFilesPicked(2, uris);
                } else {
                    // A single pick arrives as the intent data and is also kept in fileUri.
                    this.fileUri = data.getData();
                    this.listener.onFilesPicked(2, this.fileUri);
                }
            } else {
                this.listener.onDismissed();
            }
            break;
        case 4: // Select Video
            if (resultCode == Activity.RESULT_OK) {
                // The picked video's Uri comes from the intent data; no file path is involved,
                // unlike a capture.
                this.fileUri = data.getData();
                this.listener.onFilePicked(2, this.fileUri);
            } else {
                this.listener.onCancelled();
            }
            break;
        }
    }

    /**
     * Reloads the values written by onSaveState. A missing key yields null, and a null bundle
     * leaves both fields unchanged.
     */
    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.filePath = savedInstanceState.getString("net.quaralio.android.FilePath");
            this.fileUri = savedInstanceState.getParcelable("net.quaralio.android.FileUri");
        }
    }

    /**
     * Second step after the dialog. On a grant for code 101, 102, 103 or 104 it opens the gallery
     * or camera with result code 3, 1, 4 or 2, which onActivityResult expects. On a denial it
     * shows a long toast and the listener is not called.
     */
    public void onActivityPermissionsResult(Activity activity,
			                                int requestCode,
			                                String[] permissions,
                                            int[] grantResults)
    {
        switch(requestCode) {
        case 101:
            // Gallery picks check only storage access, while captures (102 and 104) require every
            // requested permission to be granted.
            if (PermissionHelper.isStorageAccessGranted(grantResults)) {
                MediaHelper.pickImage(activity, 3, true);
            } else {
                Toast.makeText(activity,
                               R.string.quaralio_is_denied_to_open_gallery,
                               Toast.LENGTH_LONG).show();
            }
            break;
        case 102:
            if (PermissionHelper.isAllPermissionsGranted(grantResults)) {
                // The capture helper returns the path the camera will write to; onActivityResult
                // case 1 builds its Uri from this path.
                this.filePath = MediaHelper.captureImage(activity, 1);
            } else {
                Toast.makeText(activity,
                               R.string.quaralio_is_denied_to_open_camera_and_save_photo,
                               Toast.LENGTH_LONG).show();
            }
            break;
        case 103:
            if (PermissionHelper.isStorageAccessGranted(grantResults)) {
                MediaHelper.pickVideo(activity, 4);
            } else {
                Toast.makeText(activity,
                               R.string.quaralio_is_denied_to_open_gallery,
                               Toast.LENGTH_LONG).show();
            }
            break;
        case 104:
            if (PermissionHelper.isAllPermissionsGranted(grantResults)) {
                // Same for video; case 2 of onActivityResult reads this path.
                this.filePath = MediaHelper.captureVideo(activity, 2);
            } else {
                Toast.makeText(activity,
                               R.string.quaralio_is_denied_to_open_camera_and_save_video,
                               Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Same codes and outcomes as onActivityPermissionsResult, but the helpers receive the fragment
     * and the toasts use the fragment's context.
     */
    public void onFragmentPermissionsResult(Fragment fragment,
                                            int requestCode,
									        String[] permissions,
									        int[] grantResults)
    {
        switch(requestCode) {
        case 101:
            if (PermissionHelper.isStorageAccessGranted(grantResults)) {
                MediaHelper.pickImage(fragment, 3, true);
            } else {
                Toast.makeText(fragment.getContext(),
                               R.string.quaralio_is_denied_to_open_gallery,
                               Toast.LENGTH_LONG).show();
            }
            break;
        case 102:
            if (PermissionHelper.isAllPermissionsGranted(grantResults)) {
                this.filePath = MediaHelper.captureImage(fragment, 1);
            } else {
                Toast.makeText(fragment.getContext(),
                               R.string.quaralio_is_denied_to_open_camera_and_save_photo,
                               Toast.LENGTH_LONG).show();
            }
            break;
        case 103:
            if (PermissionHelper.isStorageAccessGranted(grantResults)) {
                MediaHelper.pickVideo(fragment, 4);
            } else {
                Toast.makeText(fragment.getContext(),
                               R.string.quaralio_is_denied_to_open_gallery,
                               Toast.LENGTH_LONG).show();
            }
            break;
        case 104:
            if (PermissionHelper.isAllPermissionsGranted(grantResults)) {
                this.filePath = MediaHelper.captureVideo(fragment, 2);
            } else {
                Toast.makeText(fragment.getContext(),
                               R.string.quaralio_is_denied_to_open_camera_and_save_video,
                               Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Writes only non-null values, under the keys that onRestoreState reads. The host's own save
     * callback should call it so that a capture in progress survives recreation.
     */
    public void onSaveState(Bundle outState) {
        if (this.filePath != null) {
            outState.putString("net.quaralio.android.FilePath", this.filePath);
        }
        if (this.fileUri != null) {
            outState.putParcelable("net.quaralio.android.FileUri", this.fileUri);
        }
    }

    /**
     * First step: shows a list dialog. The click index chooses the action, so displayItems must be
     * ordered capture photo, select image, capture video, select video; any index above 3 does
     * nothing.
     */
    public void showImageSourceDialog(final Activity activity,
                                      CharSequence[] displayItems,
                                      final boolean multiple)
    {
        // Hide the keyboard:
        this.hideKeyboard(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_an_action);
        builder.setItems(displayItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the permission request starts.
                dialog.dismiss();
                switch(which) {
                case 0: // Capture Photo
                    // The capture helpers also return a path, which is stored in filePath right
                    // away; the permission result handler overwrites it if access is then granted.
                    filePath = PermissionHelper.requestStorageCameraAccessAlt(
                            activity,
                            102,
                            1);
                    break;
                case 1: // Select Image
                    // The multiple flag is passed on so the gallery can allow several images; it
                    // is final so the click listener can capture it.
                    PermissionHelper.requestStorageAccessWithFlag(activity,
                            101,
                            3,
                            multiple);
                    break;
                case 2: // Capture Video
                    filePath = PermissionHelper.requestStorageCameraAccess(activity,
                            104,
                            2);
                    break;
                case 3: // Select Video
                    PermissionHelper.requestStorageAccess(activity,
                            103,
                            4);
                }
            }
        });
        builder.show();
    }

    /**
     * Fragment version of showImageSourceDialog with the same item order and codes. The keyboard
     * is hidden through the host activity, which may be null, and the dialog is built on the
     * fragment's context.
     */
    public void showFragmentImageSourceDialog(final Fragment fragment,
                                              CharSequence[] displayItems,
                                              final boolean multiple)
    {
        // Hide the keyboard:
        this.hideKeyboard(fragment.getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setTitle(R.string.select_an_action);
        builder.setItems(displayItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which) {
                    case 0: // Capture Photo
                        filePath = PermissionHelper.requestStorageCameraAccessForFragmentAlt(
                                fragment,
                                102,
                                1);
                        break;
                    case 1: // Select Image
                        PermissionHelper.requestStorageAccessForFragmentWithFlag(fragment,
                                101,
                                3,
                                multiple);
                        break;
                    case 2: // Capture Video
                        filePath = PermissionHelper.requestStorageCameraAccessForFragment(fragment,
                                104,
                                2);
                        break;
                    case 3: // Select Video
                        PermissionHelper.requestStorageAccessForFragment(fragment,
                                103,
                                4);
                }
            }
        });
        builder.show();
    }
}
