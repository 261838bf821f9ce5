/*
 * A request body that copies a whole file into the sink through an okio source, with no progress
 * reporting. The length and media type come from the caller, and each writeTo opens the file anew
 * and closes the source even when the copy fails.
 */
package upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Sends a file from disk, with the length given by the caller.
 */
public class FileRequestBody extends RequestBody {
    private final File file;
    private final long length;
    private final String mimeType;

    public FileRequestBody(File file, long length, String mimeType) {
        this.file = file;
        this.length = length;
        this.mimeType = mimeType;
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
        // Opened before the try, so if the file cannot be opened there is no source to close.
        Source source = Okio.source(file);
        try {
            sink.writeAll(source);
        } finally {
            source.close();
        }
    }
}
