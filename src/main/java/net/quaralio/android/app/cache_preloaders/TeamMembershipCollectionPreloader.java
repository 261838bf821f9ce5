/*
 * A team-membership collection for cache preloading, built from a user id. It takes its request
 * handler from HttpSynchronousRequestHandler and changes the inherited cache policy for every
 * request type; QuaralioFullPreloader reads its resources to decide which teams to preload.
 */
package net.quaralio.android.app.cache_preloaders;

import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.framework.rest.cache.CachePolicy;
import net.quaralio.android.framework.rest.handlers.HttpSynchronousRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class TeamMembershipCollectionPreloader extends TeamMembershipCollection {
	private static final long serialVersionUID = -5058300298395846260L;

	public TeamMembershipCollectionPreloader(long userId) {
		super(userId);
	}
	
	/**
	 * Returns a new handler per call; QuaralioFullPreloader reads getResources() as soon as get()
	 * returns.
	 */
	@Override
	protected IHttpRequestHandler getRequestHandler() {
		return HttpSynchronousRequestHandler.createNew();
	};
	
	/**
	 * Reuses the parent's policy for the request type, then sets it to skip the cache read and to
	 * avoid the shared cache.
	 */
	@Override
	public CachePolicy getCachePolicy(IHttpRequestType requestType) {
		CachePolicy cp = super.getCachePolicy(requestType);
		cp.setShouldBypassCacheRead(true);
		cp.setShouldUseSharedCache(false);
		return cp;
	}
}
