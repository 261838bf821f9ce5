/*
 * Checks Android runtime permissions and either requests them or, when they are already held,
 * starts the action right away through ContactUtil or MediaHelper. Requests are asynchronous: the
 * answer arrives in the Activity's or Fragment's onRequestPermissionsResult under the given
 * request code. Nothing here runs the action after a later grant, so the caller must do it there,
 * using the grant-array checks at the top. Below API 23 the checks are skipped and the action runs
 * directly, since permissions are granted at install.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class PermissionHelper {

    public static boolean isAllPermissionsGranted(int grantResults[]) {
        // True only for exactly two results that are both granted, which matches the
        // storage-plus-camera requests below. An empty array, which Android delivers when the
        // request is interrupted, gives false.
        return (grantResults.length == 2 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * This is the same test as isAllPermissionsGranted.
     */
    public static boolean isEveryPermissionGranted(int grantResults[]) {
        return ((grantResults.length == 2) && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * For the single READ_EXTERNAL_STORAGE request of the storage helpers below.
     */
    public static boolean isStorageAccessGranted(int grantResults[]) {
        // A zero-length array gives false because the length is checked before indexing.
        return grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static String callPhoneOrRequest(String phoneNo, Activity activity, int phonePermissionRequestCode) {
        // No SDK check here, because the compat calls handle old API levels. A denied CALL_PHONE
        // leads to a request instead of a call.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back to the Activity under phonePermissionRequestCode, and the call
            // is not placed from here after a grant.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, phonePermissionRequestCode);
        } else {
            ContactUtil.callPhone(activity, phoneNo);
        }
        // phoneNo comes back unchanged whether the call was placed or permission was only
        // requested.
        return phoneNo;
    }

    public static String requestStorageCameraAccess(Activity activity, int permissionRequestCode, int REQUEST_TAKE_PHOTO) {
        // Returns null for a null activity or when permission has to be requested; otherwise it
        // returns whatever MediaHelper.captureVideo returns.
        if (activity == null) return null;

        // Activity.requestPermissions exists only from API 23, which is why it sits behind this
        // check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Both permissions are requested together if either is missing, so the result array
            // has two entries, the case isAllPermissionsGranted tests.
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                return MediaHelper.captureVideo(activity, REQUEST_TAKE_PHOTO);
            }
        } else {
            // Below API 23 no check is made and capture starts immediately.
            return MediaHelper.captureVideo(activity, REQUEST_TAKE_PHOTO);
        }
        // Reached only after a request was sent, so null tells the caller that no capture was
        // started yet.
        return null;
    }

    public static String requestStorageCameraAccessForFragment(Fragment f, int permissionRequestCode, int REQUEST_TAKE_PHOTO) {
        // isAdded is checked first because a detached Fragment has no Context for
        // checkSelfPermission and cannot request permissions.
        if (f == null || !f.isAdded()) return null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(f.getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                // Fragment.requestPermissions sends the result to this Fragment's
                // onRequestPermissionsResult, not to the Activity's.
                f.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                // As in the Activity version, granted permissions start capture at once and its
                // result is returned.
                return MediaHelper.captureVideo(f, REQUEST_TAKE_PHOTO);
            }
        } else {
            return MediaHelper.captureVideo(f, REQUEST_TAKE_PHOTO);
        }
        return null;
    }

    /**
     * Same flow as requestStorageCameraAccess, but the granted path returns
     * MediaHelper.captureImage's result.
     */
    public static String requestStorageCameraAccessAlt(Activity activity, int permissionRequestCode, int REQUEST_TAKE_PHOTO) {
        if (activity == null) return null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                return MediaHelper.captureImage(activity, REQUEST_TAKE_PHOTO);
            }
        } else {
            return MediaHelper.captureImage(activity, REQUEST_TAKE_PHOTO);
        }
        return null;
    }

    /**
     * Fragment form of requestStorageCameraAccessAlt, with the same isAdded guard and null
     * returns.
     */
    public static String requestStorageCameraAccessForFragmentAlt(Fragment f, int permissionRequestCode, int REQUEST_TAKE_PHOTO) {
        if (f == null || !f.isAdded()) return null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(f.getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                f.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                return MediaHelper.captureImage(f, REQUEST_TAKE_PHOTO);
            }
        } else {
            return MediaHelper.captureImage(f, REQUEST_TAKE_PHOTO);
        }
        return null;
    }

    /**
     * Asks only for READ_CONTACTS and returns nothing. Once permission is granted it opens the
     * contact picker under PICK_CONTACT_REQUEST.
     */
    public static void requestContactsAccess(Fragment f, int permissionRequestCode, int PICK_CONTACT_REQUEST) {
        if (f == null || !f.isAdded()) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                f.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        permissionRequestCode);
            } else {
                ContactUtil.pickContact(f, PICK_CONTACT_REQUEST);
            }
        } else {
            ContactUtil.pickContact(f, PICK_CONTACT_REQUEST);
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is needed to pick an image. allowMultiple is passed straight to
     * MediaHelper.pickImage.
     */
    public static void requestStorageAccessWithFlag(Activity activity, int permissionRequestCode, int REQUEST_TAKE_PHOTO, boolean allowMultiple) {

        // Returns silently for a null activity, so nothing is requested or picked.
        if (activity == null) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                MediaHelper.pickImage(activity, REQUEST_TAKE_PHOTO, allowMultiple);
            }
        } else {
            MediaHelper.pickImage(activity, REQUEST_TAKE_PHOTO, allowMultiple);
        }

    }

    /**
     * Fragment form of requestStorageAccessWithFlag; a null or detached Fragment is ignored.
     */
    public static void requestStorageAccessForFragmentWithFlag(Fragment f, int permissionRequestCode, int REQUEST_TAKE_PHOTO, boolean allowMultiple) {

        if (f == null || !f.isAdded()) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                f.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                MediaHelper.pickImage(f, REQUEST_TAKE_PHOTO, allowMultiple);
            }
        } else {
            MediaHelper.pickImage(f, REQUEST_TAKE_PHOTO, allowMultiple);
        }

    }

    /**
     * Same single READ_EXTERNAL_STORAGE check as the image pickers, but the granted path picks a
     * video under REQUEST_TAKE_VIDEO.
     */
    public static void requestStorageAccess(Activity activity, int permissionRequestCode, int REQUEST_TAKE_VIDEO){

        if(activity == null) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request code lets onRequestPermissionsResult tell this storage request apart
                // from the others.
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                MediaHelper.pickVideo(activity, REQUEST_TAKE_VIDEO);
            }
        } else {
            MediaHelper.pickVideo(activity, REQUEST_TAKE_VIDEO);
        }

    }

    /**
     * Fragment form of requestStorageAccess; nothing happens for a null or detached Fragment.
     */
    public static void requestStorageAccessForFragment(Fragment f,  int permissionRequestCode, int REQUEST_TAKE_VIDEO) {

        if (f == null || !f.isAdded()) return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(f.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                f.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                MediaHelper.pickVideo(f, REQUEST_TAKE_VIDEO);
            }
        } else {
            MediaHelper.pickVideo(f, REQUEST_TAKE_VIDEO);
        }
    }
}
