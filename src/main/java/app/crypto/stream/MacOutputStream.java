package app.crypto.stream;

import java.io.OutputStream;

import org.bouncycastle.crypto.y_2;

/**
 * Written bytes go only to mac; nothing is forwarded or stored.
 */
public class MacOutputStream extends OutputStream {
    protected y_2 mac;

    public MacOutputStream(y_2 mac) { this.mac = mac; }

    @Override
    public void write(int b) { mac.update((byte) b); }

    @Override
    public void write(byte[] buf, int off, int len) { mac.update(buf, off, len); }
}
