/*
 * Builds one string by joining four pieces, each of which is Base64-decoded twice.
 */
package app.util;

import android.util.Base64;

public class ConfigValues {
	private static String decodeBase64Layer(String encodedToken) {
		// The first pass yields bytes that are again Base64 text. The second pass decodes those,
		// and the platform charset turns the result into a string.
		final byte[] obfuscatedValue = Base64.decode(encodedToken, Base64.DEFAULT);
		return new String(Base64.decode(obfuscatedValue, Base64.DEFAULT));
	}

	public static String getConfigValue() {
		StringBuilder genuine = new StringBuilder();
		genuine.append(decodeBase64Layer(""));
		genuine.append(decodeBase64Layer(""));
		genuine.append(decodeBase64Layer(""));
		genuine.append(decodeBase64Layer(""));
		return genuine.toString();
	}
}
