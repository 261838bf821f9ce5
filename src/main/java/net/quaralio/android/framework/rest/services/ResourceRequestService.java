/*
 * Runs one HttpRequest per ACTION_QUERY intent on the IntentService worker thread and reports back
 * through a ResultReceiver. The request, the runner and the receiver all arrive as intent extras;
 * the runner is taken as the Serializable interface, so any IHttpRequestRunner implementation can
 * be passed the same way. Without a network connection the runner is skipped and the result
 * carries an IOException instead of a response.
 */
package net.quaralio.android.framework.rest.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.IOException;

import net.quaralio.android.framework.rest.http.HttpRequest;
import net.quaralio.android.framework.rest.http.HttpRequestResult;
import net.quaralio.android.framework.rest.http.IHttpRequestRunner;
import net.quaralio.android.framework.rest.utils.NetworkUtil;

public class ResourceRequestService  extends IntentService {
	/**
	 * Bundle key under which the HttpRequestResult travels with STATUS_FINISHED.
	 */
	public static final String RESULTS = "results";
	public static final String ACTION_QUERY = "net.quaralio.android.framework.rest.QUERY";
	public static final String EXTRA_RECEIVER = "extra_receiver";
	public static final String EXTRA_REQUEST = "extra_request";
	public static final String EXTRA_RUNNER = "extra_runner";

	/**
	 * Result codes for ResultReceiver.send: 0 with an empty Bundle before the request runs, 1
	 * afterwards with the result.
	 */
	public static final int STATUS_STARTED = 0;
	public static final int STATUS_FINISHED = 1;

	public ResourceRequestService() {
		super("ResourceRequestService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent and any action other than ACTION_QUERY are both ignored.
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_QUERY.equals(action)) {
				runQuery(intent);
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	/**
	 * Overridable step; runQuery reaches it only when a network connection is present.
	 */
	protected HttpRequestResult runHttpRequest(HttpRequest request, IHttpRequestRunner httpRequestRunner) {
		return httpRequestRunner.runHttpRequest(request);
	}

	protected void runQuery(Intent intent) {
		// The request extra must be present because it is dereferenced below; the receiver is used
		// only when cancel-async-callbacks is off, and the runner only when there is a network.
		ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RECEIVER);
		
		HttpRequest request = (HttpRequest) intent.getSerializableExtra(EXTRA_REQUEST);
		IHttpRequestRunner httpRequestRunner = (IHttpRequestRunner) intent.getSerializableExtra(EXTRA_RUNNER);
	
	    // Default empty result, kept only in the no-network branch, where it receives the
	    // IOException.
	    HttpRequestResult result = new HttpRequestResult();
	    boolean hasNetworkConnection;
		Bundle bundle = new Bundle();
		
		// With cancel-async-callbacks on, nothing is sent. With it off, STATUS_STARTED is sent
		// first and STATUS_FINISHED follows, carrying the result.
		if (!request.isCancelAsyncCallbacksOn()) {
			resultReceiver.send(STATUS_STARTED, Bundle.EMPTY);
		}
		
    	// Checked once before running; a connection lost during the request is left to the runner
    	// to report.
    	hasNetworkConnection = NetworkUtil.hasNetworkConnection(this);
    	if(hasNetworkConnection) {
    		//run it
		    result = runHttpRequest(request, httpRequestRunner);
    	}else{
		    IOException e = new IOException("No Wifi/Network Connection?");
		    e.printStackTrace();
		    result.setError(e);
    	}
	    
	    if (!request.isCancelAsyncCallbacksOn()) {
		    // The result is carried as a Serializable value inside the Bundle.
		    bundle.putSerializable(RESULTS, result);			    
		    resultReceiver.send(STATUS_FINISHED, bundle);	
	    }
	    
	}

}
