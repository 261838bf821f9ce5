package net.quaralio.android.framework.rest.http;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.quaralio.android.framework.rest.cache.ICachePolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class detailing a HTTP Url Request whose details can be adjusted by getters and setters.
 * 
 */

public class HttpRequest implements Serializable{
	
	private static final long serialVersionUID = 1738017291561208154L;
	
	/**
	 * The URL Where this request should be sent to
	 */
	private String requestURL = null;
	
	/**
	 * The HTTP Verb to call on this Request
	 */
	private IHttpRequestType requestType = IHttpRequestType.GET;
	
	/**
	 * The parameters to be passed along with the Request
	 */
	private String requestParamsAsString = "";

	/**
	 * The headers to be sent along with the request
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * The Connection Timeout To use
	 */
	private int connectionTimeout = 0;
	
	/**
	 * The Socket Timeout To use
	 */
	private int socketTimeout = 0;
	
	/**
	 * Whether asynchronous callbacks of this request should be cancelled
	 */
	private boolean cancelAsyncCallbacks = false;

	/**
	 * The Context from Which this Request Came from
	 */
	private transient Context context = null;
	
	/**
	 * The Cache Policy to employ
	 */
	private ICachePolicy cachePolicy = null;

	/**
	 * Create a New HttpRequest
	 * @return a new HttpRequest Class
	 */
	public static HttpRequest createNewRequest(Context context, String requestURL, IHttpRequestType requestType) {
		// Only context, type and URL are set. Timeouts stay 0, params stay empty and the cache
		// policy stays null.
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setContext(context);
		httpRequest.setRequestType(requestType);
		httpRequest.setRequestURL(requestURL);

		return httpRequest;
	}	

	/**
	 * @return the cachePolicy
	 */
	public ICachePolicy getCachePolicy() {
		return cachePolicy;
	}

	/**
	 * @return the connectionTimeout
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @return the headers
	 */
	public Map<String, String> getHeaders() {
		// Returns the live map, so callers can add headers in place. The runner sends every entry.
		return headers;
	}

	/**
	 * @return the parameters for this HTTP Request as a JSONObject
	 */
	public JSONObject getRequestParams() {
		JSONObject requestParamsAsJSON;
		try {
			// The default empty string is not valid JSON, so an unset request yields an empty
			// JSONObject here, never null. A POST or PUT then sends "{}".
			requestParamsAsJSON = new JSONObject(this.requestParamsAsString);
		} catch (JSONException e) {
			e.printStackTrace();
			requestParamsAsJSON = new JSONObject();
		}
		
		return requestParamsAsJSON;
	}

	/**
	 * @return the requestType
	 */
	public IHttpRequestType getRequestType() {
		return requestType;
	}

	/**
	 * @return the requestURL
	 */
	public String getRequestURL() {
		return requestURL;
	}

	/**
	 * @return the socketTimeout
	 */
	public int getSocketTimeout() {
		return socketTimeout;
	}

	/**
	 * @return the cancelAsyncCallbacks
	 */
	public boolean isCancelAsyncCallbacksOn() {
		return cancelAsyncCallbacks;
	}
	
	/**
	 * @param cachePolicy the cachePolicy to set
	 */
	public void setCachePolicy(ICachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	/**
	 * @param cancelAsyncCallbacks the cancelAsyncCallbacks to set
	 */
	public void setCancelAsyncCallbacks(boolean cancelAsyncCallbacks) {
		this.cancelAsyncCallbacks = cancelAsyncCallbacks;
	}

	/**
	 * @param connectionTimeout the connectionTimeout to set
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		// In milliseconds. The default of 0 means the HTTP client waits indefinitely.
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(Context context) {
		// May be null; the runner then skips its network check.
		this.context = context;
	}

	/**
	 * A method for setting the headers of this request. The given map is stored as passed.
	 * 
	 * @param headers the headers to set
	 */
	public void setHeaders(Map<String,String> headers) {
		this.headers = new HashMap<String,String>();
		for(String key: headers.keySet()){
			this.headers.put(key.toUpperCase(), headers.get(key));
		}
		this.headers = headers;
	}

	/**
	 * @param requestParams the requestParams to set
	 */
	public void setRequestParams(JSONObject requestParams) {
		// Stored as text, so later changes to the passed object do not affect the request.
		// requestParams must not be null.
		this.requestParamsAsString = requestParams.toString();
	}

	public void setRequestType(IHttpRequestType requestType) {
		this.requestType = requestType;
	}

	/**
	 * @param requestURL the requestURL to set
	 */
	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	/**
	 * @param socketTimeout the socketTimeout to set
	 */
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

    /**
     * Always true, for every request.
     */
    public boolean showDebugMessages(){
        return true;
    }

    public String toString(){
        StringBuilder buff = new StringBuilder().append(" {");
        buff.append("<" + this.getClass().getName() + ">: ");
        buff.append("url = ").append(requestURL)
                .append(", headers = ").append(headers)
                .append(", connectionTimeout  = ").append(connectionTimeout)
                .append(", socketTimeout = ").append(socketTimeout)
                .append(", cancelAsyncCallbacks = ").append(Boolean.toString(cancelAsyncCallbacks))
                .append(", requestParamsAsString = ").append(requestParamsAsString)
                .append(", requestType = ").append(requestType);
        // The cache policy is appended with no label, and only when one is set.
        if(this.getCachePolicy() != null)
            buff.append(cachePolicy);

        buff.append("} ");
        return buff.toString();
    }
}
