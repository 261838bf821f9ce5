/*
 * Base for a model object that loads and saves itself over REST: the object fills RequestManager
 * URL and cache-key patterns from its own fields and rebuilds itself from returned JSON. Each verb
 * method tells listeners a request is starting, builds an HttpRequest and passes it, with this
 * object as callback, to the request handler. The handler reports back through the
 * IHttpRequestListener methods. On success these store the raw body, mark the object synced and
 * merge the JSON into its fields. Every outcome is then passed on to the registered
 * ServerRequestListeners, and after any outcome except starting, listeners are dropped unless they
 * implement ManualRemovalServerRequestListener.
 */
package net.quaralio.android.framework.rest.core;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaralio.android.framework.rest.cache.CacheMetaData;
import net.quaralio.android.framework.rest.cache.CachePolicy;
import net.quaralio.android.framework.rest.http.HttpRequest;
import net.quaralio.android.framework.rest.http.HttpRequestRunnerWithCaching;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestRunner;
import net.quaralio.android.framework.rest.http.IHttpRequestType;
import net.quaralio.android.framework.rest.utils.ReflectionUtil;

import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class Resource implements IHttpRequestHandler.IHttpRequestListener {

	private RequestManager requestManager;
	private boolean hasSynced;
	/**
	 * Set only by getFull and cleared by get once the request is built, so the cache skip applies
	 * to a single GET.
	 */
	private boolean byPassCacheReadOnGetRequests;
	private String rawData;
	private String rawDataMimeType;
	private IHttpRequestRunner runner;
	/**
	 * Callbacks for request outcomes; add ignores duplicates, and removal after each outcome
	 * leaves only ManualRemovalServerRequestListener entries.
	 */
	private ArrayList<ServerRequestListener> serverRequestListeners;
	private IHttpRequestHandler requestHandler;

	protected ArrayList<String> errors;

	/**
	 * Every request made by this instance uses the same runner and handler, both fixed here.
	 */
	public Resource() {
		requestManager = RequestManager.getInstance();
		hasSynced = false;
		byPassCacheReadOnGetRequests = false;
		rawData = "";
		rawDataMimeType = "";
		runner = HttpRequestRunnerWithCaching.createNewHttpRequestRunner();
		serverRequestListeners = new ArrayList<ServerRequestListener>();
		errors = new ArrayList<String>();
		// getRequestHandler is overridable and runs from this constructor, so an override runs
		// before the subclass's own fields are initialized and must not depend on them.
		requestHandler = getRequestHandler();
	}

	@JsonIgnore
	public static HttpRequest buildDefaultRequest(IHttpRequestType requestType) {
		// The route, caching-rule and dependant-key lookups key on getClass(), so a request built
		// here is resolved against this local class.
		class TempResource extends Resource {

		}
		return new TempResource().buildRequest(requestType);
	}

	@JsonIgnore
	private void fireGotUnexpectedResponse(String rawResponse) {
		// Iterating over a copy lets a listener add or remove listeners from inside its callback
		// without disturbing this loop.
		for (ServerRequestListener listener : new ArrayList<>(serverRequestListeners)) {
			listener.requestGotUnexpectedResponse(rawResponse);
		}
		removeAllListenersExceptManualRemovalListeners();
	}

	@JsonIgnore
	private void fireServerConnectionErrorOccured() {
		for (ServerRequestListener listener : new ArrayList<>(serverRequestListeners)) {
			listener.serverRequestConnectionErrorOccured();
		}
		removeAllListenersExceptManualRemovalListeners();
	}

	@JsonIgnore
	private void fireServerRequestAPIErrorOccured(int statusCode, String rawErrorMessageBody) {
		for (ServerRequestListener listener : new ArrayList<>(serverRequestListeners)) {
			listener.serverRequestAPIErrorOccured(statusCode, rawErrorMessageBody);
		}
		removeAllListenersExceptManualRemovalListeners();
	}

	/**
	 * Unlike the other fire methods this keeps all listeners registered, because the same request
	 * will still report a final outcome.
	 */
	@JsonIgnore
	private void fireServerRequestStarting() {
		for (ServerRequestListener listener : new ArrayList<>(serverRequestListeners)) {
			listener.serverRequestStarting();
		}
	}

	@JsonIgnore
	private void fireServerRequestSuccess(Resource resource) {
		for (ServerRequestListener listener : new ArrayList<>(serverRequestListeners)) {
			listener.serverRequestSuccess(resource);
		}
		removeAllListenersExceptManualRemovalListeners();
	}

	@JsonIgnore
	private void fireServerTimeoutErrorOccured() {
		for (ServerRequestListener listener : new ArrayList<>(serverRequestListeners)) {
			listener.serverRequestTimeoutErrorOccured();
		}
		removeAllListenersExceptManualRemovalListeners();
	}

	@JsonIgnore
	private String lookupCacheKey(IHttpRequestType requestType) {
		// POST requests have no cache key
		if (requestType == IHttpRequestType.POST) {
			return null;
		}
		
		String cacheKey = null;
		try {
			RequestManager.CachingRule foundCachingRule = requestManager.findCachingRule(this.getClass());
			if (foundCachingRule == null) {
				return null;
			}
			cacheKey = parseURLPattern(foundCachingRule.getKeyPattern());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		("Returned Cache Key: " + cacheKey).toString();
		return cacheKey;
	}

	@JsonIgnore
	private ArrayList<String> lookupDependantCacheKeys() {
		ArrayList<String> dependantCacheKeys = new ArrayList<String>();
		RequestManager.CacheKeyDependants dependants = requestManager.findCacheKeyDependants(this.getClass());
		if (dependants == null) {
			return dependantCacheKeys;
		}
		for (String pattern : dependants.getDependantKeyPatterns()) {
			try {
				dependantCacheKeys.add(parseURLPattern(pattern));
			} catch (Exception ex) {
				ex.printStackTrace();
				return new ArrayList<String>();
			}
		}
		dependantCacheKeys.toString();
		return dependantCacheKeys;
	}

	@JsonIgnore
	private String lookupRequestURL(IHttpRequestType requestType) {
		String urlString = null;
		try {
			RequestManager.Route foundRoute = requestManager.findRoute(this.getClass(), requestType);
			if (foundRoute == null) {
				return null;
			}
			urlString = parseURLPattern(foundRoute.getUrlPattern());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return urlString;
	}

	@JsonIgnore
	private boolean parseReturnedData(String rawResponse, String mimeType) {
		if (mimeType == null) {
			return false;
		}
		if (mimeType.equals("application/json")) {
			return parseReturnedJSON(rawResponse);
		}

		("Could Not Parse mime type " + mimeType).toString();
		return false;
	}

	@JsonIgnore
	private boolean parseReturnedJSON(String json) {
		("Returned JSON = " + json).toString();
		return updateFromJSON(json);
	}

	@JsonIgnore
	private String parseURLPattern(String pattern) throws IllegalAccessException, NoSuchFieldException {
		Pattern regex = Pattern.compile("\\{(.*?)\\}");
		Matcher m = regex.matcher(pattern);
		while (m.find()) {
			String fieldName = m.group(1);
			Field declaredField = ReflectionUtil.getField(this.getClass(), fieldName);
			ReflectionUtil.makeAccessible(declaredField);
			Object object = declaredField.get(this);
			// replace swaps every occurrence of the placeholder, so a name repeated in the pattern
			// is filled on its first match.
			pattern = pattern.replace("{" + fieldName + "}", object.toString());
		}
		return pattern;
	}

	@JsonIgnore
	private void removeAllListenersExceptManualRemovalListeners() {
		// Removing shifts the later entries down one place, so i is stepped back to look at the
		// entry that moved into slot i.
		for (int i = 0; i < serverRequestListeners.size(); i++) {
			ServerRequestListener listener = serverRequestListeners.get(i);
			if (!(listener instanceof ManualRemovalServerRequestListener)) {
				// Remove the listener.
				removeServerRequestListener(listener);
				// Now decrement i since we just removed a listener.
				i--;
			}
		}

	}

	@JsonIgnore
	public void addServerRequestListener(ServerRequestListener newListener) {
		if (!serverRequestListeners.contains(newListener)) {
			serverRequestListeners.add(newListener);
		}
	}

	@JsonIgnore
	protected HttpRequest buildRequest(IHttpRequestType requestType) {
		HttpRequest createRequest = new HttpRequest();
		createRequest.setRequestURL(getRequestURL(requestType));
		createRequest.setRequestType(requestType);
		createRequest.setRequestParams(getRequestParams());
		createRequest.setHeaders(requestManager.getHeaders());
		createRequest.setConnectionTimeout(requestManager.getConnectionTimeout());
		createRequest.setSocketTimeout(requestManager.getSocketTimeout());
		createRequest.setCachePolicy(this.getCachePolicy(requestType));
		return createRequest;
	}

	@JsonIgnore
	public void cancelRequest() {
		this.requestHandler.cancelRequest();
	}

	@JsonIgnore
	public void delete() {
		fireServerRequestStarting();
		requestHandler.runRequest(buildRequest(IHttpRequestType.DELETE), this, runner);
	}

	@JsonIgnore
	public void get() {
		fireServerRequestStarting();
		// buildRequest has already read the by-pass flag into the cache policy before the reset on
		// the next line.
		requestHandler.runRequest(buildRequest(IHttpRequestType.GET), this, runner);
		// Reset cache by-pass for subsequent requests.
		byPassCacheReadOnGetRequests = false;
	}

	@JsonIgnore
	protected String getCacheKey(IHttpRequestType requestType) {
		return lookupCacheKey(requestType);
	}

	@JsonIgnore
	protected CachePolicy getCachePolicy(IHttpRequestType requestType) {
		boolean isCachingTurnedOn = false;
		RequestManager.CachingRule foundRule = requestManager.findCachingRule(this.getClass());
		String cacheKey = null;
		long maxAge = 0;
		if (foundRule != null) {
			isCachingTurnedOn = foundRule.isCachingOn();
			cacheKey = getCacheKey(requestType);
			maxAge = foundRule.getExpirySeconds();
		}

		// If Caching is turned off on Requests manager Level turn Caching off in General. Requests manager level
		// overrides individual settings
		isCachingTurnedOn = requestManager.isCachingOn() ? isCachingTurnedOn : false;

		// For non-POST requests the metadata records the GET URL, whatever verb is actually being
		// sent.
		CacheMetaData createNewCacheMetaData = CacheMetaData.createNewCacheMetaData(
				cacheKey,
				requestType == IHttpRequestType.POST ? null : getRequestURL(IHttpRequestType.GET),
				maxAge,
				requestManager.getCacheDataSchemaVersion());

		CachePolicy cachePolicy = CachePolicy.createNewDefaultCachePolicy(cacheKey,
				requestManager.getSharedDefaultCache(),
				isCachingTurnedOn,
				createNewCacheMetaData,
				getDependantCacheKeys());

		if (byPassCacheReadOnGetRequests) {
			cachePolicy.setShouldBypassCacheRead(true);
		}
		if (requestManager.useAdditionalMemoryCache()) {
			cachePolicy.setShouldUseSharedCache(true);
		}
		return cachePolicy;
	}

	@JsonIgnore
	public ArrayList<String> getDependantCacheKeys() {
		return lookupDependantCacheKeys();
	}

	@JsonIgnore
	public ArrayList<String> getErrors() {
		return errors;
	}

	@JsonIgnore
	public void getFull() {
		// Do not read from cache.
		byPassCacheReadOnGetRequests = true;
		get();
	}

	@JsonIgnore
	public String getRawData() {
		return rawData;
	}

	@JsonIgnore
	public String getRawDataMimeType() {
		return rawDataMimeType;
	}

	@JsonIgnore
	protected IHttpRequestHandler getRequestHandler() {
		return requestManager.getNewRequestHandlerInstance();
	}

	@JsonIgnore
	protected RequestManager getRequestManager() {
		return requestManager;
	}

	@JsonIgnore
	protected JSONObject getRequestParams() {
		JSONObject emptyJSONObject = new JSONObject();
		return emptyJSONObject;
	}

	@JsonIgnore
	protected String getRequestURL(IHttpRequestType requestType) {
		String apiMethodRoute = lookupRequestURL(requestType);
		if (apiMethodRoute == null) {
			return null;
		}
		String apiCompleteURL = requestManager.getBaseURL() + apiMethodRoute;
		return apiCompleteURL;
	}

	@JsonIgnore
	public boolean hasSynced() {
		return hasSynced;
	}

	@JsonIgnore
	protected boolean isFieldBlank(String field) {
		if (field == null) {
			return true;
		}
		return field.length() == 0;
	}

	@JsonIgnore
	public boolean isValid(Context ctx) {
		errors.clear();
		validate(errors, ctx);
		if (errors.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	@JsonIgnore
	public void post() {
		fireServerRequestStarting();
		requestHandler.runRequest(buildRequest(IHttpRequestType.POST), this, runner);
	}

	@JsonIgnore
	public void put() {
		fireServerRequestStarting();
		requestHandler.runRequest(buildRequest(IHttpRequestType.PUT), this, runner);
	}

	@JsonIgnore
	public void removeAllServerRequestListeners() {
		serverRequestListeners.clear();
	}

	@JsonIgnore
	public boolean removeServerRequestListener(ServerRequestListener listenerToBeRemoved) {
		("Listeners before Count = " + serverRequestListeners.size()).toString();
		boolean success = serverRequestListeners.remove(listenerToBeRemoved);
		return success;
	}

	@JsonIgnore
	@Override
	public void requestAPIErrorOccured(int statusCode, String rawErrorMessageBody) {
		fireServerRequestAPIErrorOccured(statusCode, rawErrorMessageBody);
	}

	@JsonIgnore
	@Override
	public void requestConnectionErrorOccured() {
		fireServerConnectionErrorOccured();
	}

	@JsonIgnore
	@Override
	public void requestGotUnexpectedResponse(String rawResponse) {
		fireGotUnexpectedResponse(rawResponse);
	}

	@JsonIgnore
	@Override
	public void requestStarting() {
		// Nothing to do.
	}

	@JsonIgnore
	@Override
	public void requestSuccess(String rawResponseData, String mimeType) {
		("Request was a success recieved data of lenght: " + rawResponseData.length() + " and type: " + mimeType)
				.toString();
		setRawData(rawResponseData);
		setHasSynced(true);
		// A missing mime type is treated as JSON.
		if (mimeType == null) {
			mimeType = "application/json";
		}
		setRawDataMimeType(mimeType);
		boolean result = parseReturnedData(rawResponseData, mimeType);
		// Whether JSON parsing worked or not. Fire success.
		if (result) {
			fireServerRequestSuccess(this);
		} else {
			("Failed to parse returned data with mime type of + " + mimeType).toString();
			fireServerRequestSuccess(this);
		}
	}

	@JsonIgnore
	@Override
	public void requestTimeoutErrorOccured() {
		fireServerTimeoutErrorOccured();
	}

	@JsonIgnore
	protected void setHasSynced(boolean hasSyncedWithServer) {
		hasSynced = hasSyncedWithServer;
	}

	@JsonIgnore
	protected void setRawData(String rawDataToBeSet) {
		rawData = rawDataToBeSet;
	}

	@JsonIgnore
	protected void setRawDataMimeType(String mimeType) {
		rawDataMimeType = mimeType;
	}

	@JsonIgnore
	public String toJSON() throws IOException {
		// Getter, setter, is-getter and creator detection are off, so methods such as getErrors or
		// getRawData do not become JSON properties; with the NON_EMPTY class annotation, empty
		// values are left out.
		ObjectMapper objectMapper = new ObjectMapper();

		objectMapper.configure(MapperFeature.AUTO_DETECT_GETTERS, false);
		objectMapper.configure(MapperFeature.AUTO_DETECT_SETTERS, false);
		objectMapper.configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false);
		objectMapper.configure(MapperFeature.AUTO_DETECT_CREATORS, false);

		StringWriter stringWriter = new StringWriter();
		objectMapper.writeValue(stringWriter, this);
		String createdJSONString = stringWriter.toString();
		return createdJSONString;
	}

	@JsonIgnore
	public boolean updateFromJSON(String json) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();

			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			// readerForUpdating merges the JSON into this existing instance instead of creating a
			// new one, and unknown properties are ignored rather than failing.
			ObjectReader reader = objectMapper.readerForUpdating(this);
			if (json == null) {
				return false;
			}

			reader.readValue(json);
			return true;

		} catch (Exception e) {
			// Just Catch It and return false.
			e.printStackTrace();
			return false;
		}

	}

	@JsonIgnore
	protected void validate(ArrayList<String> errorMessages) {
		return;
	}

	@JsonIgnore
	protected void validateAtLeastOnePresent(String[] fields, String errorMessage) {
		for (String field : fields) {
			if (!isFieldBlank(field)) {
				return;
			}
		}
		errors.add(errorMessage);
	}

	@JsonIgnore
	protected void validateIsInteger(String field, String errorMessage) {
		if (isFieldBlank(field)) {
			return;
		}
		try {
			Integer.parseInt(field);
		} catch (NumberFormatException nfe) {
			errors.add(errorMessage);
		}
	}

	@JsonIgnore
	protected void validateIsLessThen(String field, int maxNumber, String errorMessageIfItsNotANumber,
			String errorMessageIfTooBig) {
		if (isFieldBlank(field)) {
			return;
		}

		double parsedDoubleField;
		try {
			parsedDoubleField = Double.parseDouble(field);
		} catch (NumberFormatException nfe) {
			errors.add(errorMessageIfItsNotANumber);
			// Return because number isn't a valid number anyway.
			return;
		}

		// Check the Size
		if (parsedDoubleField > maxNumber) {
			errors.add(errorMessageIfTooBig);
		}

	}

	@JsonIgnore
	protected void validatePresenceOf(String field, String errorMessage) {
		if (isFieldBlank(field)) {
			errors.add(errorMessage);
		}
	}

	@JsonIgnore
	protected void validate(ArrayList<String> errorMessages, Context ctx) {
		return;
	}

	@JsonIgnore
	public void delete(ServerRequestListener listener) {
		addServerRequestListener(listener);
		delete();
	}

	@JsonIgnore
	public void getFull(ServerRequestListener listener) {
		addServerRequestListener(listener);
		getFull();
	}

	@JsonIgnore
	public void post(ServerRequestListener listener) {
		addServerRequestListener(listener);
		post();
	}

	@JsonIgnore
	public void put(ServerRequestListener listener) {
		addServerRequestListener(listener);
		put();
	}

	@JsonIgnore
	public void get(ServerRequestListener listener) {
		addServerRequestListener(listener);
		get();
	}

	public static interface ServerRequestListener {
		@JsonIgnore
		public void requestGotUnexpectedResponse(String rawResponseItWasUnableToParse);

		@JsonIgnore
		public void serverRequestAPIErrorOccured(int statusCode, String rawErrorMessage);

		@JsonIgnore
		public void serverRequestConnectionErrorOccured();

		@JsonIgnore
		public void serverRequestStarting();

		@JsonIgnore
		public void serverRequestSuccess(Resource resource);

		@JsonIgnore
		public void serverRequestTimeoutErrorOccured();
	}

	/**
	 * Marker type: listeners of this type are kept across requests until removed explicitly.
	 */
	public static interface ManualRemovalServerRequestListener extends ServerRequestListener {
	}

	/**
	 * Reads loosely typed booleans: JSON true/false, null as false, any non-zero integer as true,
	 * the strings "true" and "false" (case-sensitive, after trimming), empty text as false, and
	 * "Y" or "N" in any case. For example " y " trims to "y" and gives true; anything else goes to
	 * handleUnexpectedToken.
	 */
	public static class JsonBooleanDeserializer extends JsonDeserializer<Boolean> {

		protected final Class<?> _valueClass;

		@JsonIgnore
		public JsonBooleanDeserializer() {
			_valueClass = Boolean.class;
		}

		@JsonIgnore
		protected final boolean _parseBooleanPrimitive2(JsonParser jp,
				DeserializationContext ctxt) {
			try {
				JsonToken t = jp.getCurrentToken();
				if (t == JsonToken.VALUE_TRUE) {
					return true;
				}
				if (t == JsonToken.VALUE_FALSE) {
					return false;
				}
				if (t == JsonToken.VALUE_NULL) {
					return false;
				}
				if (t == JsonToken.VALUE_NUMBER_INT) {
					return (jp.getIntValue() != 0);
				}
				// Accept textual booleans as well as Y/N flags.
				if (t == JsonToken.VALUE_STRING) {
					String text = jp.getText().trim();
					if ("true".equals(text)) {
						return true;
					}
					if ("false".equals(text)|| text.length() == 0) {
						return false;
					}
					if ("N".equalsIgnoreCase(text) || text.length() == 0) {
						return false;
					}
					if ("Y".equalsIgnoreCase(text)) {
						return true;
					} 
				}

				return (Boolean) ctxt.handleUnexpectedToken(_valueClass, jp);
			} catch (Throwable thrown) {
				// Whatever is thrown, including checked exceptions, propagates unchanged even
				// though this method declares none.
				throw sneakyThrow(thrown);
			}
		}

		@Override
		@JsonIgnore
		public Boolean deserialize(JsonParser jp, DeserializationContext ctxt) {
			return _parseBooleanPrimitive2(jp, ctxt);
		}

		@Override
		@JsonIgnore
		public Boolean getNullValue(DeserializationContext ctxt) {
			return Boolean.FALSE;
		}

		// Rethrows checked exceptions without declaring them.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}
}
