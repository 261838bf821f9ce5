package net.quaralio.android.framework.rest.http;

import java.io.Serializable;
import java.net.SocketTimeoutException;

/**
 * The outcome of one request. A failed request has error set. A timeout and an unexpected response
 * also set their own field, so handlers check those before error.
 */
public class HttpRequestResult implements Serializable {

	private static final long serialVersionUID = -3505604728798395995L;

	/**
	 * Any instance (cought exception or other) that would cause the request to be unanswered.
	 * Any non null value here indicates a failed request
	 */
	private Exception error = null;

	/**
	 * True if the Server sent an Android-Cache-Control header of no-cache
	 */
	private boolean serverCacheControlFlag = false;

	/**
	 * A TCP Socket Timeout Exception from the HTTP Code
	 */
	private SocketTimeoutException socketTimeoutException = null;

	/**
	 * The mime type of the content received from our HTTP Request
	 */
	private String mimeType;
	
	/**
	 * The Result of the HTTP Request
	 */
	private String returnedContent;

	/**
	 * The response code from the HTTP request
	 */
	private int statusCode;
	
	/**
	 * An exception that is used internally to communicate that we got an unexpected response
	 */
	private UnexpectedResponseError unexpectedResponseError = null;

	/**
	 * @return the error
	 */
	public Exception getError() {
		return error;
	}

	/**
	 * @return the mimeType
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * @return the returnedContent
	 */
	public String getReturnedContent() {
		return returnedContent;
	}

	/**
	 * @return the serverCacheControlFlag
	 */
	public boolean getServerCacheControlFlag() {
		// True only when the response carried Android-Cache-Control: no-cache, compared ignoring
		// case.
		return serverCacheControlFlag;
	}

	/**
	 * @return the socketTimeoutException
	 */
	public SocketTimeoutException getSocketTimeoutException() {
		return socketTimeoutException;
	}
	
	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		// Stays 0 when no response arrived, because the runner sets it only after the request
		// executes.
		return statusCode;
	}
	
	/**
	 * @return the unexpectedResponseError
	 */
	public UnexpectedResponseError getUnexpectedResponseError() {
		return unexpectedResponseError;
	}
	
	public boolean hasError(){
		return error != null;
	}
	
	public boolean hasSocketTimeoutException(){
		return socketTimeoutException != null;
	}
	
	 public boolean hasUnexpectedResponseError(){
		return unexpectedResponseError != null;
	}

	/**
	 * @param error the error to set
	 */
	public void setError(Exception error) {
		this.error = error;
	}

	/**
	 * @param mimeType the mimeType to set
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @param returnedContent the returnedContent to set
	 */
	public void setReturnedContent(String returnedContent) {
		this.returnedContent = returnedContent;
	}

	/**
	 * @param serverCacheControl The server cache control flag to set
	 */
	public void setServerCacheControlFlag(boolean serverCacheControl) {
		this.serverCacheControlFlag = serverCacheControl;
	}

	/**
	 * @param socketTimeoutException the socketTimeoutException to set
	 */
	public void setSocketTimeoutException(SocketTimeoutException socketTimeoutException) {
		this.socketTimeoutException = socketTimeoutException;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @param unexpectedResponseError the unexpectedResponseError to set
	 */
	public void setUnexpectedResponseError(UnexpectedResponseError unexpectedResponseError) {
		this.unexpectedResponseError = unexpectedResponseError;
	}

    /**
     * Includes the whole returned content, which may be long.
     */
    public String toString(){
        StringBuilder buff = new StringBuilder().append(" {");
        buff.append("<" + this.getClass().getName() + ">: ");
        buff.append("statusCode = ").append(statusCode)
            .append(", contentType = ").append(mimeType)
            .append(", hasError = ").append(Boolean.toString(hasError()))
            .append(", returnedContent = ").append(returnedContent).append("} ");
        return buff.toString();
    }
}
