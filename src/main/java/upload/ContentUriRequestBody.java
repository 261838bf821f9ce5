/*
 * A request body that copies the whole stream a ContentResolver opens for the Uri into the sink,
 * with no progress callbacks. The length and media type it reports are the ones passed in;
 * MediaType.parse gives null for a string it cannot parse.
 */
package upload;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Streams the content behind a Uri from the ContentResolver, with the length given by the caller.
 */
public class ContentUriRequestBody extends RequestBody {
    private final ContentResolver contentResolver;
    private final Uri uri;
    private final long length;
    private final String mimeType;

    public ContentUriRequestBody(ContentResolver contentResolver, Uri uri, long length, String mimeType) {
        this.contentResolver = contentResolver;
        this.uri = uri;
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
        // Each writeTo opens a new stream, so a second write starts again from the first byte.
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Cannot open " + uri);
        }
        Source source = Okio.source(inputStream);
        try {
            sink.writeAll(source);
        } finally {
            // Closing the okio source also closes the input stream it wraps, even when writeAll
            // throws.
            source.close();
        }
    }
}
