/*
 * A past-events collection used for cache preloading: the constructor passes the team id and
 * member id to PastEventsCollection, the request handler comes from HttpSynchronousRequestHandler,
 * and the inherited cache policy is changed for every request type.
 */
package net.quaralio.android.app.cache_preloaders;

import net.quaralio.android.app.models.PastEventsCollection;
import net.quaralio.android.framework.rest.cache.CachePolicy;
import net.quaralio.android.framework.rest.handlers.HttpSynchronousRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class PastEventsCollectionPreloader extends PastEventsCollection {
	private static final long serialVersionUID = 942435900945856032L;

	public PastEventsCollectionPreloader(long teamId, long currentMemberId) {
		super(teamId, currentMemberId);
	}
	
	/**
	 * Each call returns a newly created handler; nothing is cached in the instance.
	 */
	@Override
	protected IHttpRequestHandler getRequestHandler() {
		return HttpSynchronousRequestHandler.createNew();
	};

	/**
	 * Takes the parent's policy for the given request type and sets two flags on it: skip the
	 * cache read, and keep out of the shared cache.
	 */
	@Override
	public CachePolicy getCachePolicy(IHttpRequestType requestType) {
		CachePolicy cp = super.getCachePolicy(requestType);
		cp.setShouldBypassCacheRead(true);
		cp.setShouldUseSharedCache(false);
		return cp;
	}

}
