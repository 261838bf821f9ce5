/*
 * Shared constant naming the HTTP header for the user access token.
 */
package net.quaralio.android.app.utils;

public interface IConstants {

	public static final String ACCESS_TOKEN_HEADER_KEY = "HTTP-X-USER-ACCESS-TOKEN";

}
