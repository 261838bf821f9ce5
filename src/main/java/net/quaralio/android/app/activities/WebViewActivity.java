/*
 * Shows the URL passed through an intent extra in a WebView. The static open method is the entry
 * point that packs the URL into that extra.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import net.quaralio.android.R;

/**
 * Shows one web page, such as the terms or the privacy policy.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Key shared by open, which writes the URL, and onCreate, which reads it back.
     */
    private static final String EXTRA_URL = "net.quaralio.android.Url";

    WebView webView;

    public static void open(String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The client is installed before loadUrl so it already handles the first page load and any
        // later navigation.
        webView.setWebViewClient(new OverrideUrlWebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
