/*
 * Runs an HttpRequest to a result; Serializable so it can travel as an Intent extra.
 */
package net.quaralio.android.framework.rest.http;

import java.io.Serializable;

public interface IHttpRequestRunner extends Serializable {
	HttpRequestResult runHttpRequest(HttpRequest request);
	
}
