/*
 * HTTP methods a request can use; the caching runner branches on these.
 */
package net.quaralio.android.framework.rest.http;

public enum IHttpRequestType {
	GET, POST, PUT, DELETE, HEAD
}
