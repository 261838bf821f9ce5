package net.quaralio.android.framework.rest.http;

import java.net.HttpURLConnection;
import java.util.Date;

import net.quaralio.android.framework.rest.cache.CacheSchema;
import net.quaralio.android.framework.rest.cache.ICache;
import net.quaralio.android.framework.rest.cache.ICachePolicy;
import net.quaralio.android.framework.rest.cache.MemCache;

/**
 * Runs requests through a delegate runner, answers GETs from the cache when the policy allows, and
 * updates or invalidates cache entries after 200 or 201 responses.
 */
public class HttpRequestRunnerWithCaching implements IHttpRequestRunner {
	private static final long serialVersionUID = 1491901567315048937L;
	
	//global pointer to an object that will actually run the requests
	IHttpRequestRunner httpRequestRunnerDelegate = HttpRequestRunner.createNewHttpRequestRunner();
	
	private HttpRequestRunnerWithCaching() {
		
	}
	
	public static HttpRequestRunnerWithCaching createNewHttpRequestRunner() {
		return new HttpRequestRunnerWithCaching();
	}
	
	/**
	 * Null dependant keys are skipped. The method returns true whatever each delete returns.
	 */
	private boolean deleteDependants(ICachePolicy cachePolicy) {
		ICache cache = getCache(cachePolicy);
		String cacheKey;
		
		for(String cacheKeyDependant: cachePolicy.getDependantCacheKeys()) {
			cacheKey = cacheKeyDependant;
			
			new StringBuilder().append("About to delete key ").append(cacheKey);
			
			if(cacheKey != null && cache.deleteKeys(cacheKey)) {
				new StringBuilder().append("Successfully deleted key: key = ").append(cacheKey);
			}else{
				new StringBuilder().append("There was a problem deleting key = ").append(cacheKey);
			}
				
		}
		
		return true;
	}

	/**
	 * For a shared-cache policy, this points the shared MemCache's main cache at this policy's
	 * cache on every call, so the shared instance follows whichever policy ran last.
	 */
	private ICache getCache(ICachePolicy cachePolicy) {
		ICache cache = cachePolicy.getCache();
		
		if (cachePolicy.shouldUseSharedCache()) {
			MemCache memCache = MemCache.getSharedCache();
			memCache.setMainCache(cache);
			
			return memCache;
		}else{
			return cache;
		}
		
	}

	/**
	 * Returns true only when the result was filled from a cached entry. A false return sends the
	 * request to the network.
	 */
	private boolean readCache(HttpRequest request, HttpRequestResult result) {
		String returnedContent;
		Date theExpiryDate;
		String theMimeType;
		StringBuilder theReturnedJSON;
		int theSchemaVersion;
		ICachePolicy cachePolicy = request.getCachePolicy();
		String cacheKey;
		
		if (cachePolicy == null) {
			return false;
		}
		
		ICache cache = getCache(cachePolicy);
		
		cacheKey = cachePolicy.getCacheKey();
		
		// This purge runs before the GET check. A policy with caching off can therefore clear its
		// key even when nothing is read.
		if (!cachePolicy.isCachingOn()) {
			if (cache.containsKey(cacheKey) && cachePolicy.shouldInvalidateCacheWhenCachingIsOff()) {
				cache.delete(cacheKey);
			}
			
			return false;
		}
		
		if (request.getRequestType() != IHttpRequestType.GET) {
			return false;
		}
		
		if (!validateInputsOnCacheRead(request)) {
			return false;
		}
		
		if (cachePolicy.shouldBypassCacheRead()) {
			return false;
		}

		if (request.getRequestType() == IHttpRequestType.GET) {
			new StringBuilder().append("Cache Key = ").append(cacheKey);
			
			//now let's get the content in the cache
			if (cache.containsKey(cacheKey)) {
				theReturnedJSON = new StringBuilder();
				
				//get the value stored in the cache
				if (cache.get(cacheKey, theReturnedJSON)) {
					//first check if we should return this cached response
					CacheSchema cacheSchema = CacheSchema.getCacheSchema();
					// All four values come from the same stored entry: payload, schema version,
					// MIME type and expiry date.
					StringBuilder theActualJSONStr = cacheSchema.getActualData(theReturnedJSON);
					theSchemaVersion = cacheSchema.getSchemaVersion(theReturnedJSON);
					theMimeType = cacheSchema.getMimeType(theReturnedJSON);
					theExpiryDate = cacheSchema.getExpiryDate(theReturnedJSON);
					
					new StringBuilder().append("Got Schema version from cache: ").append(theSchemaVersion);
					
					//test for schema version
					if(cachePolicy.shouldInvalidateCacheOnSchemaVersionChange()) {
						// Any mismatch, older or newer, counts as stale. The method returns false
						// whether or not the delete succeeded.
						if(cachePolicy.getCacheMetaData().getSchemaVersion() != theSchemaVersion) {
							//delete the cache entry to ensure in the future that just testing the cache key will return false
							if(cache.delete(cacheKey)) {
								new StringBuilder().append("Invalidated Cache entry due to schema change. Cached Schema Version = ").append(theSchemaVersion)
									.append(", Current Schema Version = ").append(cachePolicy.getCacheMetaData().getSchemaVersion());
							}
							
							return false;
						}
					}
					
					//test it for expiry date
					if(cachePolicy.shouldInvalidateAfterExpiryDate()) {
						new StringBuilder().append("Got Expiry date from cache: ").append(theExpiryDate);
						
						//get the current date
						Date theCurrentDate = new Date();
						new StringBuilder().append("Now is: ").append(theCurrentDate);

						// Date.after is strict, so the entry is still served at the exact expiry
						// instant.
						if(theCurrentDate.after(theExpiryDate)) {
							cache.delete(cacheKey);
							return false;
						}
					}
					
					// A cache hit is reported as 200, whatever status the original response had.
					result.setStatusCode(HttpURLConnection.HTTP_OK);
					returnedContent = theActualJSONStr.toString();
					result.setReturnedContent(returnedContent);
					result.setMimeType(theMimeType);
					
					//that returned content is cached, let's return true
					return true;
				}	
			}			
		}
		
		return false;
	}

