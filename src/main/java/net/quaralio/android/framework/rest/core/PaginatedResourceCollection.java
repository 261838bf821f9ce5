package net.quaralio.android.framework.rest.core;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Manages the retrieval of additional pages for all entities of a paginated resource.
 *
 */
public class PaginatedResourceCollection<T> extends ResourceCollection<T> {
	/**
	 * Starts at 1 and advances once for every page that parses.
	 */
	private int currentPage = 1;
	private int maxPageSize;
	
	/**
	 * Set to true once the server returns an empty or partly filled page,
	 * meaning no further pages are expected.
	 */
	private boolean isFull = false;
	
	public PaginatedResourceCollection(Class<?> clazz, int maxPageSize) {
		super(clazz);
		this.maxPageSize = maxPageSize;
	}

	public PaginatedResourceCollection(Class<?> clazz) {
		super(clazz);
		// With maxPageSize 0, every non-empty page takes the size > maxPageSize branch. Only an
		// empty page then sets isFull.
		this.maxPageSize = 0;
	}
	
	public boolean couldHaveMoreData() {
		return !isFull;
	}
	
	public void getFirstPage(Resource.ServerRequestListener srl) {
		// The page count, the end flag and the collected resources all start over before the
		// request.
		reset();
		getNextPage(srl);
	}

	public void getFirstPageFull(Resource.ServerRequestListener srl) {
		reset();
		getNextPageFull(srl);
	}
	
	public void getNextPage(Resource.ServerRequestListener srl) {
		this.addServerRequestListener(srl);
		this.get();
	}

	public void getNextPageFull(Resource.ServerRequestListener srl) {
		this.addServerRequestListener(srl);
		this.getFull();
	}

	public void reset() {
		currentPage = 1;
		isFull = false;
		resources.clear();
	}
	
	/**
	 * Parses one page as a JSON array of the resource class and appends it. Getter, setter and
	 * creator detection is off, and unknown properties are ignored. A parse failure returns false
	 * and leaves the counter and list unchanged.
	 */
	public boolean updateFromJSON(String json) {
		ObjectMapper mapper = new ObjectMapper();
		
		mapper.configure(MapperFeature.AUTO_DETECT_GETTERS, false);
		mapper.configure(MapperFeature.AUTO_DETECT_SETTERS, false);
		mapper.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false);
		mapper.configure(MapperFeature.AUTO_DETECT_CREATORS, false);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			@SuppressWarnings("unchecked")
			ArrayList<T> l = (ArrayList<T>) mapper.readValue(json, TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, getResourceClass()));
			int size = l.size();
			
			new StringBuilder().append("Got Page:").append(this.currentPage).append(" with ").append(size).append(" resources");
			
			// For example, with maxPageSize 20: 20 items are appended and more may follow. 7 items
			// are appended and end paging. 0 items end paging.
			if (size == 0) {
				// no more data
				isFull = true;
			} else if (size < maxPageSize) {
				// the server could not fill the page
				isFull = true;
				resources.addAll(l);
			} else if (size == maxPageSize) {
				// insert all up until the max
				resources.addAll(l);
			} else if (size > maxPageSize) {
				// more than a page was returned, insert all of it
				resources.addAll(l);
			}
			// Counted even for an empty page.
			currentPage++;
			return true;
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
