package net.quaralio.android.framework.rest.cache;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.quaralio.android.framework.rest.http.HttpRequestResult;

import org.json.JSONObject;

/**
 * 
 * @Purpose The purpose of this class is to abstract the parsing of Strings
 *          returned from the from the cache.
 */
public class CacheSchema implements Serializable {

	/**
	 * Keep this UID fixed so serialized instances still load.
	 */
	private static final long serialVersionUID = -2178784252705216462L;
	
	/**
	 * Data Structure for MetaData Entries
	 */
	public static class CacheMetaDataItem{
		/**
		 * Either field is null when the stored entry lacks it or cannot be parsed.
		 */
		private String cacheKey = null;
		private String getUrl = null;
		
		public String getCacheKey() {
			return cacheKey;
		}
		public String getGetUrl() {
			return getUrl;
		}
		public void setCacheKey(String cacheKey) {
			this.cacheKey = cacheKey;
		}
		public void setGetUrl(String getUrl) {
			this.getUrl = getUrl;
		}
	}

	/**
	 * These keys are shared by writeEntry and every reader, so renaming one makes existing cached
	 * files unreadable for that field.
	 */
	private static final String META_TAG_ACTUAL_DATA = "actual_data";
	private static final String META_TAG_CACHE_KEY = "cache_key";
	private static final String META_TAG_CREATED_AT = "created_at";
	private static final String META_TAG_EXPIRY_DATE = "expiry_date";
	private static final String META_TAG_GET_URL = "get_url";
	private static final String META_TAG_MIME_TYPE = "mime_type";
	private static final String META_TAG_SCHEMA_VERSION = "schema_version";
	private static final String META_TAG_UPDATED_AT = "updated_at";

	/**
	 * Get an instance of the RestStoreSchema object. 
	 * @return CacheSchema
	 */
	public static CacheSchema getCacheSchema() {
		return new CacheSchema();
	}

