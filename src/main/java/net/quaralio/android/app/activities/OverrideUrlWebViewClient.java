/*
 * Keeps link navigation inside the same WebView by loading each requested URL itself.
 */
package net.quaralio.android.app.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class OverrideUrlWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
