package kdf;

import org.bouncycastle.crypto.DerivationParameters;

import asn1.ObjectIdentifier;

/**
 * Holds the values exactly as given. The getters return the stored arrays themselves.
 */
public class KdfParameters implements DerivationParameters {

	private ObjectIdentifier algorithm;
	private int keyBits;
	private byte[] otherInfo;
	private byte[] sharedSecret;

	public KdfParameters(ObjectIdentifier algorithm, int keyBits, byte[] sharedSecret, byte[] otherInfo) {
		this.algorithm = algorithm;
		this.keyBits = keyBits;
		this.sharedSecret = sharedSecret;
		this.otherInfo = otherInfo;
	}

	public ObjectIdentifier getAlgorithm()
	{
		return algorithm;
	}

	public byte[] getOtherInfo()
	{
		return otherInfo;
	}

	public int getKeyBits()
	{
		return keyBits;
	}

	public byte[] getSharedSecret()
	{
		return sharedSecret;
	}

}
