package net.quaralio.android.framework.rest.handlers;

import net.quaralio.android.framework.rest.http.HttpRequest;
import net.quaralio.android.framework.rest.http.HttpRequestResult;
import net.quaralio.android.framework.rest.http.IHttpRequestRunner;

/**
 * A Very Simplistic Implementation of IHttpRequestHandler that will run a blocking call on the SAME THREAD this method is called.
 * 
 * This class should only be used on background threads.
 *
 */

public class HttpSynchronousRequestHandler extends AbstractHttpRequestHandler{

	public static HttpSynchronousRequestHandler createNew(){
		return new HttpSynchronousRequestHandler();
	}

	/**
	 * There is nothing to cancel, because runRequest has already returned before anyone could call
	 * this.
	 */
	@Override
	public void cancelRequest(){
		// Not Applicable for this IHttpRequestHandler
	}

	/**
	 * Blocks, and calls every listener method on the calling thread. The listener may be null; the
	 * runner may not.
	 */
	@Override
	public void runRequest(HttpRequest request, IHttpRequestListener listener, IHttpRequestRunner runner) {	

		fireRequestStarting(listener);

		HttpRequestResult results = runner.runHttpRequest(request);	
		informListenerOfResults(results, listener);
		
	}

}
