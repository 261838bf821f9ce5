/*
 * Central configuration for a REST client layer, kept in one lazily created instance: the base
 * URL, timeouts, headers, routes that map a resource class and request type to a URL pattern,
 * per-class caching rules and dependent cache keys, and the classes used to build request
 * handlers, cache preloaders and the shared cache. Cache upkeep is driven by intents with clear,
 * refresh, preload and print-stats actions. These are either sent at once through startService or
 * scheduled as repeating AlarmManager alarms through PendingIntents. setAppContext must be called
 * before any method that builds an intent, touches AlarmManager or creates the default cache,
 * since each of them reads the stored context. Alarms start only when caching and the alarm's own
 * flag are both on, so the flags must be set before the start methods run.
 */
package net.quaralio.android.framework.rest.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.quaralio.android.framework.rest.cache.FileCache;
import net.quaralio.android.framework.rest.cache.ICache;
import net.quaralio.android.framework.rest.handlers.ResourceRequestIntentServiceHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestType;
import net.quaralio.android.framework.rest.preloaders.IResourceCachePreloader;

/**
 * All settings are instance fields of the single object from getInstance, so every caller reads
 * and changes the same routes, rules, headers and cache.
 */
public class RequestManager {

	/**
	 * Both alarm intervals default to AlarmManager.INTERVAL_DAY, so with no setter call the
	 * repeating clear and refresh alarms fire once every 86,400,000 ms.
	 */
	private static final long DEFAULT_CACHE_REFRESH_ALARM_INTERVAL = AlarmManager.INTERVAL_DAY;
	private static final long DEFAULT_CACHE_CLEAR_ALARM_INTERVAL = AlarmManager.INTERVAL_DAY;
	/**
	 * The timeouts default to 0 and are only stored and returned here; nothing in this class
	 * interprets them.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 0;
	private static final int DEFAULT_CONNECTION_TIMEOUT = 0;
	/**
	 * Set on the first getInstance call and reused after that.
	 */
	private static RequestManager instance = null;
	private Context appContext;
	private String baseURL = "";
	private int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
	private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	/**
	 * setHeader overwrites the value of an existing key, and getHeaders hands out this live map.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Insertion order matters: findRoute returns the first route whose class and request type
	 * match, and duplicates are kept.
	 */
	private final ArrayList<Route> routes = new ArrayList<>();
	private Class<? extends IHttpRequestHandler> requestHandlerClass = ResourceRequestIntentServiceHandler.class;
	/**
	 * Null means no preloader, in which case getNewPreloaderInstance returns null.
	 */
	private Class<? extends IResourceCachePreloader> cachePreloaderClass = null;
	private Class<? extends ICache> defaultCacheClass = AppInternalFileCache.class;
	private boolean cachingOn = false; // default setting for caching.
	private boolean enableCacheServiceDebugging = false;
	private boolean useMemoryCache = false;
	/**
	 * Built lazily by getSharedDefaultCache and set back to null by setDefaultCacheClass, so the
	 * next access builds one of the new class.
	 */
	private ICache sharedDefaultCache = null;
	private boolean clearCacheAlarmOn = false; // set to true if you want to run
												// a clear cache service on a
												// certain time interval using
												// an alarm manager.
	private final ArrayList<CachingRule> cachingRules = new ArrayList<>();
	/**
	 * Milliseconds, passed as the repeat interval to AlarmManager.setRepeating by
	 * startClearCacheAlarm.
	 */
	private long clearCacheAlarmInterval = DEFAULT_CACHE_CLEAR_ALARM_INTERVAL;
	private boolean refreshCacheAlarmOn = false; // set to true if you want to
													// run a refresh cache
													// service on a certain time
													// interval using an alarm
													// manager.
	private final ArrayList<CacheKeyDependants> cacheKeyDependantsArray = new ArrayList<>();
	private long refreshCacheAlarmInterval = DEFAULT_CACHE_REFRESH_ALARM_INTERVAL;
	/**
	 * Starts at 1. It is only stored and returned here.
	 */
	private int cacheSchemaVersion = 1;

