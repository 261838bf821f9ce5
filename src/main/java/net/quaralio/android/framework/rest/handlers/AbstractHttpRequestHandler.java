/*
 * Turns a finished HttpRequestResult into exactly one callback on an IHttpRequestListener, and
 * gives subclasses helper methods that notify that listener. Subclasses choose how and on which
 * thread a request runs. They call fireRequestStarting first and then hand the result to
 * informListenerOfResults. Every fire method does nothing when the listener is null, so callers
 * may pass a null listener here.
 */
package net.quaralio.android.framework.rest.handlers;

import net.quaralio.android.framework.rest.http.HttpRequestResult;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;

public abstract class AbstractHttpRequestHandler implements IHttpRequestHandler{

	/**
	 * Connection Error
	 */
	protected void fireConnectionErrorOccured(IHttpRequestListener listener) {
		if(listener != null)
			listener.requestConnectionErrorOccured();
	}

	/**
	 * Unexpected Response Error
	 */
	protected void fireGotUnexpectedResponse(IHttpRequestListener listener,
			String mimeTypeError) {
		if(listener != null)
			listener.requestGotUnexpectedResponse(mimeTypeError);

	}

	/**
	 * Got Error from API
	 */
	protected void fireRequestAPIErrorOccured(IHttpRequestListener listener,
			int statusCode, String apiError) {
		if(listener != null)
			listener.requestAPIErrorOccured(statusCode, apiError);		
	}

	/**
	 * Request Starting
	 */
	protected void fireRequestStarting(IHttpRequestListener listener){
		if(listener != null)
			listener.requestStarting();
	}

	/**
	 * Got Successful Response
	 */
	protected void fireRequestSuccess(IHttpRequestListener listener,	String returnedContent,
			String contentType) {
		if(listener != null)
			listener.requestSuccess(returnedContent, contentType);		
	}

	/**
	 * Timeout Error
	 */
	protected void fireRequestTimeoutErrorOccured(IHttpRequestListener listener) {
		if(listener != null)
			listener.requestTimeoutErrorOccured();
	}

	/**
	 * Simple method to call the appropriate listener with the appropriate message based on the Request Result
	 */
	protected void informListenerOfResults(HttpRequestResult results, IHttpRequestListener listener){
		
		// The order of checks matters. On a timeout the runner sets both the socket timeout and
		// the general error, and an unexpected response also sets the general error. hasError must
		// therefore be checked only after those two more specific cases.
		if(results.hasSocketTimeoutException()){
			fireRequestTimeoutErrorOccured(listener);
		}else if(results.hasUnexpectedResponseError()){
			fireGotUnexpectedResponse(listener, results.getUnexpectedResponseError().getMessage());
		}else if(results.hasError()){
			// Any remaining failure is reported as a connection error, including no network,
			// protocol errors and any other caught exception.
			fireConnectionErrorOccured(listener);
		}else if(results.getStatusCode() != 200 && results.getStatusCode() != 201){
			fireRequestAPIErrorOccured(listener, results.getStatusCode(), results.getReturnedContent());
		}else{
			fireRequestSuccess(listener, results.getReturnedContent(), results.getMimeType());
		}
	}
}
