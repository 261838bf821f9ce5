/*
 * Hosts the consent web page in a WebView and connects it to ConsentManager. onCreateView posts a
 * UI_DISPLAY event and enables JavaScript. It keeps https navigation on the page's own host inside
 * the view, sends other links to outside apps, registers this fragment as the page's script bridge
 * and loads a URL built from the project id and the current screen id. The page reads and writes
 * key-value pairs and the consent string either by calling the annotated methods directly or by
 * posting JSON to receiveMessage, which answers through postMessageToWeb with the request's token.
 * Closing finishes the host activity and posts UI_CLOSE.
 */
package app.consent;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentFragment extends Fragment {

    /**
     * The first %s takes the project id and the second takes the screen id; isConsentPage also
     * parses this template to get the expected host.
     */
    private static final String WEBSITE_URL = "https://cmp.vendor.example/m/index.html?v=1&platform=android&pid=%s&stage=%s";
    /**
     * Tag that getOrCreate looks up in the activity's fragment manager.
     */
    private static final String UI_FRAGMENT_TAG = "com.uniconsent.ui";
    /**
     * Reply sent to the page after a setkv message succeeds.
     */
    private static final String DONE = "done";

    /**
     * Assigned in onCreateView and null before it runs, so evaluateJs and the stop and destroy
     * callbacks rely on the view having been built.
     */
    public WebView webView;
    /**
     * Holds the application context, not the activity; assigned by getOrCreate.
     */
    private Context context;

    public ConsentFragment() {
    }

    /**
     * For example, project id p1 with GDPRSecondScreen gives pid=p1&stage=3; the screen is read at
     * call time, so a screen set before the view is built is the one that loads.
     */
    private String buildUrl() {
        return String.format(WEBSITE_URL, ConsentManager.getInstance().getProjectId(), ConsentManager.getInstance().getScreen().getId());
    }

    /**
     * True only for an https URI whose host matches the template's host, ignoring case; a null
     * URI, an http link to the same host or any other host gives false.
     */
    private static boolean isConsentPage(Uri uri) {
        String host = Uri.parse(WEBSITE_URL).getHost();
        return uri != null && "https".equalsIgnoreCase(uri.getScheme())
                && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    /**
     * NEW_TASK is added because the context passed in may not be an activity; if no app handles
     * the URI, the exception is caught and nothing opens.
     */
    private static void openExternally(Context ctx, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.toString();
        }
    }

    /**
     * Returns the fragment already registered under the tag, or a new one that is not added to the
     * manager here; in both cases its context is replaced with the application context.
     */
    public static ConsentFragment getOrCreate(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
        ConsentFragment fragment = (ConsentFragment) activity.getFragmentManager().findFragmentByTag(UI_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ConsentFragment();
        }

        fragment.context = activity.getApplicationContext();

        return fragment;
    }

    /**
     * Methods annotated this way are callable from page script under the UnicAndroidAPI name
     * registered in onCreateView, and they run on a WebView background thread rather than the UI
     * thread.
     */
    @JavascriptInterface
    public void Close() {
        closeUi();
    }

    /**
     * Writes straight to preferences and sends no reply, unlike the setkv message path.
     */
    @JavascriptInterface
    public void SaveKVString(String key, String value) {
        ConsentManager.getInstance().getStorage().putString(key, value);
    }

    @JavascriptInterface
    public void SaveTCString(String value) {
        // Same storage call as the close message, but the UI stays open.
        ConsentManager.getInstance().getStorage().saveConsentDefaults(value);
    }

    /**
     * evaluateJavascript must run on the UI thread, so the script is posted to the WebView's
     * queue; this lets bridge methods call it from their background thread. The script's result is
     * ignored.
     */
    public void evaluateJs(String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * Finishes the hosting activity first, then posts UI_CLOSE with the action close to every bus
     * listener.
     */
    public void closeUi() {
        this.getActivity().finish();
        ConsentManager.getInstance().getEventBus().post(new Event2.EventBuilder().setAction("close").setStage(Stage.UI_CLOSE).build());
    }

    @JavascriptInterface
    public void delKVString(String key) {
        ConsentManager.getInstance().getStorage().removeKey(key);
    }

    /**
     * For example, token t1 and message done produce var message = { token: "t1", message:
     * "done"}; followed by window.postMessage with the target origin '*'.
     */
    public void postMessageToWeb(String token, String message) {
        // values are emitted as quoted JS string literals
        evaluateJs(String.format(
                "var message = { token: %s, message: %s};" +
                        "window.postMessage(message, '*');",
                JSONObject.quote(token), JSONObject.quote(message)));
    }

    @JavascriptInterface
    public String getConfig() {
        return ConsentManager.getInstance().getStoredConsent();
    }

    @JavascriptInterface
    public String getKVString(String key) {
        // A missing key comes back as the empty string, not null.
        return ConsentManager.getInstance().getStorage().getString(key, "");
    }

    @JavascriptInterface
    public String getUserProfile() {
        UserProfile profile = ConsentManager.getInstance().getProfile();

        // Returns JSON with lang, countryCode and uuid keys built from the profile that
        // ConsentManager.initialize set.
        return profile.toJson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept when the activity is recreated; onCreateView still runs
        // again and replaces webView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConsentManager.getInstance().getEventBus().post(new Event2.EventBuilder().setAction("OPEN").setStage(Stage.UI_DISPLAY).build());
        
        View view = inflater.inflate(LayoutIds.layout, container, false);

        webView = view.findViewById(ViewIds.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);       
        // Returning false lets the WebView load same-host https pages itself; returning true
        // cancels the load after passing the URI to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (isConsentPage(uri)) {
                    return false;
                }
                openExternally(view.getContext(), uri);
                return true;
            }
        });
        // Returning true marks each console message as handled, so the default console logging
        // does not receive it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String logMessage = String.format("%s - %d: %s",
                        consoleMessage.sourceId(),
                        consoleMessage.lineNumber(),
                        consoleMessage.message());
                return true;
            }
        });

        // Registered before loadUrl so the bridge already exists when the page's scripts first
        // run.
        webView.addJavascriptInterface(this, "UnicAndroidAPI");
        webView.loadUrl(buildUrl());

        return view;
    }

    @Override
    public void onDestroy() {
        webView.stopLoading();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        webView.stopLoading();
        webView.removeAllViews();
        super.onStop();
    }

    /**
     * Expects {"token", "message": {"action", "data"}}. getkv treats data as a key and replies
     * with its value or an empty string. setkv reads data.key and data.value and replies done.
     * close saves data.tcString and closes with no reply. delkv removes the key named by data and
     * replies with an empty string. An unknown action gets no reply, and so does JSON that lacks a
     * required field, through the caught JSONException.
     */
    @JavascriptInterface
    public void receiveMessage(String message) {

        try {

            JSONObject json = new JSONObject(message);
            String token = json.getString("token");
            JSONObject jmessage = json.getJSONObject("message");
            String action = jmessage.getString("action");
            String data;
            switch (action) {
                case "getkv":
                    data = jmessage.getString("data");
                    postMessageToWeb(token, ConsentManager.getInstance().getStorage().getString(data, ""));
                    break;
                case "setkv":
                    String key = jmessage.getJSONObject("data").getString("key");
                    String value = jmessage.getJSONObject("data").getString("value");
                    ConsentManager.getInstance().getStorage().putString(key, value);
                    postMessageToWeb(token, DONE);
                    break;
                case "close": {
                    String tc = jmessage.getJSONObject("data").getString("tcString");
                    ConsentManager.getInstance().getStorage().saveConsentDefaults(tc);
                    closeUi();
                }
                break;
                case "delkv": {
                    String dk = jmessage.getString("data");
                    ConsentManager.getInstance().getStorage().removeKey(dk);
                    postMessageToWeb(token, "");
                }
            }

        } catch (JSONException e) {

            e.toString();

        }

    }

}
