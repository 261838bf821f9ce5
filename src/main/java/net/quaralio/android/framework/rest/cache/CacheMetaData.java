package net.quaralio.android.framework.rest.cache;

import java.util.Calendar;
import java.util.Date;

/** 
 * @Purpose 
 * The purpose of this calss is basically up to you. The goal was to provide a way
 * for a ICachable entity to represent it's cached state.
 */
public class CacheMetaData implements ICacheMetaData {
	
	/**
	 * Keep this fixed, or instances serialized earlier will no longer deserialize.
	 */
	private static final long serialVersionUID = 5879130078825412906L;
	
	private Date expiryDate = null;
	private String getUrl = null;
	private int schemaVersion = -1;
	private String cacheKey = null;

	/**
	 * Setters run in this order, and the expiry is measured from the moment of construction, not
	 * from when the entry is written.
	 */
	private CacheMetaData(String cacheKey, String getUrl, long expiryInSeconds, int schemaVersion){
		setCacheKey(cacheKey);
		setGETUrl(getUrl);
		setExpiryFromNowInSeconds(expiryInSeconds);
		setSchemaVersion(schemaVersion);
	}
	
	/**
	 * Generate a CacheMetaData Object using it's DI constructor.
	 * @param cacheKey - The key under which this object is cached.
	 * @param getUrl - The url this object represents when cached. 
	 * @param expireInSeconds - The number of seconds before this object is invalidated. 
	 * @param schemaVersion - The schema version to be assigned for backward compatibility
	 * @return CacheMetaData
	 */
	public static CacheMetaData createNewCacheMetaData(String cacheKey, String getUrl, long expireInSeconds, int schemaVersion){
		// Only this factory builds instances, since the constructor is private.
		return new CacheMetaData(cacheKey, getUrl, expireInSeconds, schemaVersion);
	}
	
	/**
	 * Get Cache Key
	 * @return cacheKey
	 */
	@Override
	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * Get Expiry Date of Cache Entry
	 * @return expiryDate
	 */
	@Override
	public Date getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Get Url of Cache Entry
	 * @return getUrl
	 */
	@Override
	public String getGETUrl() {
		return getUrl;
	}

	/**
	 * Get Schema Version of Cached Data
	 * @return schemaVersion
	 */
	@Override
	public int getSchemaVersion() {
		return schemaVersion;
	}

	/**
	 * Set cache lookup key
	 * @param cacheKey
	 */
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/**
	 * Set the date after which the cache entry will be considered expired.
	 * @param expiryDate
	 */
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * Calculate the number of seconds from now until when we consider the data to expire.
	 * @param seconds
	 */
	public void setExpiryFromNowInSeconds(long seconds){
	    // For example, 3600 gives a date one hour after now, and a negative value gives a date
	    // already in the past.
	    Date current = new Date();
	    Calendar c = Calendar.getInstance(); 
	    c.setTime(current);
	    // The seconds are narrowed to int before they are added to the calendar.
	    c.add(Calendar.SECOND, (int)seconds);
	    setExpiryDate(c.getTime());
	}
	
	/**
	 * Set the url of data being cached.
	 * @param getUrl
	 */
	public void setGETUrl(String getUrl) {
		this.getUrl = getUrl;
	}

	/**
	 * Set the Schema version of data being cached. This is for backward compatibility.
	 * @param schemaVersion
	 */
	public void setSchemaVersion(int schemaVersion) {
		this.schemaVersion = schemaVersion;
	}

	@Override
	public String toString() {
		String classAndMethodName = getClass().getName() + ">: ";
		return " {<" + classAndMethodName 
		 	   + "cacheKey = " + cacheKey + 
			   ", expiryDate= " + expiryDate + 
			   ", getUrl= " + getUrl + 
			   ", schemaVersion= " + schemaVersion + "} ";
	}

}
