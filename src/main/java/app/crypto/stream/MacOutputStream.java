/*
 * Feeds written bytes into a MAC without storing them. The caller reads the result from the Mac it
 * supplied.
 */
package app.crypto.stream;

import java.io.OutputStream;

import org.bouncycastle.crypto.Mac;

public class MacOutputStream extends OutputStream {
    protected Mac mac;

    public MacOutputStream(Mac mac) { this.mac = mac; }

    @Override
    public void write(int b) { mac.update((byte) b); }

    @Override
    public void write(byte[] buf, int off, int len) { mac.update(buf, off, len); }
}
