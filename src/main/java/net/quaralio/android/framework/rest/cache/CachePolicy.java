package net.quaralio.android.framework.rest.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Purpose The purpose of this class it to manage the different
 *          options/settings that affect how the cache functions.
 * 
 */
public class CachePolicy implements ICachePolicy, Serializable {

	/**
	 * This class only stores flags and references; deciding how to apply them is left to the code
	 * that reads the policy. Keep this UID fixed so serialized policies still load.
	 */
	private static final long serialVersionUID = 6309208680542079122L;
	private boolean shouldBypassCacheRead = false; // whether or not to lookup
													// the cache.
	private boolean shouldCacheEmptyData = false; // whether or not to add empty
													// data to the cache.
	private boolean shouldInvalidateAfterExpiryDate = true; // whether or not to
															// consider data in
															// the cache which
															// is past it's
															// expiry date.
	private boolean shouldInvalidateCacheOnSchemaVersionChange = true; // whether
																		// or
																		// not
																		// to
																		// invalidate
																		// the
																		// cached
																		// data
																		// when
																		// it's
																		// schema
																		// version
																		// changes
																		// (during
																		// retrieval).
	private boolean shouldUpdateCacheAfterSuccessfulPOST = false; // when a new
																	// POST is
																	// issued
																	// should the
																	// cache be
																	// updated
																	// after
																	// successful
																	// execution.
	private boolean shouldUpdateCacheAfterSuccessfulPUT = false; // when a new
																	// PUT is
																	// issued
																	// should the
																	// cache be
																	// updated
																	// after
																	// successful
																	// execution.
	private boolean shouldInvalidateCacheAfterSuccessfulPUT = true; // when a
																	// new PUT is
																	// issued
																	// should the
																	// cache be
																	// invalidated
																	// after
																	// successful
																	// execution.
																	// This is a
																	// more
																	// stringent
																	// clearing
																	// policy to
																	// ensure the
																	// latest
																	// data is
																	// always
																	// reflected
																	// in the
																	// cache at
																	// the cost
																	// of a
																	// future GET
																	// invoking
																	// an http
																	// request.
	private boolean shouldInvalidateCacheDependantsAfterSuccessfulPOST = true; // in
																				// addition
																				// to
																				// invalidate
																				// the
																				// cache
																				// after
																				// successful
																				// POST
																				// should
																				// the
																				// dependant
																				// caches
																				// be
																				// invalidated
																				// as
																				// well.
	private boolean shouldInvalidateCacheDependantsAfterSuccessfulPUT = true; // in
																				// addition
																				// to
																				// invalidate
																				// the
																				// cache
																				// after
																				// successful
																				// PUT
																				// should
																				// the
																				// dependant
																				// caches
																				// be
																				// invalidated
																				// as
																				// well.
	private boolean shouldInvalidateCacheDependantsAfterSuccessfulDELETE = true; // after
																					// successful
																					// DELETE
																					// should
																					// any
																					// dependant
																					// caches
																					// be
																					// invalidated
																					// as
																					// well.

	private boolean shouldInvalidateCacheWhenCachingIsOff = true; // whether or
																	// not to all
																	// data is
																	// invalidate
																	// from the
																	// cache if
																	// the cache
																	// mode is
																	// switched
																	// to off.

	private boolean shouldUseSharedCache = false; // whether or not data will be
													// shared by users of
													// different uid's or not.

	private String cacheKey = null; // the cache key for this policy.
	/**
	 * The list starts empty, so getDependantCacheKeys returns null only if null is passed to
	 * setDependantCacheKeys or to the five-argument factory.
	 */
	private ArrayList<String> dependantCacheKeys = new ArrayList<String>(); // the
																			// dependant
																			// cache
																			// keys
																			// for
																			// this
																			// policy.
	private ICache cache = null; // the cache which the policy is administering.
	/**
	 * The constructor always overwrites this with the value passed in.
	 */
	private boolean isCachingOn = false; // whether or not the cache is on or
											// off for the given cachePolicy
	private ICacheMetaData cacheMetaData = null;

	/**
	 * The constructor. Creates a policy for the given cache key, cache,
	 * caching state and meta data.
	 */
	private CachePolicy(String cacheKey, ICache cache, boolean isCachingOn,
			ICacheMetaData cacheMetaData) {
		// Every flag keeps its field default; only the key, cache, caching state and meta data
		// come from the caller.
		setCacheKey(cacheKey);
		setCache(cache);
		setCachingOn(isCachingOn);
		setCacheMetaData(cacheMetaData);
	}