	private RequestManager() {

	}

	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Every PendingIntent uses request code 0 and the same flags, and PendingIntent matching
	 * ignores extras. An intent with only the action therefore matches the one built with extras
	 * in the start methods, which is what lets the cancel methods remove an alarm set earlier.
	 */
	private PendingIntent getPendingIntentFromIntent(Intent intent) {
		// FLAG_IMMUTABLE is only available from API 23
		if(Build.VERSION.SDK_INT>=23)
			return PendingIntent.getService(getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		else
			return PendingIntent.getService(getAppContext(), 0, intent, 0);
	}

	/**
	 * Copies the varargs into a new list. Several entries per class may be added, but
	 * findCacheKeyDependants returns only the first. For example, adding Foo with "a","b" and then
	 * Foo with "c" finds only [a, b].
	 */
	public void addCacheKeyDependants(Class<? extends Resource> clazz, String... dependantKeys) {
		CacheKeyDependants cacheKeyDependants = new RequestManager.CacheKeyDependants(clazz,
				new ArrayList<String>(Arrays.asList(dependantKeys)));
		cacheKeyDependantsArray.add(cacheKeyDependants);
	}

	/**
	 * Each rule is created with caching on. The rule is also returned so the caller can keep it,
	 * and for a class with several rules findCachingRule returns the earliest.
	 */
	public CachingRule addCachingRule(Class<? extends Resource> clazz, String keyPattern, long expirySeconds) {
		CachingRule rule = new CachingRule(clazz, keyPattern, expirySeconds, true);
		cachingRules.add(rule);
		return rule;
	}

	public void addRoute(Class<?> clazz, String urlPattern, IHttpRequestType requestType) {
		routes.add(new Route(clazz, urlPattern, requestType));
	}

	/**
	 * Builds an intent with the clear action and no extras, which still matches the alarm's
	 * PendingIntent. It returns true whether or not an alarm was set.
	 */
	public boolean cancelClearCacheAlarm() {
		Intent myIntent = new Intent("net.quaralio.android.framework.rest.cache.CLEAR_CACHE");
		PendingIntent pendingIntent = getPendingIntentFromIntent(myIntent);
		AlarmManager alarmManager = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		return true;
	}

	public boolean cancelRefreshCacheAlarm() {
		Intent myIntent = new Intent("net.quaralio.android.framework.rest.cache.REFRESH_CACHE");
		PendingIntent pendingIntent = getPendingIntentFromIntent(myIntent);
		AlarmManager alarmManager = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		return true;
	}

	/**
	 * Only the first route found is removed. When nothing matches, route stays null, and
	 * remove(null) leaves the list unchanged because addRoute never stores null.
	 */
	public void deleteRoute(Class<?> clazz, IHttpRequestType requestType) {
		ArrayList<Route> routes = getRoutes();
		Route route = null;

		try {
			route = findRoute(clazz, requestType);
		} catch (RouteNotFoundException e) {
			// If we can't find the route then our work is very easy !!
			// our intended role is fulfilled.
			e.printStackTrace();
		}

		routes.remove(route);
	}

	public void enableCacheServiceDebugging(boolean enableCacheServiceDebugging) {
		this.enableCacheServiceDebugging = enableCacheServiceDebugging;
	}

	/**
	 * Classes are compared by reference, so a subclass of a registered class does not match. Null
	 * is returned when no entry exists.
	 */
	public CacheKeyDependants findCacheKeyDependants(Class<? extends Resource> clazz) {
		CacheKeyDependants result = null;
		for (CacheKeyDependants dependants : cacheKeyDependantsArray) {
			if (dependants.getClazz() == clazz) {
				result = dependants;
				return dependants;
			}
		}

		return result;
	}

	/**
	 * Same lookup as findCacheKeyDependants: the first rule whose class is the same object wins,
	 * else null.
	 */
	public CachingRule findCachingRule(Class<? extends Resource> clazz) {
		CachingRule result = null;
		for (CachingRule rule : cachingRules) {
			if (rule.getClazz() == clazz) {
				result = rule;
				return rule;
			}
		}

		return result;
	}

	/**
	 * Throws only when clazz or requestType is null. When no route matches it returns null, so
	 * callers need both a catch and a null check.
	 */
	public Route findRoute(Class<?> clazz, IHttpRequestType requestType) throws RouteNotFoundException {
		Route result = null;

		if (requestType == null || clazz == null) {
			throw new RouteNotFoundException("Could Not find Route");
		}

		ArrayList<Route> routes = getRoutes();

		for (Route route : routes) {
			// Both the class and the request type are compared by reference, so a route matches
			// only the very same request type object that was registered.
			if (route.getClazz() == clazz && route.getRequestType() == requestType) {
				result = route;
				return result;
			}
		}

		if (result == null) {
			String exceptionMessage = "Could Not find Route for Resource: " + clazz.toString()
					+ " and Request Type: " + requestType
					+ " Have you added this resource request to your routes? Please ignore this warning if such a route is not required ";
		}

		return result;
	}

	public Context getAppContext() {
		return appContext;
	}

	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * The base URL for image paths and the multipart uploads, in the configured scheme.
	 */
	public String getNonSSLBaseURL() {
		// Returns baseURL unchanged; no scheme rewriting happens here.
		return baseURL;
	}

	public Class<? extends ICache> getCacheClass() {
		return defaultCacheClass;
	}

	public int getCacheDataSchemaVersion() {
		return cacheSchemaVersion;
	}

	/**
	 * Returns the live list, so changes made by callers affect later lookups.
	 */
	public ArrayList<CacheKeyDependants> getCacheKeyDependantsArray() {
		return cacheKeyDependantsArray;
	}

	public Class<? extends IResourceCachePreloader> getCachePreloaderClass() {
		return this.cachePreloaderClass;
	}

	public ArrayList<CachingRule> getCachingRules() {
		return cachingRules;
	}

	public long getClearCacheAlarmInterval() {
		return clearCacheAlarmInterval;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Builds the preloader through its no-argument constructor. Any failure is printed and gives
	 * null rather than an exception.
	 */
	public synchronized IResourceCachePreloader getNewPreloaderInstance() {
		if (cachePreloaderClass == null) {
			return null;
		}
		// a new preloader instance is created on each call.

		IResourceCachePreloader preloader = null;

		try {
			preloader = cachePreloaderClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return preloader;
	}

	/**
	 * A null handler class raises a NullPointerException that the last catch absorbs, so the
	 * caller gets null, as with any failed construction.
	 */
	public synchronized IHttpRequestHandler getNewRequestHandlerInstance() {
		// a new request handler instance is created on each call.

		try {
			if (requestHandlerClass == null) {
				throw new NullPointerException("Request Handler Class Must Be Configured.");
			}
			return requestHandlerClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public long getRefreshCacheAlarmInterval() {
		return refreshCacheAlarmInterval;
	}

	public Class<? extends IHttpRequestHandler> getRequestHandlerClass() {
		return requestHandlerClass;
	}

	public ArrayList<Route> getRoutes() {
		return routes;
	}

	/**
	 * Synchronized together with setDefaultCacheClass so a reset cannot interleave with creation.
	 * If construction fails the field stays null and the next call tries again. The default
	 * AppInternalFileCache throws when no app context is set, which yields null here.
	 */
	public synchronized ICache getSharedDefaultCache() {

		if (sharedDefaultCache == null) {
			try {
				if (defaultCacheClass == null) {
					throw new NullPointerException("Cache Class Must Be Configured.");
				}
				sharedDefaultCache = defaultCacheClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sharedDefaultCache;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public boolean isCacheServiceDebuggingEnabled() {
		return enableCacheServiceDebugging;
	}

	public boolean isCachingOn() {
		return cachingOn;
	}

	public boolean isClearCacheAlarmOn() {
		return clearCacheAlarmOn;
	}

	public boolean isRefreshCacheAlarmOn() {
		return refreshCacheAlarmOn;
	}

	/**
	 * setPackage limits delivery to a service in this app's own package.
	 */
	public void printCacheStats() {
		Intent intent = new Intent("net.quaralio.android.framework.rest.cache.PRINT_CACHE_STATS");
		intent.putExtra("extra_cache", getSharedDefaultCache());
		intent.setPackage(getAppContext().getPackageName());
		getAppContext().startService(intent);
	}

	/**
	 * Cancels and then starts, but startClearCacheAlarm returns false when either flag is off,
	 * leaving the alarm cancelled.
	 */
	public void restartClearCacheAlarm() {
		cancelClearCacheAlarm();
		startClearCacheAlarm();
	}

	public void restartRefreshCacheAlarm() {
		cancelRefreshCacheAlarm();
		startRefreshCacheAlarm();
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public void setCacheDataSchemaVersion(int schemaVersion) {
		this.cacheSchemaVersion = schemaVersion;
	}

	/**
	 * Synchronized with getNewPreloaderInstance, so a preloader is never built while the class is
	 * being swapped.
	 */
	public synchronized void setCachePreloaderClass(Class<? extends IResourceCachePreloader> preloaderClass) {
		this.cachePreloaderClass = preloaderClass;
	}

	/**
	 * Sets caching to be on.
	 * 
	 * @param on
	 * @param alarm
	 *            : Whether to immediately start or cancel the clear and
	 *            refresh cache alarms
	 */
	public void setCachingOn(boolean on, boolean alarm) {
		// Assigned first because the start methods check isCachingOn. Turning caching on with
		// alarm true still starts each alarm only if its own flag is on.
		this.cachingOn = on;
		if (on) {
			if (alarm) {
				// start the clear cache alarm immediately
				startClearCacheAlarm();
				// start the refresh cache alarm immediately
				startRefreshCacheAlarm();
			}
		} else {
			// When caching is turned off, the clear service below is started whether or not alarm
			// is true.
			if (alarm) {
				cancelClearCacheAlarm();
				cancelRefreshCacheAlarm();
			}
			// clear the cache
			startClearCache();
		}
	}

	public void setClearCacheAlarmInterval(long interval) {
		// The one-argument form always reschedules at once, which with the flags off amounts to a
		// cancel.
		setClearCacheAlarmInterval(interval, true);
	}

	public void setClearCacheAlarmInterval(long interval, boolean startImmediately) {
		clearCacheAlarmInterval = interval;
		if (startImmediately) {
			restartClearCacheAlarm();
		}
	}

	public void setClearCacheAlarmOn(boolean on) {
		setClearCacheAlarmOn(on, true);
	}

	/*
	 * This method will start the engine, to monitor the cache - clearing out
	 * old cache as per pre-specified timings.
	 */
	public void setClearCacheAlarmOn(boolean on, boolean startImmediately) {
		// The flag is stored before starting because startClearCacheAlarm reads it. With
		// startImmediately false only the flag changes and any existing alarm is left as it is.
		clearCacheAlarmOn = on;
		if (on) {
			if (startImmediately) {
				startClearCacheAlarm();
			}
		} else {
			if (startImmediately) {
				cancelClearCacheAlarm();
			}
		}
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * Set the class to be used for caching resources - it should implement
	 * ICache and preferably extend {@link FileCache}. <br>
	 * Usage Example : <code>RequestManager.getInstance().setDefaultCacheClass(FileCache.class);</code>
	 * 
	 * @param cacheClass
	 */
	public synchronized void setDefaultCacheClass(Class<? extends ICache> cacheClass) {
		// the shared instance is reset so that a new one of the given class
		// is created on next access.
		this.defaultCacheClass = cacheClass;
		this.sharedDefaultCache = null;
	}

	public void setHeader(String key, String value) {
		// A second call with the same key replaces the earlier value.
		headers.put(key, value);
	}
	
	public void setRefreshCacheAlarmInterval(long interval) {
		setRefreshCacheAlarmInterval(interval, true);
	}

	public void setRefreshCacheAlarmInterval(long interval, boolean updateAlarmManager) {
		// With updateAlarmManager true, the alarm is cancelled and restarted so the new interval
		// takes effect.
		refreshCacheAlarmInterval = interval;
		if (updateAlarmManager) {
			restartRefreshCacheAlarm();
		}
	}

	public void setRefreshCacheAlarmOn(boolean on) {
		setRefreshCacheAlarmOn(on, true);
	}

	public void setRefreshCacheAlarmOn(boolean on, boolean startImmediately) {
		// Same pattern as setClearCacheAlarmOn: the flag first, then an optional start or cancel.
		refreshCacheAlarmOn = on;
		if (on) {
			if (startImmediately) {
				startRefreshCacheAlarm();
			}
		} else {
			if (startImmediately) {
				cancelRefreshCacheAlarm();
			}
		}
	}

	/**
	 * Setup the default handler to execute HTTP requests. The class should
	 * implement IHttpRequestHandler.
	 * 
	 * @param requestHandlerClass
	 * 
	 */
	public void setRequestHandlerClass(Class<? extends IHttpRequestHandler> requestHandlerClass) {
		this.requestHandlerClass = requestHandlerClass;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setUseAdditionalMemoryCache(boolean useMemCache) {
		// Stored only; useAdditionalMemoryCache returns it.
		useMemoryCache = useMemCache;
	}

	/**
	 * Starts a service to clear the cache.
	 */
	public void startClearCache() {
		// Runs the clear service at once, regardless of cachingOn or the alarm flags.
		Intent intent = new Intent("net.quaralio.android.framework.rest.cache.CLEAR_CACHE");
		intent.putExtra("extra_cache", getSharedDefaultCache());

		if (isCacheServiceDebuggingEnabled()) {
			intent.putExtra("extra_show_debug_messages", true);
		}

		intent.setPackage(getAppContext().getPackageName());
		getAppContext().startService(intent);
	}

	/**
	 * 
	 * @return : true if successfully started
	 */
	public boolean startClearCacheAlarm() {

		// Both the clear-alarm flag and caching must be on, otherwise nothing is scheduled and
		// false is returned.
		if (!isClearCacheAlarmOn() || !isCachingOn()) {
			return false;
		}

		Intent intent = new Intent("net.quaralio.android.framework.rest.cache.CLEAR_CACHE");
		intent.putExtra("extra_cache", getSharedDefaultCache());

		if (isCacheServiceDebuggingEnabled()) {
			intent.putExtra("extra_show_debug_messages", true);
		}

		PendingIntent pendingIntent = getPendingIntentFromIntent(intent);
		AlarmManager alarmManager = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);

		// The first trigger is the current time, so the service runs at once and then every
		// interval. RTC_WAKEUP wakes the device, and reusing a matching PendingIntent replaces any
		// earlier alarm.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				getClearCacheAlarmInterval(), pendingIntent);

		return true;
	}

	/**
	 * Starts a service to preload the cache. Set the preloader with
	 * <code>RequestManager.getInstance().setCachePreloaderClass(MyPreloaderClass.class);</code>
	 * before invoking this method.
	 */
	public void startPreloadCache() {
		Intent intent = new Intent("net.quaralio.android.framework.rest.cache.PRELOAD_CACHE");
		// Sends whatever getNewPreloaderInstance returns, which is null when no preloader class is
		// set or it cannot be built.
		intent.putExtra("extra_preloader", getNewPreloaderInstance());

		if (isCacheServiceDebuggingEnabled()) {
			intent.putExtra("extra_show_debug_messages", true);
		}

		intent.setPackage(getAppContext().getPackageName());
		getAppContext().startService(intent);
	}

	public void startRefreshCache() {
		// Runs the refresh service at once, unaffected by the caching and alarm flags.
		Intent intent = new Intent("net.quaralio.android.framework.rest.cache.REFRESH_CACHE");
		intent.putExtra("extra_cache", getSharedDefaultCache());

		if (isCacheServiceDebuggingEnabled()) {
			intent.putExtra("extra_show_debug_messages", true);
		}

		intent.setPackage(getAppContext().getPackageName());
		getAppContext().startService(intent);

	}

	/**
	 * 
	 * @return : true if successfully started
	 */
	public boolean startRefreshCacheAlarm() {

		// Needs both the refresh-alarm flag and caching on. Otherwise it returns false and
		// schedules nothing.
		if (!isRefreshCacheAlarmOn() || !isCachingOn()) {
			return false;
		}

		Intent intent = new Intent("net.quaralio.android.framework.rest.cache.REFRESH_CACHE");
		intent.putExtra("extra_cache", getSharedDefaultCache());

		if (isCacheServiceDebuggingEnabled()) {
			intent.putExtra("extra_show_debug_messages", true);
		}

		PendingIntent pendingIntent = getPendingIntentFromIntent(intent);
		AlarmManager alarmManager = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);

		// Fires now and then every refresh interval; with the default that is every 86,400,000 ms.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				getRefreshCacheAlarmInterval(), pendingIntent);

		return true;
	}

	public boolean useAdditionalMemoryCache() {
		return useMemoryCache;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its RequestManager. Instances
	 * are made by addCacheKeyDependants.
	 */
	public class CacheKeyDependants {
		private final Class<? extends Resource> clazz;
		// an example of this is, if you have a cache key xxx and this
		// resource class changes its data then that will have an effect on
		// the other cache keys in this entire list. This is helpful in the
		// situation for example when you might have a cached delete of any
		// resource and this should immediately take effect in all your get
		// requests.
		private ArrayList<String> dependantKeyPatterns = new ArrayList<String>();

		public CacheKeyDependants(Class<? extends Resource> clazz, ArrayList<String> dependantKeys) {
			this.clazz = clazz;
			// Keeps the given list itself, without a copy.
			this.dependantKeyPatterns = dependantKeys;
		}

		public Class<? extends Resource> getClazz() {
			return clazz;
		}

		public ArrayList<String> getDependantKeyPatterns() {
			return dependantKeyPatterns;
		}
	}

	/**
	 * Holds a key pattern and expiry in seconds for one resource class. findCachingRule matches on
	 * the class only, not on the pattern.
	 */
	public class CachingRule {
		private final Class<? extends Resource> clazz;
		private final String keyPattern;
		private final boolean isCachingOn;
		private long expirySeconds;

		public CachingRule(Class<? extends Resource> clazz, String keyPattern, long expirySeconds, boolean isCachingOn) {
			this.clazz = clazz;
			this.keyPattern = keyPattern;
			this.expirySeconds = expirySeconds;
			this.isCachingOn = isCachingOn;
		}

		public Class<? extends Resource> getClazz() {
			return clazz;
		}

		public long getExpirySeconds() {
			return expirySeconds;
		}

		public String getKeyPattern() {
			return keyPattern;
		}

		public boolean isCachingOn() {
			return isCachingOn;
		}

	}

	public static class AppInternalFileCache extends FileCache {

		private static final long serialVersionUID = 5136566139987119686L;

		/**
		 * Reads the app context's cache directory through the singleton, so setAppContext must run
		 * first or this constructor throws. The second argument joins the fixed prefix with that
		 * directory path.
		 */
		public AppInternalFileCache() {
			super(RequestManager.getInstance().getAppContext().getCacheDir(), "AppInternalFileCache:"
					+ RequestManager.getInstance().getAppContext().getCacheDir()); // appInternal
																					// Dir
		}
	}

	/**
	 * A route ties a resource class and request type to a URL pattern. All fields are final, so
	 * changing a route means deleting it and adding a new one.
	 */
	public class Route {

		private final Class<?> clazz;
		private final String urlPattern;
		private final IHttpRequestType requestType;

		public Route(Class<?> clazz, String urlPattern, IHttpRequestType requestType) {
			this.clazz = clazz;
			this.urlPattern = urlPattern;
			this.requestType = requestType;
		}

		public Class<?> getClazz() {
			return clazz;
		}

		public IHttpRequestType getRequestType() {
			return requestType;
		}

		public String getUrlPattern() {
			return urlPattern;
		}

	}

	/**
	 * Non-static inner class, so an instance can only be made with an enclosing RequestManager, as
	 * findRoute does.
	 */
	public class RouteNotFoundException extends Exception {

		private static final long serialVersionUID = 8324804470452215650L;

		public RouteNotFoundException(String message) {
			super(message);
		}
	}

}
