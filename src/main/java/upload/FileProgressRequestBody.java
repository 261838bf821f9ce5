/*
 * Reuses the chunked copy and listener calls of ContentProgressRequestBody for a file on disk. The
 * resolver passed up is null, because only the replaced openInputStream uses it, and the listener
 * gets the file's Uri in its callbacks.
 */
package upload;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import listeners.UploadProgressListener;

/**
 * Sends a file from disk with the progress reporting of ContentProgressRequestBody.
 */
public class FileProgressRequestBody extends ContentProgressRequestBody {
    private final File file;

    public FileProgressRequestBody(File file, long length, String mimeType, String errorMessage,
                                   UploadProgressListener listener, boolean reportProgress) {
        super(null, Uri.fromFile(file), length, mimeType, errorMessage, listener, reportProgress);
        this.file = file;
    }

    @Override
    protected InputStream openInputStream() throws IOException {
        // A missing file throws FileNotFoundException, an IOException, so the parent reports it
        // through onUploadError.
        return new FileInputStream(file);
    }
}
