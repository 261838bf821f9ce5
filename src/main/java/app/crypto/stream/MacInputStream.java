/*
 * Passes an input stream through unchanged while feeding each byte returned by the wrapped stream
 * into a Bouncy Castle MAC.
 */
package app.crypto.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.Mac;

public class MacInputStream extends FilterInputStream {
    protected Mac mac;

    public MacInputStream(InputStream source, Mac mac) {
        super(source);
        this.mac = mac;
    }

    @Override
    public int read() throws IOException {
        int i = in.read();
        if (i >= 0)
            mac.update((byte) i);
        return i;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int read = in.read(buf, off, len);
        // A zero-byte read passes a zero length to the MAC. The end-of-stream value -1 is
        // excluded.
        if (read >= 0) {
            mac.update(buf, off, read);
        }
        return read;
    }
}
