package listeners;

import android.net.Uri;

/**
 * Progress of a file upload, in percent, and its end.
 */
public interface UploadProgressListener {

    void onProgress(int percentage);

    void onUploadComplete(Uri uri);

    void onUploadError(Uri uri, String error);
}
