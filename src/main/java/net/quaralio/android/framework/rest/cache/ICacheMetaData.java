package net.quaralio.android.framework.rest.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * @Purpose
 *          The purpose of this interface is to represent the meta data for objects needed
 *          by the caching mechanism. Typically the objects are represented by URL's, in this case 
 *          JSON data from the server.
 */
public interface ICacheMetaData extends Serializable{
	
	/**
	 * CacheSchema.writeEntry refuses to store an entry when this is null.
	 */
	public abstract String getCacheKey();
	
	public abstract Date getExpiryDate();
	
	public abstract String getGETUrl();
	
	/**
	 * -1 means the version is unset.
	 */
	public abstract int getSchemaVersion();

}