	/**
	 * Only 200 and 201 get past the status check. Dependants are invalidated before the caching-on
	 * check, so writes still clear dependant keys when caching is off for this key.
	 */
	private boolean updateCacheOnSuccess(HttpRequest request, HttpRequestResult result) {
		ICachePolicy cachePolicy = null;
		String cacheKey;
		ICache cache;
		
		if (!validateInputsOnCacheWrite(request)) {
			return false;
		}
		
		cachePolicy = request.getCachePolicy();
		cache = getCache(cachePolicy);
		cacheKey = cachePolicy.getCacheKey();
		
		IHttpRequestType theRequestMis = request.getRequestType();
		
		//first few lines deal exclusively with caching dependants no matter whether we cache the data or not.
		if (result.getStatusCode() == HttpURLConnection.HTTP_OK || result.getStatusCode() == HttpURLConnection.HTTP_CREATED) {
			
			if (theRequestMis != IHttpRequestType.GET) {
				//this is not a GET, meaning something was written so we should clear cache dependencies should the policy want it
				if (theRequestMis == IHttpRequestType.POST) {
					if(cachePolicy.shouldInvalidateCacheDependantsAfterSuccessfulPOST()) {
						deleteDependants(cachePolicy);
					}
				}else if (theRequestMis == IHttpRequestType.PUT) {
					if(cachePolicy.shouldInvalidateCacheDependantsAfterSuccessfulPUT()) {
						deleteDependants(cachePolicy);
					}
					
				}else if (theRequestMis == IHttpRequestType.DELETE) {
					if(cachePolicy.shouldInvalidateCacheDependantsAfterSuccessfulDELETE()) {
						deleteDependants(cachePolicy);
					}
				}
				
			}
			
		}else {
			return false;
		}
		
		//Now for the regular rules for caching including write, delete & update
		
		//first check if caching or not
		if (!cachePolicy.isCachingOn()) {
			//test to see if we need to purge the data from the cache
			if (cache.containsKey(cacheKey) && cachePolicy.shouldInvalidateCacheWhenCachingIsOff()) {
				cache.delete(cacheKey);
			}
			
			//can't do anymore safe processing for this request so lets return
			return false;
		}
		
		//test if caching policy wants us to do anything
		if (theRequestMis == IHttpRequestType.GET) {
			
			//lets only cache if server doesn't say not to. if it says not to, lets make sure we clean up our own cache also
			if (!result.getServerCacheControlFlag()) {
				// A set server cache-control flag means the response must not be cached.
				return writeDataToCache(request, result);
			}else{
				//lets see if we should purge our own cache because server has requested so
				if (cache.containsKey(cacheKey) && cachePolicy.shouldInvalidateCacheWhenCachingIsOff()) {
					cache.delete(cacheKey);
				}
			}

			
		}else if (theRequestMis == IHttpRequestType.POST) {
			if (cachePolicy.shouldUpdateCacheAfterSuccessfulPOST()) {
			}

		}else if (theRequestMis == IHttpRequestType.PUT) {
			// Invalidation takes precedence when a policy asks for both invalidate and update
			// after PUT.
			if(cachePolicy.shouldInvalidateCacheAfterSuccessfulPUT()) {
				return cache.delete(cacheKey);
			}else if (cachePolicy.shouldUpdateCacheAfterSuccessfulPUT()) {
				return CacheSchema.getCacheSchema().writeEntry(cache, cachePolicy.getCacheMetaData(), result);
			}

		}else if (theRequestMis == IHttpRequestType.DELETE) {
				// When caching is on, a successful DELETE always removes this request's own key.
				return cache.delete(cacheKey);
		}
		
		// HEAD, and POST without any write above, reach this point and leave the entry untouched.
		return false;
	}

