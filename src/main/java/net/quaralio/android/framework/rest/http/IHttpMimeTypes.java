/*
 * MIME type string constants; interface fields are implicitly public, static and final.
 */
package net.quaralio.android.framework.rest.http;

public interface IHttpMimeTypes {
	static String JSON = "application/json";
	static String XML = "application/xml";
	static String JAVASCRIPT = "text/javascript";
	static String HTML = "text/html";
}
