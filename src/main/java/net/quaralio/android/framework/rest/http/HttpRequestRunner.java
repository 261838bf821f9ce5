/*
 * Runs an HttpRequest synchronously with Apache HttpClient and reports the outcome inside an
 * HttpRequestResult instead of throwing. buildRequest maps the verb to an Apache request, adds a
 * JSON body for POST and PUT, and adds the headers. runHttpRequest then checks the network,
 * applies the timeouts and executes the request. It rewrites 204 responses to writes, reads a
 * possibly gzipped body, records the mime type and the cache flag, and checks the expected content
 * type. Exceptions are caught and recorded, and each call builds its own client and shuts it down
 * in finally.
 */
package net.quaralio.android.framework.rest.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.quaralio.android.framework.rest.utils.HttpUtil;
import net.quaralio.android.framework.rest.utils.NetworkUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpRequestRunner implements IHttpRequestRunner{

	/**
	 * The intent service handler puts a runner into intent extras, and the class holds no instance
	 * fields.
	 */
	private static final long serialVersionUID = 130126101241271571L;
	
	private static final String LOG_TAG = "HttpRequestRunner";	
	private HttpRequestRunner(){	
	}
	
	public static HttpRequestRunner createNewHttpRequestRunner(){
		return new HttpRequestRunner();
	}


	private void setHeaders(HttpUriRequest baseRequest, HttpRequest httpRequest){
		// setHeader replaces any header of the same name, so a caller-supplied Accept-Encoding
		// overrides this gzip default.
		baseRequest.addHeader("Accept-Encoding", "gzip");
		for(Map.Entry<String, String> header : httpRequest.getHeaders().entrySet())
			baseRequest.setHeader(header.getKey(), header.getValue());
	}
	

	private void setRequestParams(HttpEntityEnclosingRequest request,	JSONObject requestParams) {
		// getRequestParams falls back to an empty object when the stored params don't parse. A
		// POST or PUT therefore always sends a body, at the least "{}".
		if(requestParams != null){
			request.setEntity(new StringEntity(requestParams.toString(), "UTF-8"));
		}
	}
	
	
	protected HttpUriRequest buildRequest(HttpRequest httpRequest){
		IHttpRequestType type = httpRequest.getRequestType();
		String contentURL = httpRequest.getRequestURL();
		// The params are parsed for every verb, but only POST and PUT attach them; GET and DELETE
		// send no body.
		JSONObject requestParams = httpRequest.getRequestParams();
		
		HttpUriRequest baseRequest;
		
		switch(type){
			case GET:
				baseRequest = new HttpGet(contentURL);
				break;
			case POST:
				baseRequest = new HttpPost(contentURL);
				setRequestParams((HttpPost)baseRequest, requestParams);
				break;
			case PUT:
				baseRequest = new HttpPut(contentURL);
				setRequestParams((HttpPut)baseRequest, requestParams);
				break;
			case DELETE:
				baseRequest = new HttpDelete(contentURL);
				break;
			// Any other request type value is sent as a GET.
			default:
				// Should Never Get Here
				baseRequest = new HttpGet(contentURL);
		}
		
		// Set the generic headers
		setHeaders(baseRequest, httpRequest);
		
		return baseRequest;
	}
	
    @Override
    public HttpRequestResult runHttpRequest(HttpRequest httpRequest) {

		HttpRequestResult results = new HttpRequestResult();		
		
		HttpClient httpClient = null;
		try {
			Context context = httpRequest.getContext();
			// A null context skips the connectivity check. The IOException thrown here is caught
			// below and ends up as a connection error.
			if(context != null && !NetworkUtil.hasNetworkConnection(context)){
				throw new IOException("No Network Connection?");
			}
			HttpUriRequest baseRequest;
			baseRequest = buildRequest(httpRequest);			
			
			BasicHttpParams httpClientparams = new BasicHttpParams();
            // Both values are in milliseconds. HttpClient treats 0, the HttpRequest default, as no
            // timeout.
            HttpConnectionParams.setSoTimeout(httpClientparams, httpRequest.getSocketTimeout());
            HttpConnectionParams.setConnectionTimeout(httpClientparams, httpRequest.getConnectionTimeout());

            httpClient = HttpUtil.wrapClient(new DefaultHttpClient(httpClientparams));
            
            HttpResponse serverResponse = null;	
            serverResponse = httpClient.execute(baseRequest);
            
            int responseCode = serverResponse.getStatusLine().getStatusCode();
			results.setStatusCode(responseCode);
			
			// A 204 to a DELETE becomes a 200 with a small JSON body, so informListenerOfResults
			// reports success. Any other DELETE status falls through to normal body reading.
			if (baseRequest instanceof HttpDelete) {
				if (responseCode == 204) {
					results.setError(null);
					results.setStatusCode(200);
					results.setMimeType("application/json");
					results.setReturnedContent("{\"status\":\"deleted\"}");
					return results;
				}
			}else if ((baseRequest instanceof HttpPut || baseRequest instanceof HttpPost) && responseCode == 204) {
				results.setError(null);
				results.setStatusCode(200);
				results.setMimeType("application/json");
				results.setReturnedContent("{\"status\":\"updated\"}");
				return results;
			} 
			HttpEntity entity = serverResponse.getEntity();

			Header contentType = entity != null ? entity.getContentType() : null;

			String finalContentType = null;
			if (contentType != null && contentType.getValue() != null) {
				String realContentType = contentType.getValue();
				// Parameters are dropped from the type, so "application/json; charset=utf-8"
				// becomes "application/json".
				if (realContentType.contains(";")) {
					finalContentType = realContentType.split(";")[0].trim();
				} else {
					finalContentType = realContentType.trim();
				}
			}
			
			results.setMimeType(finalContentType);
			
			// A response without an entity is read as an empty body, so returnedContent becomes an
			// empty string.
			InputStream response = entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]);

			// Unzip the content if the server gzipped it
			Header contentEncodingHeader = serverResponse.getFirstHeader("Content-Encoding");
			// The body is unzipped only when the server declares gzip; the comparison ignores
			// case.
			if (contentEncodingHeader != null
					&& contentEncodingHeader.getValue().equalsIgnoreCase("gzip")) {
				response = new GZIPInputStream(response);
			}

			
			// Indicate the server is telling us not to cache this data
			Header acheControlHeader = serverResponse.getFirstHeader("Android-Cache-Control");
			// Only the exact value no-cache, in any letter case, sets the flag.
			if (acheControlHeader != null
					&& acheControlHeader.getValue().equalsIgnoreCase("no-cache")) {
				results.setServerCacheControlFlag(true);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(response));
			String line = null;
			StringBuilder builder = new StringBuilder();	
			try {
				// readLine drops line terminators, so a multi-line body is stored joined with no
				// newlines.
				while((line = reader.readLine()) != null)
					builder.append(line);
			} finally {
				reader.close();
			}
			
			results.setReturnedContent(builder.toString());
			
			// The check runs only for status 200, and only when the request headers hold the
			// lowercase key "content-type". For example, an expected "application/json" against a
			// returned "text/html" throws, even though the body is already stored.
			if(responseCode == 200 && httpRequest.getHeaders().containsKey("content-type")){
	        	String expectedContentType = httpRequest.getHeaders().get("content-type");
	        	if(!expectedContentType.equals(results.getMimeType())){
	        		throw new UnexpectedResponseError("Request Content-Type of "+ expectedContentType + " does not match returned mime type of " + results.getMimeType() + ". Expected to get "+expectedContentType + " Got " +results.getMimeType());
	        	}
	        }
			
		} catch (ClientProtocolException e) {
			results.setError(e);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so this catch must stay above the
			// IOException catch. Both fields are set, and informListenerOfResults tests the
			// timeout first.
			results.setError(e);
			results.setSocketTimeoutException(e);
			e.printStackTrace();
		} catch (UnexpectedResponseError e){
			// The general error is set as well, but handlers report the unexpected response
			// because they check it before hasError.
			results.setUnexpectedResponseError(e);
			results.setError(e);
			e.printStackTrace();
		} catch (IOException e){
			// Covers the no-network exception thrown above as well as read and gzip failures.
			results.setError(e);
			e.printStackTrace();
		} catch (Exception e) {
			results.setError(e);
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Runs on every path, including the early 204 returns, so each call releases its
				// own client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		// When a failure happens before any response, the status code stays at its default of 0.
		return results;

	}
}