	/**
	 * Returns a new policy with the default options for the given cache key
	 * and cache.
	 * 
	 * @param cacheKey
	 *            - The key associated with this policy.
	 * @param cache
	 *            - The cache for which this policy is being applied.
	 * @param isCachingOn
	 *            - whether or not the cache is on or off for this cache
	 *            resource
	 * @param cacheMetaData
	 *            - Any meta data if any, related to the current policy
	 * @return a new default policy
	 */
	public static CachePolicy createNewDefaultCachePolicy(String cacheKey,
			ICache cache, boolean isCachingOn, ICacheMetaData cacheMetaData) {
		// The defaults are: read the cache, skip empty data, honour expiry and schema changes,
		// never update the cache after a POST or PUT, invalidate the entry after a PUT, invalidate
		// dependants after a POST, PUT or DELETE, clear the cache when caching is off, and use a
		// per-user cache.
		return new CachePolicy(cacheKey, cache, isCachingOn, cacheMetaData);
	}

	/**
	 * Returns a new policy with the default options for the given cache key,
	 * cache and dependant cache keys.
	 * 
	 * @param cacheKey
	 *            - The key associated with this policy.
	 * @param dependantCacheKeys
	 *            - Any dependant keys for this current key (if any)
	 * @param cache
	 *            - The cache for which this policy is being applied.
	 * @param isCachingOn
	 *            - whether or not the cache is on or off for this cache
	 *            resource
	 * @param cacheMetaData
	 *            - Any meta data if any, related to the current policy
	 * @return a new default policy
	 */
	public static CachePolicy createNewDefaultCachePolicy(String cacheKey,
			ICache cache, boolean isCachingOn,
			ICacheMetaData cacheMetaData,
			ArrayList<String> dependantCacheKeys) {
		// The list passed in replaces the empty default as is, with null included.
		CachePolicy policy = new CachePolicy(cacheKey, cache, isCachingOn, cacheMetaData);
		policy.setDependantCacheKeys(dependantCacheKeys);
		return policy;
	}
	
	/**
	 * The underlying cache governed by this policy.
	 */
	@Override
	public ICache getCache() {
		// Serializing the policy also serializes this cache, which is why ICache extends
		// Serializable.
		return cache;
	}

	/**
	 * The key underwhich the current cache is stored.
	 */
	@Override
	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * The current cache's meta data
	 */
	@Override
	public ICacheMetaData getCacheMetaData() {
		return cacheMetaData;
	}

	/**
	 * Any dependant caches keys affected by this current pocily..
	 */
	@Override
	public ArrayList<String> getDependantCacheKeys() {
		// This returns the policy's own list, so changes a caller makes to it change the policy.
		return dependantCacheKeys;
	}

	/**
	 * Value indicating whether or not caching is enabled for the current policy
	 */
	@Override
	public boolean isCachingOn() {
		return isCachingOn;
	}

	/**
	 * Set the underlying cache affected by this policy
	 * 
	 * @param cache
	 */
	public void setCache(ICache cache) {
		this.cache = cache;
	}

	/**
	 * Set the cache key under which the cache is stored
	 * 
	 * @param cacheKey
	 */
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * Set the meta data for a given cache
	 */
	public void setCacheMetaData(ICacheMetaData cacheMetaData) {
		this.cacheMetaData = cacheMetaData;
	}

	/**
	 * Turn caching on or off for the current cache
	 * 
	 * @param isCachingOn
	 */
	public void setCachingOn(boolean isCachingOn) {
		this.isCachingOn = isCachingOn;
	}

	/**
	 * Set the underlying dependant cache keys related to this policy
	 * 
	 * @param dependantCacheKeys
	 */
	public void setDependantCacheKeys(ArrayList<String> dependantCacheKeys) {
		// The reference is stored, not copied, so the caller and the policy share one list.
		this.dependantCacheKeys = dependantCacheKeys;
	}

	/**
	 * Set a true/false value indicating whether or not to bypass the current
	 * cache
	 * 
	 * @param shouldBypassCacheRead
	 */
	public void setShouldBypassCacheRead(boolean shouldBypassCacheRead) {
		this.shouldBypassCacheRead = shouldBypassCacheRead;
	}

