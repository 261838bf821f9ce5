/*
 * Declares a handler that runs a request through a given runner and reports the outcome to a
 * listener: start, success, API error, unexpected response, connection failure or timeout.
 */
package net.quaralio.android.framework.rest.http;

public interface IHttpRequestHandler {
	void runRequest(HttpRequest request, IHttpRequestListener requestReceiver, IHttpRequestRunner requestRunner);
	void cancelRequest();
	
	public interface IHttpRequestListener {
		void requestStarting();
		void requestSuccess(String theJSON, String theMimeType);
		void requestAPIErrorOccured(int statusCode, String messageReceivedFromServer);
		void requestGotUnexpectedResponse(String message);
		void requestConnectionErrorOccured();
		void requestTimeoutErrorOccured();
	}
	
	
}
