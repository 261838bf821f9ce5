/*
 * Discards written bytes and only feeds them into a digest, whose result finishDigest returns.
 */
package app.crypto.stream;

import java.io.OutputStream;

import org.bouncycastle.crypto.Digest;

public class DigestingOutputStream extends OutputStream {
    protected Digest digest;

    public DigestingOutputStream(Digest digest) { this.digest = digest; }

    public byte[] finishDigest() {
        byte[] result = new byte[digest.getDigestSize()];
        // Bouncy Castle's doFinal also resets the digest, so later writes start a fresh hash.
        digest.doFinal(result, 0);
        return result;
    }

    @Override
    public void write(int b) { digest.update((byte) b); }

    @Override
    public void write(byte[] buf, int off, int len) { digest.update(buf, off, len); }
}
