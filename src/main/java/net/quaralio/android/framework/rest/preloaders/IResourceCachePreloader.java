package net.quaralio.android.framework.rest.preloaders;

import java.io.Serializable;

/**
 * Serializable so CacheService can receive it through the EXTRA_PRELOADER Intent extra.
 */
public interface IResourceCachePreloader extends Serializable {
	/**
	 * Should be implemented to run the code that preloads the items to cache
	 * 
	 * @return true if the cache was loaded successfully
	 */
	public boolean run();
	
}
