package net.quaralio.android.framework.rest.utils;

import org.apache.http.client.HttpClient;

public class HttpUtil {

	/**
	 * The client that runs the framework's requests. The platform's default socket factories
	 * (plain http and certificate-checked https) serve every route, so the client is used as it is.
	 */
	public static HttpClient wrapClient(HttpClient base) {
		return base;
	}
}
