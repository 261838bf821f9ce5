package net.quaralio.android.framework.rest.async_task;

import android.os.AsyncTask;

import net.quaralio.android.framework.rest.http.HttpRequest;
import net.quaralio.android.framework.rest.http.HttpRequestResult;
import net.quaralio.android.framework.rest.http.IHttpRequestRunner;

/**
 * @Purpose 
 * 
 *          The purpose of this class is to execute a request on a 
 *          non-UI thread, eliminating the possibility of Application Not 
 *          Responding dialogs being displayed. This is an abstract 
 *          implementation so it should be extended for more functional usages. 
 *           
 */
public abstract class HttpRequestTask extends AsyncTask<HttpRequest, Void, HttpRequestResult> {

	/**
	 * Every request submitted through this task is executed by this runner.
	 */
	private IHttpRequestRunner runner = null;
	
	public HttpRequestTask(IHttpRequestRunner runner){
		this.runner = runner;
	}
	
	@Override
	protected HttpRequestResult doInBackground(HttpRequest... request) {
		// Only the first request is run and any further ones are ignored; executing with no
		// request throws an index exception.
		return runHttpRequest(request[0], runner);
	}
	
	/**
	 * The callbacks do nothing here, so the result goes nowhere until a subclass overrides
	 * onPostExecute.
	 */
	@Override
	protected void onCancelled() {}

	@Override
	protected void onPostExecute(HttpRequestResult result) {}

	@Override
	protected void onPreExecute() {}
	
	/**
	 * This method runs the http request on the background thread.
	 * @param httpRequest - The httpRequest to run.
	 * @param runner - The runner that executes the request.
	 * @return The result of the http request. 
	 */
	protected HttpRequestResult runHttpRequest(HttpRequest httpRequest, IHttpRequestRunner runner) {
		// This is the hook subclasses can override; it runs on the background thread.
		return runner.runHttpRequest(httpRequest);
	}
}
