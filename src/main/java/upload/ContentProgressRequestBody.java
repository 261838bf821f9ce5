/*
 * Streams bytes from an input stream into an OkHttp sink in 8192-byte chunks and, when
 * reportProgress is set, a listener exists and the length is positive, sends a whole percentage
 * after each chunk. openInputStream is the one step a subclass changes, and writeTo calls it
 * afresh on each write. The stream is closed whether or not the copy fails, an IOException sends
 * onUploadError before being rethrown, and onUploadComplete follows only when the loop and flush
 * finish without one.
 */
package upload;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import listeners.UploadProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Streams the content behind a Uri and tells the listener the percentage sent, then that the
 * upload is complete. On a read or write failure the listener gets the error message given here.
 */
public class ContentProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;

    private final ContentResolver contentResolver;
    protected final Uri uri;
    private final long length;
    private final String mimeType;
    private final String errorMessage;
    private final UploadProgressListener listener;
    private final boolean reportProgress;

    public ContentProgressRequestBody(ContentResolver contentResolver, Uri uri, long length, String mimeType,
                                      String errorMessage, UploadProgressListener listener, boolean reportProgress) {
        this.contentResolver = contentResolver;
        this.uri = uri;
        this.length = length;
        this.mimeType = mimeType;
        this.errorMessage = errorMessage;
        this.listener = listener;
        this.reportProgress = reportProgress;
    }

    /**
     * Subclasses override this to read from another source. A null from the resolver becomes an
     * IOException, so the catch in writeTo reports it as an upload error.
     */
    protected InputStream openInputStream() throws IOException {
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Cannot open " + uri);
        }
        return inputStream;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mimeType);
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        InputStream inputStream = null;
        try {
            inputStream = openInputStream();
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // The length check keeps the division from dividing by zero, and min caps the
                // percentage at 100 when more bytes arrive than declared. With length 20000, reads
                // of 8192, 8192 and 3616 give 40, 81 and 100.
                if (reportProgress && listener != null && length > 0) {
                    listener.onProgress((int) Math.min(100, uploaded * 100 / length));
                }
            }
            sink.flush();
        } catch (IOException e) {
            if (listener != null) {
                listener.onUploadError(uri, errorMessage);
            }
            // Rethrown after the listener is told, so the call still fails.
            throw e;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        // Reached only when no exception left the try, so a failed upload never gets both
        // callbacks.
        if (listener != null) {
            listener.onUploadComplete(uri);
        }
    }
}
