/*
 * Starts camera capture and gallery pick flows, and loads images into ImageViews through Glide.
 * Capture creates an empty timestamped file first, passes its URI to the camera app through
 * EXTRA_OUTPUT, and returns the path so the caller can read the file once the request code comes
 * back. Pick methods request read-storage permission and then open a chooser whose result goes to
 * the calling Activity or Fragment. The load overloads feed two private loadImageInternal
 * variants, which differ in disk cache strategy and in whether they apply StringUtils.toHttps to
 * string URLs themselves.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.quaralio.android.R;

public class MediaHelper {
    private static final String tag = MediaHelper.class.getSimpleName();
    /**
     * Captured files go into a "Quaralio" subfolder of the shared public Pictures and Movies
     * directories. Both paths are resolved once, when the class loads.
     */
    public final static File picturesDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + "/Quaralio/");
    public final static File moviesDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES) + "/Quaralio/");

    /**
     * Fixed English chooser titles, used instead of string resources.
     */
    private static final CharSequence selectVideoTitle = "Select Video";
    private static final CharSequence selectPhotoTitle = "Select Photo";

    /**
     * Returns the path the camera is asked to write to, or null when the activity is null, no
     * camera app resolves the intent, or the file cannot be created. The result arrives in the
     * activity's onActivityResult under photoRequestCode.
     */
    public static String captureImage(Activity activity, int photoRequestCode) {
        if (activity == null) {
            return null;
        }

        String path = null;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // The file has to exist before launch because its URI is handed to the camera app
                // as the output target.
                path = createMediaFile(true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, path));

                activity.startActivityForResult(intent, photoRequestCode);
            } catch (IOException e) {
            }
        }

        return path;
    }

    /**
     * Same flow as the Activity version, but the result goes to the fragment.
     * fragment.getContext() is used without a null check, so the fragment must be attached.
     */
    public static String captureImage(Fragment fragment, int photoRequestCode) {
        if (fragment == null) {
            return null;
        }

        String path = null;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            try {
                path = createMediaFile(true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(fragment.getContext(), path));

                fragment.startActivityForResult(intent, photoRequestCode);
            } catch (IOException e) {
            }
        }

        return path;
    }

    /**
     * Requests READ_EXTERNAL_STORAGE with request code 10 when it is not granted. The request is
     * asynchronous, and the pick methods launch their chooser right after without waiting for the
     * answer.
     */
    private static void requestStoragePermission(Activity activity) {
        int hasStoragePermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!(hasStoragePermission == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        }
    }

    /**
     * Creates an empty file in the Quaralio pictures or movies folder and returns its absolute
     * path. The name is "JPEG_" or "MP4_", then a yyyyMMdd_HHmmss timestamp, then random digits
     * added by createTempFile, so two calls in the same second still get distinct files. If the
     * folder cannot be created, createTempFile throws IOException.
     */
    public static String createMediaFile(boolean isPicture) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix = (isPicture ? "JPEG_" : "MP4_") + timeStamp;
        File dir = isPicture ? picturesDir : moviesDir;

        if (!dir.exists()) {
            dir.mkdirs();
        }

        String suffix = (isPicture ? ".jpeg" : ".mp4");

        File mediaFile = File.createTempFile(prefix, suffix, dir);
        return mediaFile.getAbsolutePath();
    }

    /**
     * Sets the same single filter both as the intent type and in EXTRA_MIME_TYPES.
     */
    private static Intent createPickIntent(String mimeTypeFilter) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeTypeFilter);
        String[] mimeTypes = {mimeTypeFilter};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);;
        return intent;
    }

    public static Uri getUriForFile(Context context, String path) {
        if (Build.VERSION.SDK_INT > 23) {
            return FileProvider.getUriForFile(context, context.getResources().getString(R.string.file_provider_authority), new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * allowMultiple sets EXTRA_ALLOW_MULTIPLE, so the result may hold several URIs in a ClipData
     * instead of one in getData(). Results arrive under photoRequestCode.
     */
    public static void pickImage(Activity activity, int photoRequestCode, boolean allowMultiple) {
        requestStoragePermission(activity);
        Intent intent = MediaHelper.createPickIntent("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(Intent.createChooser(intent, selectPhotoTitle), photoRequestCode);
    }

    public static void pickImage(Fragment fragment, int photoRequestCode, boolean allowMultiple) {
        requestStoragePermission(fragment.requireActivity());
        Intent intent = MediaHelper.createPickIntent("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        fragment.startActivityForResult(Intent.createChooser(intent, selectPhotoTitle), photoRequestCode);
    }

    public static void pickVideo(Activity activity, int movieCode) {
        requestStoragePermission(activity);
        activity.startActivityForResult(Intent.createChooser(MediaHelper.createPickIntent("video/*"), selectVideoTitle), movieCode);
    }

    public static void pickVideo(Fragment fragment, int movieCode) {
        requestStoragePermission(fragment.requireActivity());
        fragment.startActivityForResult(Intent.createChooser(MediaHelper.createPickIntent("video/*"), selectVideoTitle), movieCode);
    }

    /**
     * The Uri overloads pass the Uri unchanged; the String overloads first rewrite it with
     * StringUtils.toHttps. All four use the AUTOMATIC cache path with no placeholder, and no_photo
     * is the default error image.
     */
    public static void loadImage(Context ctx, Uri uri, ImageView view) {
        MediaHelper.loadImageInternal(ctx, uri, view, R.drawable.no_photo, 0, null);
    }

    public static void loadImage(Context ctx, Uri uri, ImageView view, int errorImageId) {
        MediaHelper.loadImageInternal(ctx, uri, view, errorImageId, 0, null);
    }

    public static void loadImage(Context ctx, String uri, ImageView view) {
        MediaHelper.loadImageInternal(ctx, StringUtils.toHttps(uri), view, R.drawable.no_photo, 0, null);
    }

    public static void loadImage(Context ctx, String uri, ImageView view, int errorImageId) {
        MediaHelper.loadImageInternal(ctx, StringUtils.toHttps(uri), view, errorImageId, 0, null);
    }

    /**
     * Loads with a 60 s timeout and the AUTOMATIC disk cache, and does not rewrite URLs itself;
     * the String callers above do that before calling.
     */
    private static void loadImageInternal(Context ctx, Object uri, ImageView view, int errorImageId, int placeholderImageId, com.bumptech.glide.request.RequestListener<Drawable> listener) {
        AppComponentProvider.getAppComponent(ctx)
                .load(uri)
                .timeout(60 * 1000)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                .error(errorImageId)
                .placeholder(placeholderImageId)
                .listener(listener)
                .into(view);
    }

    /**
     * String sources go through StringUtils.toHttps, and any other object such as a Uri or
     * resource id is passed as is. The image is cropped to a circle, then to a square of
     * widthAndHeight dp converted to pixels, so 40 gives a 40 dp square. No placeholder is set,
     * and fullSizePlaceholderId is shown only if loading fails.
     */
    public static void loadImageResized(Context ctx, Object uri, ImageView view, int fullSizePlaceholderId, int widthAndHeight) {
        final String url = uri instanceof String ? StringUtils.toHttps((String) uri) : null;
        final com.bumptech.glide.load.MultiTransformation transformationOptions = new com.bumptech.glide.load.MultiTransformation<>(new jp.wasabeef.glide.transformations.CropCircleTransformation(), new jp.wasabeef.glide.transformations.CropTransformation(BadgeUtils.dipToPxNoContext((float) widthAndHeight), BadgeUtils.dipToPxNoContext((float) widthAndHeight)));

        AppComponentProvider.getAppComponent(ctx)
                .load(url != null ? url : uri)
                .timeout(60 * 1000)
                .apply(BitmapRequestOptions.ofTransformation(transformationOptions))
                .error(fullSizePlaceholderId)
                .into(view);
    }

    /**
     * Loads with no error image and no listener through the RESOURCE cache path.
     */
    public static void loadImageWithListener(Context ctx, Object uri, ImageView view) {
        MediaHelper.loadImageWithListener(ctx, uri, view, 0, null);
    }

    /**
     * Unlike the six-argument chain, this passes a caller-chosen placeholder and DiskCacheStrategy.RESOURCE instead
     * of DiskCacheStrategy.AUTOMATIC.
     */
    public static void loadImageResized2(Context ctx, Object uri, ImageView view, int errorImageId, int placeholderImageId) {
        MediaHelper.loadImageInternal(ctx, uri, view, errorImageId, placeholderImageId, null, com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
    }
    /**
     * The listener receives Glide's success and failure callbacks, and its return value decides
     * whether Glide still sets the image. Placeholder is fixed at 0.
     */
    public static void loadImageWithListener(Context ctx, Object uri, ImageView view, int errorImageId, com.bumptech.glide.request.RequestListener<Drawable> listener) {
        MediaHelper.loadImageInternal(ctx, uri, view, errorImageId, 0, listener, com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
    }

    /**
     * Unlike loadImage(ctx, String, view), this goes through the RESOURCE cache path and has no
     * error image unless the second overload supplies one.
     */
    public static void loadImage2(Context ctx, String uri, ImageView view) {
        MediaHelper.loadImageWithListener(ctx, uri, view, 0, null);
    }

    public static void loadImage2(Context ctx, String uri, ImageView view, int errorImageId) {
        MediaHelper.loadImageWithListener(ctx, uri, view, errorImageId, null);
    }

    /**
     * Rewrites string sources with StringUtils.toHttps and leaves other source types unchanged;
     * the caller chooses the disk cache strategy.
     */
    private static void loadImageInternal(Context ctx, Object uri, ImageView view, int errorImageId, int placeholderImageId, com.bumptech.glide.request.RequestListener<Drawable> listener, com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        final String url = uri instanceof String ? StringUtils.toHttps((String) uri) : null;
        AppComponentProvider.getAppComponent(ctx)
                .load(url != null ? url : uri)
                .timeout(60 * 1000)
                .diskCacheStrategy(strategy)
                .error(errorImageId)
                .placeholder(placeholderImageId)
                .listener(listener)
                .into(view);
    }

    /**
     * Same flow as captureImage but writes an .mp4 into the movies folder. The activity is used
     * without a null check, and null is returned when no camera app resolves or the file cannot be
     * created.
     */
    public static String captureVideo(Activity activity, int movieCode) {
        String path = null;

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                path = createMediaFile(false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, path));
                activity.startActivityForResult(intent, movieCode);
            } catch (IOException e) {
            }
        }

        return path;
    }

    /**
     * Fragment version; the result goes to the fragment, and fragment.getContext() must be
     * non-null.
     */
    public static String captureVideo(Fragment fragment, int movieCode) {
        String path = null;

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            try {
                path = createMediaFile(false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(fragment.getContext(), path));
                fragment.startActivityForResult(intent, movieCode);
            } catch (IOException e) {
            }
        }

        return path;
    }
}
