/*
 * Declares what a caller reads to decide how a resource uses caching. Its flags switch reading,
 * writing, storing empty data and invalidation on expiry, schema version change and successful
 * PUT, POST or DELETE. Other methods supply the cache, the key, the metadata and the dependant
 * keys to act on.
 */
package net.quaralio.android.framework.rest.cache;

import java.io.Serializable;
import java.util.ArrayList;

public interface ICachePolicy extends Serializable {
	public boolean isCachingOn();
	public boolean shouldInvalidateCacheOnSchemaVersionChange();
	public boolean shouldCacheEmptyData();
	public boolean shouldInvalidateAfterExpiryDate();
	public boolean shouldBypassCacheRead();
	public boolean shouldInvalidateCacheWhenCachingIsOff();
	public boolean shouldUpdateCacheAfterSuccessfulPUT();
	public boolean shouldUpdateCacheAfterSuccessfulPOST();
	public boolean shouldInvalidateCacheAfterSuccessfulPUT();
	public boolean shouldInvalidateCacheDependantsAfterSuccessfulPUT();
	public boolean shouldInvalidateCacheDependantsAfterSuccessfulPOST();
	public boolean shouldInvalidateCacheDependantsAfterSuccessfulDELETE();
	public boolean shouldUseSharedCache();
	public ICache getCache();
	public ArrayList<String> getDependantCacheKeys();
	public ICacheMetaData getCacheMetaData();
	public String getCacheKey();
}
