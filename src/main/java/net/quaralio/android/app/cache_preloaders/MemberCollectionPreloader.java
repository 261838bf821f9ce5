/*
 * A member collection used for cache preloading: it keeps the parent's team and member setup,
 * takes its request handler from HttpSynchronousRequestHandler, and changes the inherited cache
 * policy for every request type it is asked about.
 */
package net.quaralio.android.app.cache_preloaders;

import net.quaralio.android.app.models.MemberCollection;
import net.quaralio.android.framework.rest.cache.CachePolicy;
import net.quaralio.android.framework.rest.handlers.HttpSynchronousRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class MemberCollectionPreloader extends MemberCollection {
	private static final long serialVersionUID = 5416996724140899695L;

	public MemberCollectionPreloader(long teamId, long currentMemberId) {
		super(teamId, currentMemberId);
	}
	
	/**
	 * A new handler is created on each call instead of being kept in a field.
	 */
	@Override
	protected IHttpRequestHandler getRequestHandler() {
		return HttpSynchronousRequestHandler.createNew();
	};
	
	/**
	 * Starts from the parent's policy for this request type, then sets it to skip the cache read
	 * and not to use the shared cache.
	 */
	@Override
	public CachePolicy getCachePolicy(IHttpRequestType requestType) {
		CachePolicy cp = super.getCachePolicy(requestType);
		cp.setShouldBypassCacheRead(true);
		cp.setShouldUseSharedCache(false);
		return cp;
	}

}
