/*
 * Runs cache maintenance jobs on the IntentService worker thread, one intent at a time, chosen by
 * the intent's action. Clear, refresh and preload read their inputs from Serializable extras (a
 * cache or a preloader) plus an optional debug flag that, when set, posts a Toast through a
 * Handler so the message is shown off the worker thread. Refresh walks the meta data of every
 * cached entry and re-fetches each stored URL with a throwaway Resource whose policy keeps caching
 * on but skips the cache read. Clearing goes through the shared MemCache after wiring the given
 * cache into it.
 */
package net.quaralio.android.framework.rest.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import net.quaralio.android.framework.rest.cache.CachePolicy;
import net.quaralio.android.framework.rest.cache.CacheSchema;
import net.quaralio.android.framework.rest.cache.ICache;
import net.quaralio.android.framework.rest.cache.MemCache;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.handlers.HttpSynchronousRequestHandler;
import net.quaralio.android.framework.rest.http.HttpRequest;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestType;
import net.quaralio.android.framework.rest.preloaders.IResourceCachePreloader;
import net.quaralio.android.framework.rest.utils.NetworkUtil;

public class CacheService extends IntentService {
	/**
	 * Action strings matched in onHandleIntent; the sender sets one of them as the Intent's
	 * action.
	 */
	public static final String ACTION_CLEAR_CACHE = "net.quaralio.android.framework.rest.cache.CLEAR_CACHE";
	public static final String ACTION_REFRESH_CACHE = "net.quaralio.android.framework.rest.cache.REFRESH_CACHE";
	public static final String ACTION_PRELOAD_CACHE = "net.quaralio.android.framework.rest.cache.PRELOAD_CACHE";
	public static final String ACTION_PRINT_CACHE_STATS = "net.quaralio.android.framework.rest.cache.PRINT_CACHE_STATS";

	/**
	 * Extra keys: the preloader and the cache go in as Serializable objects, the debug flag as a
	 * boolean that defaults to false when absent.
	 */
	public static final String EXTRA_PRELOADER = "extra_preloader";
	public static final String EXTRA_CACHE = "extra_cache";
	public static final String EXTRA_SHOW_DEBUG_MESSAGES = "extra_show_debug_messages";

	/**
	 * Created while the service object is constructed, which Android does on the main thread, so
	 * Runnables posted here run there and not on the worker thread that handles intents; every
	 * Toast goes through it.
	 */
	Handler handler = new Handler();
	
	public CacheService() {
		// The name is handed to IntentService, which uses it for its worker thread.
		super("CacheService");
	}

