package net.quaralio.android.framework.rest.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.ArrayList;

/**
 * A resource whose server answer is a JSON array of the resource class. Each parsed answer
 * replaces the held resources.
 */
public class ResourceCollection<T> extends Resource {

	protected ArrayList<T> resources = new ArrayList<T>();
	private final Class<?> resourceClass;

	public ResourceCollection(Class<?> clazz) {
		super();
		this.resourceClass = clazz;
	}

	public ArrayList<T> getResources() {
		return resources;
	}

	public Class<?> getResourceClass() {
		return resourceClass;
	}

	/**
	 * Parsed as PaginatedResourceCollection parses a page. A parse failure returns false and
	 * leaves the held resources unchanged.
	 */
	@Override
	public boolean updateFromJSON(String json) {
		if (json == null) {
			return false;
		}
		ObjectMapper mapper = new ObjectMapper();

		mapper.configure(MapperFeature.AUTO_DETECT_GETTERS, false);
		mapper.configure(MapperFeature.AUTO_DETECT_SETTERS, false);
		mapper.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false);
		mapper.configure(MapperFeature.AUTO_DETECT_CREATORS, false);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			@SuppressWarnings("unchecked")
			ArrayList<T> l = (ArrayList<T>) mapper.readValue(json, TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, getResourceClass()));
			resources.clear();
			resources.addAll(l);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