	/**
	 * Set the rule around null values that govern the behavior around caching
	 * these values in the cache
	 * 
	 * @param shouldCacheEmptyData
	 */
	public void setShouldCacheEmptyData(boolean shouldCacheEmptyData) {
		this.shouldCacheEmptyData = shouldCacheEmptyData;
	}

	/**
	 * Set the policy around whether the cache should be automatically
	 * invalidated based on an object's meta data
	 * 
	 * @param shouldInvalidateAfterExpiryDate
	 */
	public void setShouldInvalidateAfterExpiryDate(
			boolean shouldInvalidateAfterExpiryDate) {
		this.shouldInvalidateAfterExpiryDate = shouldInvalidateAfterExpiryDate;
	}

	/**
	 * Set the policy around whether the cache should be automatically
	 * invalidated based on the PUT of a certain object
	 * 
	 * @param shouldInvalidateCacheAfterSuccessfulPUT
	 */
	public void setShouldInvalidateCacheAfterSuccessfulPUT(
			boolean shouldInvalidateCacheAfterSuccessfulPUT) {
		this.shouldInvalidateCacheAfterSuccessfulPUT = shouldInvalidateCacheAfterSuccessfulPUT;
	}

	/**
	 * Set the policy around whether a certain delete should invalidate the
	 * dependant caches of the current cache above and beyond the current cache
	 * 
	 * @param shouldInvalidateCacheDependantsAfterSuccessfulDELETE
	 */
	public void setShouldInvalidateCacheDependantsAfterSuccessfulDELETE(
			boolean shouldInvalidateCacheDependantsAfterSuccessfulDELETE) {
		this.shouldInvalidateCacheDependantsAfterSuccessfulDELETE = shouldInvalidateCacheDependantsAfterSuccessfulDELETE;
	}

	/**
	 * Set the policy around whether a certain post should invalidate the
	 * dependant caches of the current cache above and beyond the current cache
	 * 
	 * @param shouldInvalidateCacheDependantsAfterSuccessfulPOST
	 */
	public void setShouldInvalidateCacheDependantsAfterSuccessfulPOST(
			boolean shouldInvalidateCacheDependantsAfterSuccessfulPOST) {
		this.shouldInvalidateCacheDependantsAfterSuccessfulPOST = shouldInvalidateCacheDependantsAfterSuccessfulPOST;
	}

	/**
	 * Set the policy around whether a certain PUT should invalidate the
	 * dependant caches of the current cache above and beyond the current cache
	 * 
	 * @param shouldInvalidateCacheDependantsAfterSuccessfulPUT
	 */
	public void setShouldInvalidateCacheDependantsAfterSuccessfulPUT(
			boolean shouldInvalidateCacheDependantsAfterSuccessfulPUT) {
		this.shouldInvalidateCacheDependantsAfterSuccessfulPUT = shouldInvalidateCacheDependantsAfterSuccessfulPUT;
	}

	/**
	 * Set the policy around whether the GET of a certain resource should
	 * invalidate it's cache based it's schema version.
	 * 
	 * @param shouldInvalidateCacheOnSchemaVersionChange
	 */
	public void setShouldInvalidateCacheOnSchemaVersionChange(
			boolean shouldInvalidateCacheOnSchemaVersionChange) {
		this.shouldInvalidateCacheOnSchemaVersionChange = shouldInvalidateCacheOnSchemaVersionChange;
	}

	/**
	 * Set the policy around whether a certain POST should update it's cache
	 * based on the result of the POST
	 * 
	 * @param shouldUpdateCacheAfterSuccessfulPOST
	 */
	public void setShouldUpdateCacheAfterSuccessfulPOST(
			boolean shouldUpdateCacheAfterSuccessfulPOST) {
		this.shouldUpdateCacheAfterSuccessfulPOST = shouldUpdateCacheAfterSuccessfulPOST;
	}

	/**
	 * Set the policy around whether a certain PUT should update it's cache
	 * based on the result of the PUT
	 * 
	 * @param shouldUpdateCacheAfterSuccessfulPUT
	 */
	public void setShouldUpdateCacheAfterSuccessfulPUT(
			boolean shouldUpdateCacheAfterSuccessfulPUT) {
		this.shouldUpdateCacheAfterSuccessfulPUT = shouldUpdateCacheAfterSuccessfulPUT;
	}