	/**
	 * Get the actual data given a JSON String stored from the Cache.
	 * 
	 * @param schema
	 *            - the JSON data stored in the cache
	 * @return the actual data as a StringBuilder
	 */
	public StringBuilder getActualData(StringBuilder schema) {
		// Every reader re-parses the whole stored JSON and returns null on any failure, including
		// a missing key.
		try {
			return new StringBuilder(
					new JSONObject(schema.toString())
							.getString(META_TAG_ACTUAL_DATA));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Return the cache key used when entering the data into the cache
	 * @param schema
	 * @return
	 */
	public String getCacheKey(StringBuilder schema) {
		try {
			return new JSONObject(schema.toString())
					.getString(META_TAG_CACHE_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Return a string representation of the CreatedAt field
	 * @param schema
	 * @return
	 */
	public String getCreatedAt(StringBuilder schema) {
		try {
			return new JSONObject(schema.toString())
					.getString(META_TAG_CREATED_AT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Return the date at which the stored data will be invalidated.
	 * @param schema
	 * @return
	 */
	public Date getExpiryDate(StringBuilder schema) {
		// A missing or unparseable expiry falls back to the current time, so such an entry reads
		// as due now rather than never.
		Date date = new Date();
		try {
			String strExpiryDate = new JSONObject(schema.toString())
					.getString(META_TAG_EXPIRY_DATE);
			// The pattern must match the one in writeEntry exactly. A new formatter is made per
			// call because SimpleDateFormat is not thread-safe. Both sides use the default time
			// zone.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss");
			date = formatter.parse(strExpiryDate);
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	/**
	 * Return the GET url of the stored cache entry
	 * 
	 * @param schema
	 *            - the JSON data stored in the cache
	 * @return the GET url as a String
	 */
	public String getGETURL(StringBuilder schema) {
		try {
			return new JSONObject(schema.toString())
					.getString(META_TAG_GET_URL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the getUrl and cache key of every cached entry.
	 * 
	 * @return ArrayList<CacheMetaDataItem>
	 */
	public ArrayList<CacheMetaDataItem> getMetaDataForAllCachedEntries(ICache restCache) {
		ArrayList<CacheMetaDataItem> list = new ArrayList<CacheMetaDataItem>();
		// restCache must not be null.
		ArrayList<StringBuilder> cacheEntries = restCache.getAllEntries();
		// An entry that fails to parse is still added, with a null url and key.
		for (StringBuilder entry : cacheEntries) {
			CacheMetaDataItem item = new CacheMetaDataItem();
			String getUrl = getGETURL(entry);
			String cacheKey = getCacheKey(entry);
			item.setGetUrl(getUrl);
			item.setCacheKey(cacheKey);
			new StringBuilder().append("Got Data url from cache: ")
			.append(getUrl).toString();
			list.add(item);
		}
		return list;
	}

	/**
	 * Return the mime type of the stored cache entry
	 * 
	 * @param schema
	 *            - the JSON data stored in the cache
	 * @return the mime type as a String
	 */
	public String getMimeType(StringBuilder schema) {
		try {
			return new JSONObject(schema.toString())
					.getString(META_TAG_MIME_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Exists mainly for future schema changes. It helps detect if the data
	 * being viewed is in an old schema and it needs to be updated or used
	 * as-is.
	 * 
	 * @param schema
	 * @return
	 */
	public int getSchemaVersion(StringBuilder schema) {
		// -1 here means missing or unparseable, the same value CacheMetaData uses for an unset
		// version.
		try {
			return new JSONObject(schema.toString())
					.getInt(META_TAG_SCHEMA_VERSION);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Return a string representation of the UpdatedAt field
	 * @param schema
	 * @return
	 */
	public String getUpdatedAt(StringBuilder schema) {
		try {
			return new JSONObject(schema.toString())
					.getString(META_TAG_UPDATED_AT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Print the cache schema information in effect
	 * @param schema
	 * @return
	 */
	public StringBuilder print(StringBuilder schema) {
		StringBuilder actualData = getActualData(schema);
		return new StringBuilder().append("Schema Verion = ")
				.append(getSchemaVersion(schema)).append(", Cache Key = ")
				.append(getCacheKey(schema)).append(", Cached Data Length = ")
				.append(actualData == null ? null : Integer.valueOf(actualData.length()))
				.append(", GET Url = ").append(getGETURL(schema))
				.append(", Expiry Date = ").append(getExpiryDate(schema))
				.append(", MimeType = ").append(getMimeType(schema))
				.append(", Created At = ").append(getCreatedAt(schema))
				.append(", Updated At = ").append(getUpdatedAt(schema));
	}

	/**
	 * The main method to write data to the cache. responsible for putting data
	 * in the correct structure.
	 * 
	 * @param cacheMetaData
	 *            - meta data regarding the data which might be stale, or which
	 *            might need to be refreshed.
	 * @param httpRequestResult
	 *            - the actual content returned from the request
	 * @return
	 */
	public boolean writeEntry(ICache restCache, ICacheMetaData cacheMetaData, HttpRequestResult httpRequestResult) {

		// Each rejected input returns false without touching the cache.
		if (cacheMetaData == null) {
			return false;
		}
		if (restCache == null) {
			return false;
		}

		JSONObject jsonObj = new JSONObject();
		int schemaVersion = -1;
		Date expiryDate = null;
		String cacheKey = null;
		String getUrl = null;
		String mimeType = null;
		String actualData = null;

		// do some housekeeping
		getUrl = cacheMetaData.getGETUrl();
		schemaVersion = cacheMetaData.getSchemaVersion();
		cacheKey = cacheMetaData.getCacheKey();
		expiryDate = cacheMetaData.getExpiryDate();
		// httpRequestResult must not be null; it is dereferenced before the try block.
		actualData = httpRequestResult.getReturnedContent();
		mimeType = httpRequestResult.getMimeType();

		if (actualData == null) {
			return false;
		}

		if (cacheKey == null) {
			return false;
		}

		if (getUrl == null || getUrl.length() == 0) {
			return false;
		}

		// A version of zero or less does not stop the write; the entry is stored with that
		// version.
		if (schemaVersion <= 0) {
			new StringBuilder()
					.append("A schema version of ")
					.append(schemaVersion)
					.append(" was passed it's advisable to pass a valid schema version > 0.");
		}

		// proceed as planned with caching the data
		try {

			// set the default expiry date if one is not set
			if (expiryDate == null) {
				// With no expiry set, the entry is stamped as expiring at the moment it is
				// written.
				expiryDate = new Date();
			}

			// format the dates
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss");
			// Created and updated get the same instant because each write replaces the whole
			// entry.
			Date createdAt = new Date();

			// set all the json key/values
			jsonObj.put(META_TAG_GET_URL, getUrl);
			jsonObj.put(META_TAG_SCHEMA_VERSION, schemaVersion);
			jsonObj.put(META_TAG_CACHE_KEY, cacheKey);
			jsonObj.put(META_TAG_EXPIRY_DATE, formatter.format(expiryDate));
			jsonObj.put(META_TAG_CREATED_AT, formatter.format(createdAt));
			jsonObj.put(META_TAG_UPDATED_AT, formatter.format(createdAt));
			// In org.json, putting a null value removes the key, so a null mime type leaves the
			// key absent and getMimeType returns null.
			jsonObj.put(META_TAG_MIME_TYPE, mimeType);
			jsonObj.put(META_TAG_ACTUAL_DATA, httpRequestResult
					.getReturnedContent());

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// This goes through update, so any existing entry under the key is replaced.
		new StringBuilder().append("Attempting to cache data: ").append(
				jsonObj.toString()).toString();
		// cache the data.
		return restCache.update(cacheKey, new StringBuilder(jsonObj.toString()));
	}
}
