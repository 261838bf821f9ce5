/*
 * Keeps an in-memory HashMap of string data in front of a wrapped main ICache. Writes and deletes
 * go to the main cache first and change the map only when that call succeeds. Reads try the map
 * and, on a miss, fall back to the main cache. setMainCache must run first, since add, delete, get
 * and update return false while the main cache is null. The private constructor leaves
 * getSharedCache's eagerly built instance as the only one, and most methods synchronize on it.
 */
package net.quaralio.android.framework.rest.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for another cache to enable the data to be cached in memory.
 *
 */
public class MemCache implements ICache {
	private static final long serialVersionUID = 2433281420630631669L;
	private String name = "Memory Cache";
	private ICache mainCache;
	/**
	 * add stores the caller's builder object itself, while a main-cache hit in get stores a new
	 * copy of the output.
	 */
	private Map<String, StringBuilder> map = new HashMap<String, StringBuilder>();
	private static MemCache sharedCache = new MemCache();
	/**
	 * Caps only the map, never the main cache; setMaxItems does not trim entries already held, so
	 * lowering it below the current size just stops new keys from entering.
	 */
	private int maxItems = 100;
	
	private MemCache() {
		;
	}
	
	public static synchronized MemCache getSharedCache() {
		return sharedCache;
	}
	
	/**
	 * Returns false for a null key, a missing main cache or a main cache that refuses the data,
	 * and in those cases the map is left unchanged.
	 */
	public synchronized boolean add(String key, StringBuilder value) {
		if (key == null) {
			return false;
		}
		
		if (mainCache == null) {
			return false;
		}
		
		if (mainCache.add(key, value)) {
			// Once maxItems entries exist, data for new keys still reaches the main cache and the
			// call still returns true. A key already in memory is still refreshed there.
			if (map.size() >= maxItems && !map.containsKey(key)) {
				new StringBuilder().append("Max cache size of: ").append(maxItems).append("was reached - data was added to main cache but not to memory cache.");
				return true; // don't bother adding to the cache
			}
			
			this.map.put(key, value);
			new StringBuilder().append("Added Data to memory cache for key: ").append(key).append(" size of data = ").append(value.length()).append(" size of cache now = ").append(this.map.size()).append(" containsKey returns ").append(this.map.containsKey(key));
			return true;
		} else {
			new StringBuilder().append("Data not added to memory cache for key: ").append(key);
			return false;
		}
	}

	/**
	 * The map is checked first; with no main cache the answer comes from the map alone.
	 */
	public synchronized boolean containsKey(String key) {
		if (this.map.containsKey(key)) {
			return true;
		}
		
		// otherwise check the INNER cache
		return this.mainCache != null && this.mainCache.containsKey(key);
	}
	
	public synchronized boolean delete(String key) {
		if (key == null) {
			return false;
		}
		
		if (mainCache == null) {
			return false;
		}
		
		// The map entry is dropped only when the main cache reports a successful delete.
		if (mainCache.delete(key)) {
			map.remove(key);
			new StringBuilder().append("Deleted data from memory cache for key: ").append(key);
			return true;
		}
		return false;
	}

	/**
	 * The map is cleared even when there is no main cache, though the call then returns false.
	 */
	public synchronized boolean deleteAll() {
		map.clear();
		return mainCache != null && mainCache.deleteAll();
	}

	public boolean deleteKeys(String keys) {
		return false;
	}
	
	public synchronized boolean get(String key, StringBuilder outputParameter) {
		if (key == null) {
			return false;	
		}
		// Results are appended, so the builder must be non-null and empty; one already holding "x"
		// makes the call return false.
		if (outputParameter == null || outputParameter.length() > 0 ) {
			return false;
		}
		if (mainCache == null) {
			return false;
		}
		new StringBuilder().append("Calling get on mem cache current entry count =  ").append(this.map.size()).append(" containsKey on get = ").append(this.map.containsKey(key));
		if (this.map.containsKey(key)) {
			StringBuilder sb = this.map.get(key);
			outputParameter.append(sb);
			new StringBuilder().append("Got Data from memory cache for key: ").append(key).append(" size = ").append(outputParameter.length()).append(" data ").append(outputParameter);
			return true;
		} else {
			new StringBuilder().append("No Data in memory cache for key checking wrapped cache: ").append(key);
			
			if (mainCache.get(key, outputParameter)) {
				new StringBuilder().append("Updating memory cache for key ").append(key).append(" current size = ").append(this.map.size());
				// A hit in the main cache is kept in memory while below maxItems, so the next get
				// for this key is served from the map.
				if (this.map.size() < maxItems) {
					this.map.put(key, new StringBuilder(outputParameter));
				}
				return true;
			} else {
				new StringBuilder().append("Got NO DATA ").append(key);
				return false;
			}
		}
	}

	public synchronized ArrayList<StringBuilder> getAllEntries() {
		return new ArrayList<StringBuilder>(this.map.values());
	}
	
	public String getName() {
		return name;
	}

	public void printCacheStats() {
		int i = 1;
		for (StringBuilder sb : this.getAllEntries()) {
			new StringBuilder().append("Cache Entry: ").append(i).append(" ").append(sb.toString());
			i++;
		}
	}

	public synchronized void setMainCache(ICache mainCache) {
		this.mainCache = mainCache;
	}

	public synchronized void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}
	
	@Override
	public String toString() {
		String sb = this.getClass().getName() + ">: ";
		String s = " {<" + sb + "cacheName = " + name + "} " + this.mainCache;
		return s;
	}

	/**
	 * Works as delete then add, so a key the main cache cannot delete is never added; update
	 * cannot create a new entry.
	 */
	public synchronized boolean update(String key, StringBuilder value) {
		if (key == null) {
			return false;
		}
		
		// delete and add lock the same monitor this method already holds, which Java allows, so
		// other synchronized calls cannot run between the two steps.
		if (delete(key)) {
			new StringBuilder().append("About to call add map size = ").append(this.map.size());
			return add(key, value);
		} else {
			return false;
		}
	}
}