	/**
	 * A missing cache extra ends the job quietly, with no Toast even when debug messages are on.
	 */
	protected void clearCache(Intent intent) {
		ICache cache = (ICache) intent.getSerializableExtra(EXTRA_CACHE);
		boolean showDebugMessages = intent.getBooleanExtra(EXTRA_SHOW_DEBUG_MESSAGES, false);

		if (cache == null) {
			return;
		}

		runClearCache(cache, showDebugMessages);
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
		String action = intent.getAction();
		
		if (ACTION_CLEAR_CACHE.equals(action)) {
			clearCache(intent);
		} else if (ACTION_REFRESH_CACHE.equals(action)) {
			refreshCache(intent);
		} else if (ACTION_PRELOAD_CACHE.equals(action)) {
			preloadCache(intent);
		} else if (ACTION_PRINT_CACHE_STATS.equals(action)) {
			//cache stats are not printed from here
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * The network check comes first, so with no connection the preloader extra is never read and
	 * only the no-network Toast can appear.
	 */
	protected void preloadCache(Intent intent) {
		boolean showDebugMessages = intent.getBooleanExtra(EXTRA_SHOW_DEBUG_MESSAGES, false);
		
		if (!NetworkUtil.hasNetworkConnection(this)) {
			// The exception is built only to print a stack trace; it is never thrown.
			new IOException("No NetworkConnection? Preload Stopped")
				.printStackTrace();

			if(showDebugMessages) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CacheService.this, "The Cache was not loaded as there appears to be a no wifi/network connection", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return;
		}
		
		IResourceCachePreloader preloader = (IResourceCachePreloader) intent.getSerializableExtra(EXTRA_PRELOADER);

		// A missing preloader ends the job with no Toast.
		if (preloader == null) {
			return;
		}

		//run the preloader implementation
		boolean result = preloader.run();
		
		// run() executes on the worker thread; its boolean only picks the success or failure
		// Toast, and either is shown only when the debug flag is set.
		if(result) {
			if(showDebugMessages ) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CacheService.this, "The Cache was loaded successfully", Toast.LENGTH_LONG).show();
					}
				});
			}
		}else{
			if(showDebugMessages) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CacheService.this, "There was a problem loading the cache", Toast.LENGTH_LONG).show();
					}
				});
			}	
		}
	}

	/**
	 * Prints the given cache's stats and then the shared MemCache's; a missing cache extra skips
	 * both.
	 */
	protected void printCacheStats(Intent intent) {
		ICache cache = (ICache) intent.getSerializableExtra(EXTRA_CACHE);

		if (cache == null) {
			return;
		}

		cache.printCacheStats();
		MemCache.getSharedCache().printCacheStats();
	}

	/**
	 * Unlike clearing, the network is checked before the cache is null-checked, so with no
	 * connection the debug Toast appears even if no cache was passed.
	 */
	protected void refreshCache(Intent intent) {
		ICache cache = (ICache) intent.getSerializableExtra(EXTRA_CACHE);
		boolean showDebugMessages = intent.getBooleanExtra(EXTRA_SHOW_DEBUG_MESSAGES, false);
		
		if (!NetworkUtil.hasNetworkConnection(this)) {
			new IOException("No Network Connection? Cache Refresh Stopped")
			.printStackTrace();
			
			if(showDebugMessages) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CacheService.this, "The Cache was not refreshed as there appears to be a no wifi/network connection", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return;
		}
		
		if (cache == null) {
			return;
		}

		//get the meta data of every cached entry, each entry being a unique resource/url
		
		ArrayList<CacheSchema.CacheMetaDataItem> params = CacheSchema.getCacheSchema().getMetaDataForAllCachedEntries(cache);
		
		// No cached entries means no requests and no success Toast, even with debug on.
		if(params.size() == 0)
			return;

		String getUrl, cacheKey;
		// Each item gives the URL the entry was fetched from and its key; both go into a temporary
		// Resource so the request is issued under the entry's own cache key.
		for (CacheSchema.CacheMetaDataItem cacheMetaDataItem : params) {
			getUrl = cacheMetaDataItem.getGetUrl();
			cacheKey = cacheMetaDataItem.getCacheKey();
	
			new StringBuilder().append("About to queue refresh cache for URL: ").append(getUrl).append(" and cache key: ").append(cacheKey);
			// A new Resource per entry; its overridden request, policy and handler below govern
			// this call.
			new RefreshCacheTempResource(getUrl, cacheKey).get();
			
			//we sleep the thread so that it doesn't send back-to-back requests to the webservice
			try {
				// Fixed 200 ms pause after each entry, so the loop adds about n × 200 ms: 50
				// entries wait 10 seconds in total.
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// The success Toast follows the loop whatever each individual fetch returned.
		if(showDebugMessages) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CacheService.this, "The Cache refreshed successfully", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Sets the given cache as the shared MemCache's main cache, the same wiring the caching runner
	 * uses for shared-cache policies, then calls deleteAll on the MemCache; a false result shows
	 * nothing.
	 */
	protected void runClearCache(ICache cache, boolean showDebugMessages) {
		MemCache memCache = MemCache.getSharedCache();
		memCache.setMainCache(cache);
		
		if (memCache.deleteAll()) {
			if(showDebugMessages) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CacheService.this, "The Cache was cleared successfully", Toast.LENGTH_LONG).show();
					}
				});
			}	
		}
		
	}
	
	/**
	 * Throwaway Resource for one cached entry: it requests the stored URL under the stored key,
	 * forces caching on while bypassing the cache read so the caching runner always goes to the
	 * network, and ignores the body in updateFromJSON.
	 */
	class RefreshCacheTempResource extends Resource{
		String url;
		String cacheKey;
		
		RefreshCacheTempResource(String url, String cacheKey) {
			this.url = url;
			this.cacheKey = cacheKey;
		}
		
		@Override
		protected HttpRequest buildRequest(IHttpRequestType httpRequestType) {
			// On top of the base request, async callbacks are cancelled and both socket and
			// connection timeouts are set to 60000 ms, one minute.
			HttpRequest request =  super.buildRequest(httpRequestType);
			request.setCancelAsyncCallbacks(true);
			request.setSocketTimeout(60000);
			request.setConnectionTimeout(60000);
			return request;
		}

		@Override
		protected String getCacheKey(IHttpRequestType httpRequestType) {
			return cacheKey;
		}

		@Override
		public CachePolicy getCachePolicy(IHttpRequestType httpRequestType) {
			// Starts from the base policy and overrides two flags: caching on, so the caching
			// runner does not stop before its write path, and cache read bypassed, so a stored
			// entry is never returned in place of a fresh response.
			CachePolicy cache = super.getCachePolicy(httpRequestType);
			cache.setCachingOn(true);
			cache.setShouldBypassCacheRead(true);
			return cache;
		}

		@Override
		protected IHttpRequestHandler getRequestHandler() {
			return HttpSynchronousRequestHandler.createNew();
		}

		@Override
		public String getRequestURL(IHttpRequestType httpRequestType) {
			return url;
		}

		@Override
		public boolean updateFromJSON(String theJSON) {
			// Returns true without reading the JSON; this resource keeps nothing from the
			// response.
			return true;
		}
		
	}

}
