/*
 * Hands each request to a service through an intent. The intent carries the request, the runner
 * and a ResourceResultReceiver. The service reports back through that receiver, and
 * onReceiveResult turns a finished result into listener callbacks. The listener and receiver are
 * fields, so one handler instance follows only its latest runRequest call.
 */
package net.quaralio.android.framework.rest.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.http.HttpRequest;
import net.quaralio.android.framework.rest.http.HttpRequestResult;
import net.quaralio.android.framework.rest.http.IHttpRequestRunner;
import net.quaralio.android.framework.rest.services.ResourceRequestService;
import net.quaralio.android.framework.rest.services.ResourceResultReceiver;

public class ResourceRequestIntentServiceHandler extends AbstractHttpRequestHandler implements ResourceResultReceiver.Receiver {

	// Receiver the service sends its results back to
	private ResourceResultReceiver receiver;
	private IHttpRequestListener listener;

	// Application context used to start the service
	private Context context;

	public ResourceRequestIntentServiceHandler(){
		super();
		// The context is read once, at construction. RequestManager must already hold its app
		// context before a handler is created.
		context = RequestManager.getInstance().getAppContext();
	}

	@Override
	public void cancelRequest() {
		// Not Implemented
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		StringBuilder buff = new StringBuilder();
		buff.append("onReceiveResult Called. ");
		buff.append("Result code = " + resultCode);

		// Any result code other than STATUS_FINISHED is ignored, so the listener gets nothing for
		// it.
		if (resultCode == ResourceRequestService.STATUS_FINISHED) {
			// The result is read back from the bundle under the key "results".
			HttpRequestResult results = (HttpRequestResult) resultData.getSerializable("results");
			informListenerOfResults(results, listener);
		}

	}

	@Override
	public void runRequest(HttpRequest request, IHttpRequestListener listener,	IHttpRequestRunner runner) {

		// Overwrites any earlier listener, so a reply from an earlier request would go to this new
		// listener.
		this.listener = listener;

		// Create Receiver to listen to Results
		receiver = new ResourceResultReceiver(new Handler());
		// Results come back to this object. The no-argument Handler binds to the Looper of the
		// calling thread, so runRequest needs a thread that has a Looper, and callbacks run on
		// that thread.
		receiver.setReceiver(this);

		// Create Intent
		Intent intent = new Intent("net.quaralio.android.framework.rest.QUERY");

		// Add Intent Extras
		intent.putExtra("extra_request", request);
		// These values travel as intent extras. HttpRequest is Serializable and its context field
		// is transient, so the context does not travel with it.
		intent.putExtra("extra_receiver", receiver);
		intent.putExtra("extra_runner", runner);
		// Restricts the implicit action to this app's own package.
		intent.setPackage(QuaralioApplication.getAppContext().getPackageName());

		// Start Service
		fireRequestStarting(listener);
		// The starting callback fires before the service is asked to start.
		context.startService(intent);
	}

}
