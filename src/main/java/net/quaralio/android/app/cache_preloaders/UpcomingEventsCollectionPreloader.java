package net.quaralio.android.app.cache_preloaders;

import net.quaralio.android.app.models.PastEventsCollection;
import net.quaralio.android.framework.rest.cache.CachePolicy;
import net.quaralio.android.framework.rest.handlers.HttpSynchronousRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class UpcomingEventsCollectionPreloader extends PastEventsCollection {
	private static final long serialVersionUID = 942435900945856032L;

	public UpcomingEventsCollectionPreloader(long teamId, long currentMemberId) {
		super(teamId, currentMemberId);
	}
	
	/**
	 * The synchronous handler makes get() part of the preloader's one-request-at-a-time sequence.
	 */
	@Override
	protected IHttpRequestHandler getRequestHandler() {
		return HttpSynchronousRequestHandler.createNew();
	};

	/**
	 * Keeps the inherited policy except for two flags: cached data is never read, and the shared
	 * cache is not used.
	 */
	@Override
	public CachePolicy getCachePolicy(IHttpRequestType requestType) {
		CachePolicy cp = super.getCachePolicy(requestType);
		cp.setShouldBypassCacheRead(true);
		cp.setShouldUseSharedCache(false);
		return cp;
	}

}
