package net.quaralio.android.framework.rest.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The interface that specifies the cache operations any implementation must
 * support.
 * 
 */
public interface ICache extends Serializable{

    /**
     * add data to the cache given it's cache key.
     * 
     * @param cacheKey - A String which needs to be unique contained in the cache.
     * @param restResponse - The data to store in the cache.
     * @return boolean true if the add was successful, false otherwise.
     */
    boolean add(String cacheKey, StringBuilder restResponse);

    /**
     * Check to see if the cache contains a given key.
     * 
     * @param cacheKey
     * @return boolean true if the key exists, false otherwise.
     */
    boolean containsKey(String cacheKey);
    
    /**
     * Delete cache entry
     * 
     * @param cacheKey
     * @return boolean true if the delete succeeded, false otherwise.
     */
    boolean delete(String cacheKey);
    
    /**
     * Delete a set of stored entries based on a pattern.
     * @param key
     * @return boolean true if the delete succeeded, false otherwise.
     */
    boolean deleteKeys(String key);

    /**
     * Delete all the entries in the cache.
     */
    boolean deleteAll();

    /**
     * Get data from the cache.
     * 
     * @param schema
     *            - The JSON String that was previously stored in the cache as
     *            returned by the REST response.
     * @return boolean true if the get was successful, false otherwise.
     */
    boolean get(String key, StringBuilder schema);

    /**
     * Retrieve all the entries contained in the cache
     * 
     * @return ArrayList<StringBuilder>
     */
    ArrayList<StringBuilder> getAllEntries();

    /**
     * Get the name of the cache.
     * 
     * @return String the name of the cache
     */
    String getName();

    /**
     * Output log messages regarding statistics of the cache.
     */
    void printCacheStats();

    /**
     * Update a given cache entry
     * 
     * @param cacheKey - the key used as the lookup key when the data was cached
     * @param restResponse - the updated rest response
     * @return boolean true if the update was successful, false otherwise.
     */
    boolean update(String cacheKey, StringBuilder restResponse);
}
