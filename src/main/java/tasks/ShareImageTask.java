/*
 * doInBackground gets the target file path first, then opens the image URL and copies the body
 * into that file. It returns the path on success, or null after any IOException. onPostExecute
 * reports only non-null paths, because failures have already been passed to onError.
 */
package tasks;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.CrashLogger;
import app.util.MediaHelper;
import callbacks.ShareCallback;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Gallery;

/**
 * Downloads a gallery image into a new picture file so it can be shared. The path goes to
 * onSuccess on the UI thread; a failure goes to onError from the background thread.
 */
public class ShareImageTask extends AsyncTask<Void, Void, String> {

    private final Activity activity;
    private final Gallery gallery;
    private final ShareCallback callback;

    public ShareImageTask(Activity activity, Gallery gallery, ShareCallback callback) {
        this.activity = activity;
        this.gallery = gallery;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String path = MediaHelper.createMediaFile(true);
            connection = (HttpURLConnection) new URL(gallery.getPublicFileName()).openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(path);
            try {
                // The body is copied in 8 KB chunks until read returns -1 at end of stream, and
                // only the bytes read each time are written.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed whether or not the copy fails, and an IOException from
                // the copy still reaches the catch below.
                output.close();
                input.close();
            }
            return path;
        } catch (IOException e) {
            CrashLogger.logException(e);
            callback.onError(activity.getString(R.string.something_went_wrong_please_try_again));
            return null;
        } finally {
            // Disconnect runs on both success and failure. connection stays null when the failure
            // happens before openConnection returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            callback.onSuccess(path);
        }
    }
}
