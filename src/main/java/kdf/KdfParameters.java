/*
 * Holds an algorithm identifier, a key size in bits, a shared secret and other info, all set once
 * in the constructor. The arrays are stored and returned as the same references, so a caller
 * changing them changes this object.
 */
package kdf;

import org.bouncycastle.crypto.DerivationParameters;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class KdfParameters implements DerivationParameters {

	private ASN1ObjectIdentifier algorithm;
	private int keyBits;
	private byte[] otherInfo;
	private byte[] sharedSecret;

	public KdfParameters(ASN1ObjectIdentifier algorithm, int keyBits, byte[] sharedSecret, byte[] otherInfo) {
		this.algorithm = algorithm;
		this.keyBits = keyBits;
		this.sharedSecret = sharedSecret;
		this.otherInfo = otherInfo;
	}

	public ASN1ObjectIdentifier getAlgorithm()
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
