/*
 * init must be called first, as generateBytes reads the secret and info it stores. Output is
 * filled with whole digest blocks and then a final block cut to the remaining length. Each block
 * is hashed with a fresh big-endian counter starting at 1.
 */
package kdf;

import org.bouncycastle.crypto.DerivationFunction;
import org.bouncycastle.crypto.DerivationParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.params.KDFParameters;

/**
 * Derives bytes block by block by hashing a four-byte counter, the secret and the info.
 */
public class KdfGenerator implements DerivationFunction {

	private Digest digest;
	private int digestSize;
	private byte[] secret;
	private byte[] info;

	public KdfGenerator(Digest digest) {
		this.digest = digest;
		this.digestSize = digest.getDigestSize();
	}

	private void writeCounter(int counter, byte[] buf) {
		/*
		 * the counter is written big-endian into the first four bytes
		 */
		buf[0] = (byte) (counter >>> 24);
		buf[1] = (byte) (counter >>> 16);
		buf[2] = (byte) (counter >>> 8);
		buf[3] = (byte) (counter);
	}

	@Override
	public int generateBytes(byte[] out, int outOff, int len) {

		if (out.length - len < outOff) {
			throw new OutputLengthException("output buffer too small");
		}

		byte[] dig = new byte[digestSize];

		byte[] C = new byte[4];

		int counterBase = 1;

		int done = 0;

		digest.reset();

		// With a 32-byte digest and len 40, the loop writes one block with counter 1, then the
		// tail copies 8 bytes of the block with counter 2. With len 32 the loop is skipped and
		// counter 1 is used.
		if (len > digestSize) {
			for (int i = 0; i < len / digestSize; i++) {
				writeCounter(counterBase + i, C);
				digest.update(C, 0, C.length);
				digest.update(secret, 0, secret.length);
				digest.update(info, 0, info.length);
				digest.doFinal(dig, 0);
				System.arraycopy(dig, 0, out, outOff + done, digestSize);
				done += digestSize;
			}
		}

		if (done < len) {
			// done is a multiple of digestSize here, so done / digestSize + 1 is the next unused
			// counter.
			writeCounter(counterBase + done / digestSize, C);
			digest.update(C, 0, C.length);
			digest.update(secret, 0, secret.length);
			digest.update(info, 0, info.length);
			digest.doFinal(dig, 0);
			System.arraycopy(dig, 0, out, outOff + done, len - done);
		}

		return len;
	}

	@Override
	public void init(DerivationParameters param) {
		if (!(param instanceof KDFParameters))
			throw new IllegalArgumentException("KDF parameters required for generator");

		KDFParameters p = (KDFParameters) param;
		secret = p.getSharedSecret();
		info = p.getIV();
	}

}
