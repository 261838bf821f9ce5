/*
 * Resource whose requests all go through the handler from HttpSynchronousRequestHandler.createNew
 * instead of the RequestManager's handler.
 */
package net.quaralio.android.framework.rest.core;

import net.quaralio.android.framework.rest.handlers.HttpSynchronousRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;

public class SynchronousResource extends Resource{

	@Override
	protected IHttpRequestHandler getRequestHandler() {
		return HttpSynchronousRequestHandler.createNew();
	}



}