	/**
	 * Set the rule for whether or not to use a shared cache or not. A shared
	 * cache is one where the same results would be shared between users of
	 * different uid's
	 * 
	 * @param shouldUseSharedCache
	 */
	public void setShouldUseSharedCache(boolean shouldUseSharedCache) {
		this.shouldUseSharedCache = shouldUseSharedCache;
	}

	/**
	 * Return whether or not the current cache should be bypassed or not
	 */
	@Override
	public boolean shouldBypassCacheRead() {
		return shouldBypassCacheRead;
	}

	/**
	 * Indicate whether the cache should cache empty data in the cache or not
	 */
	@Override
	public boolean shouldCacheEmptyData() {
		return shouldCacheEmptyData;
	}

	/**
	 * Return indicating where the cache should invalidate it's data based on it
	 * meta data expiry rules or not
	 */
	@Override
	public boolean shouldInvalidateAfterExpiryDate() {
		return shouldInvalidateAfterExpiryDate;
	}

	/**
	 * Return indicating where the cache should invalidate it's data based on
	 * PUTS on the current cache
	 */
	@Override
	public boolean shouldInvalidateCacheAfterSuccessfulPUT() {
		return shouldInvalidateCacheAfterSuccessfulPUT;
	}

	/**
	 * Return indicating where the cache should invalidate any dependant caches
	 * upon a DELETE if the current cache
	 */
	@Override
	public boolean shouldInvalidateCacheDependantsAfterSuccessfulDELETE() {
		return shouldInvalidateCacheDependantsAfterSuccessfulDELETE;
	}

	/**
	 * Return indicating where the cache should invalidate any dependant caches
	 * upon a POST if the current cache
	 */
	@Override
	public boolean shouldInvalidateCacheDependantsAfterSuccessfulPOST() {
		return shouldInvalidateCacheDependantsAfterSuccessfulPOST;
	}

	/**
	 * Return indicating where the cache should invalidate any dependant caches
	 * upon a PUT if the current cache
	 */
	@Override
	public boolean shouldInvalidateCacheDependantsAfterSuccessfulPUT() {
		return shouldInvalidateCacheDependantsAfterSuccessfulPUT;
	}

	/**
	 * Return whether or not the cache should be invalidated on schema change
	 */
	@Override
	public boolean shouldInvalidateCacheOnSchemaVersionChange() {
		return shouldInvalidateCacheOnSchemaVersionChange;
	}

	/**
	 * Return indicating where the cache should invalidate it's data when the
	 * cache is turned off
	 */
	@Override
	public boolean shouldInvalidateCacheWhenCachingIsOff() {
		return shouldInvalidateCacheWhenCachingIsOff;
	}

	/**
	 * Return whether or not to update the current cache after successful POST
	 * value
	 */
	@Override
	public boolean shouldUpdateCacheAfterSuccessfulPOST() {
		return shouldUpdateCacheAfterSuccessfulPOST;
	}

	/**
	 * Return whether or not to update the current cache after successful PUT
	 * value
	 */
	@Override
	public boolean shouldUpdateCacheAfterSuccessfulPUT() {
		return shouldUpdateCacheAfterSuccessfulPUT;
	}

	/**
	 * Return whether or not the cache is a shared cache or not
	 */
	@Override
	public boolean shouldUseSharedCache() {
		return shouldUseSharedCache;
	}

	@Override
	public String toString() {
		String classAndMethodName = getClass().getName() + ">: ";
		// The cache and meta data are appended with no separator, so their toString outputs run
		// straight on from the key list.
		return " {<" + classAndMethodName + "cacheKey = " + cacheKey
				+ ", isCachingOn = " + isCachingOn + ", dependantCacheKeys= "
				+ dependantCacheKeys + cache + cacheMetaData + "} ";
	}

	/**
	 * 
	 * Indicate whether the cache should be invalidated when caching is turned
	 * off or not
	 */
	public void shouldInvalidateCacheWhenCachingIsOff(
			boolean shouldInvalidateCacheWhenCachingIsOff) {
		// This overload takes a boolean and sets the flag; the overload with no arguments reads
		// it.
		this.shouldInvalidateCacheWhenCachingIsOff = shouldInvalidateCacheWhenCachingIsOff;
	}
}
