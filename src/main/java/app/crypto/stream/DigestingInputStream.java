/*
 * Passes an input stream through unchanged while feeding every byte actually returned by the
 * wrapped stream into a Bouncy Castle digest.
 */
package app.crypto.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.Digest;

public class DigestingInputStream extends FilterInputStream {
    protected Digest digest;

    public DigestingInputStream(InputStream source, Digest digest) {
        super(source);
        this.digest = digest;
    }

    @Override
    public int read() throws IOException {
        int i = in.read();
        // At end of stream read returns -1, which must not be hashed.
        if (i >= 0)
            digest.update((byte) i);
        return i;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int read = in.read(buf, off, len);
        // A count of 0 or -1 means no bytes arrived, so the digest is left alone.
        if (read > 0) {
            digest.update(buf, off, read);
        }
        return read;
    }
}
