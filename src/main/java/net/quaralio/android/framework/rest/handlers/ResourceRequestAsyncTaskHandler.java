/*
 * Runs a request on an HttpRequestTask subclass. Its onPreExecute fires the starting callback and
 * its onPostExecute passes the result through informListenerOfResults. The handler keeps the task
 * it last created so that cancelRequest can reach it.
 */
package net.quaralio.android.framework.rest.handlers;

import net.quaralio.android.framework.rest.async_task.HttpRequestTask;
import net.quaralio.android.framework.rest.http.HttpRequest;
import net.quaralio.android.framework.rest.http.HttpRequestResult;
import net.quaralio.android.framework.rest.http.IHttpRequestRunner;

public class ResourceRequestAsyncTaskHandler extends AbstractHttpRequestHandler {

	/**
	 * Holds only the most recent task. A second runRequest replaces it, and after that
	 * cancelRequest reaches only the newer task.
	 */
	private RequestTask requestTask;

	public ResourceRequestAsyncTaskHandler(){
		super();
	}
	
	@Override
	public void cancelRequest(){
		if(requestTask != null){
			requestTask.cancel(false);
		}
	}

	@Override
	public void runRequest(HttpRequest request, IHttpRequestListener listener, IHttpRequestRunner runner) {
		// The request and listener are checked before any task is created, but the runner is not.
		if(request == null){
			throw new IllegalArgumentException("A null Request was passed.");
		}else if(listener == null){
			throw new IllegalArgumentException("A null IHttpRequestListener was passed.");
		}

		// Exceptions from creating or starting the task are printed and swallowed, and in that
		// case the listener gets no callback.
		try {
				requestTask = new RequestTask(runner, listener);
				requestTask.execute(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extension of the HttpRequestTask that 
	 * Fires Listener notification when the Task Starts and during onPostExecute
	 */
	private class RequestTask extends HttpRequestTask {

		IHttpRequestListener listener;
		
		private RequestTask(IHttpRequestRunner requestRunner,
				IHttpRequestListener listener) {
			super(requestRunner);
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			fireRequestStarting(listener);
		}

		@Override
		protected void onPostExecute(HttpRequestResult result) {
			informListenerOfResults(result, listener);
		}

	}

}