	/**
	 * A read needs a policy, a cache key and a resolvable cache. A write needs only the policy and
	 * the cache.
	 */
	private boolean validateInputsOnCacheRead(HttpRequest request) {
		ICache cache;
		ICachePolicy cachePolicy;
		cachePolicy = request.getCachePolicy();
		
		if (cachePolicy == null) {
			return false;
		}
		
		cache = getCache(cachePolicy);
		
		if (cachePolicy.getCacheKey() == null) {
			return false;
		}
		
		if(cache == null){
			return false;
		}
		
		return true;
	}

	private boolean validateInputsOnCacheWrite(HttpRequest request) {
		ICachePolicy cachePolicy;
		ICache cache;
		cachePolicy = request.getCachePolicy();
		
		if(cachePolicy == null) {
			return false;
		}
		
		cache = getCache(cachePolicy);
		
		
		if(cache == null){
			return false;
		}
		
		return true;
	}


	private boolean writeDataToCache(HttpRequest request, HttpRequestResult result) {
		ICachePolicy cachePolicy = request.getCachePolicy();
		ICache cache = getCache(cachePolicy);
		
		// Empty content is skipped unless the policy allows caching empty data.
		if (!cachePolicy.shouldCacheEmptyData() && result.getReturnedContent().length() == 0) {
			return false;
		}
		
		return CacheSchema.getCacheSchema().writeEntry(cache, cachePolicy.getCacheMetaData(), result);
	}
	
	/**
	 * Cache misses and non-GET requests go to the delegate. The cache is then updated only if the
	 * response has no error and its MIME type matches any requested content-type.
	 */
	@Override
	public HttpRequestResult runHttpRequest(HttpRequest request) {
		//The flow is as follows:
		//In the case of GET, first the cache will be checked for the given policy. If cached, that will be returned.
		//Otherwise the request goes to the network and the cache is updated according to the policy.
		
		HttpRequestResult result;
		IHttpRequestType theRequestMis = request.getRequestType();
		ICachePolicy cachePolicy;
		
		// readCache fills this result on a hit. On a miss it is replaced by the delegate's result.
		result = new HttpRequestResult();
		cachePolicy = request.getCachePolicy();
				
		//here we are testing if we have a GET request and that there is a cache policy set. For every other case we just check if the data should be cached.
		if (theRequestMis == IHttpRequestType.GET && cachePolicy != null) {
			new StringBuilder().append("About to check cache with cache policy: ").append(cachePolicy);
			
			boolean wasRequestCached = readCache(request, result);

			if (wasRequestCached) {
				return result;
			}
		}
		
		//let's make the actual request
		result = httpRequestRunnerDelegate.runHttpRequest(request);
		
		//if the response mime type differs from the requested content-type we don't want to cache it as it may be an error message
		if (request.getHeaders().containsKey("content-type")) {
			String theReferencedContentType = request.getHeaders().get("content-type");
			
			// This is an exact string match. For example, "application/json; charset=utf-8" does
			// not match "application/json", and no cache update runs, including dependant
			// invalidation.
			if (!theReferencedContentType.equals(result.getMimeType())) {
				new StringBuilder().append("Cache Will Not be Updated due to an unexpected mime type of ").append(result.getMimeType())
					.append(". We are only caching ").append(theReferencedContentType).append(" mime types ").append(" as per cache policy.");
				return result;
			}
		}
		
		
		//check if the request was successful
		if (!result.hasError()) {
			//yes it does not have any errors so handle the data
			//first check if caching needs to be done 
			updateCacheOnSuccess(request, result);			
		}
		
		return result;
	}

}
