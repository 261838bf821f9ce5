/*
 * An event collection for cache preloading that builds on PastEventsCollection with a team id and
 * member id. It takes its request handler from HttpSynchronousRequestHandler and changes the
 * inherited cache policy for every request type, the same way as the other preloader collections.
 */
package net.quaralio.android.app.cache_preloaders;

import net.quaralio.android.app.models.PastEventsCollection;
import net.quaralio.android.framework.rest.cache.CachePolicy;
import net.quaralio.android.framework.rest.handlers.HttpSynchronousRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class UnrespondedEventsCollectionPreloader extends PastEventsCollection {
	private static final long serialVersionUID = 942435900945856032L;

	public UnrespondedEventsCollectionPreloader(long teamId, long currentMemberId) {
		super(teamId, currentMemberId);
	}
	
	/**
	 * A fresh handler is created on every call; none is stored on the instance.
	 */
	@Override
	protected IHttpRequestHandler getRequestHandler() {
		return HttpSynchronousRequestHandler.createNew();
	};

	/**
	 * Gets the parent's policy for this request type, then sets it to bypass the cache read and to
	 * stay out of the shared cache before returning it.
	 */
	@Override
	public CachePolicy getCachePolicy(IHttpRequestType requestType) {
		CachePolicy cp = super.getCachePolicy(requestType);
		cp.setShouldBypassCacheRead(true);
		cp.setShouldUseSharedCache(false);
		return cp;
	}

}
