/*
 * Builds and hands out the app's HTTP API proxies. getService creates one Retrofit instance on
 * first use, pointed at the configured server's api/v3/ path, and caches one proxy per interface
 * class; the named getters are thin wrappers around it. Every request made through those proxies
 * passes through HeaderInterceptor, which adds locale, client and version headers, plus the
 * session token and logged-in member id when the request lacks them. The Vimeo proxy sits on a
 * separate Retrofit instance with its own fields. All of this state is static, and reset()
 * discards it so the next getter call rebuilds from the current ServerConfig.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.quaralio.android.app.ServerConfig;
import net.quaralio.android.app.QuaralioApplication;
import net.quaralio.android.app.api.AuthApi;
import net.quaralio.android.app.api.ClubNewsApi;
import net.quaralio.android.app.api.ClubsApi;
import net.quaralio.android.app.api.CountriesApi;
import net.quaralio.android.app.api.CustomSectionsApi;
import net.quaralio.android.app.api.EventsApi;
import net.quaralio.android.app.api.ForceUpdateApi;
import net.quaralio.android.app.api.GalleryApi;
import net.quaralio.android.app.api.HelpQuestionApi;
import net.quaralio.android.app.api.MemberPaymentsApi;
import net.quaralio.android.app.api.MembersApi;
import net.quaralio.android.app.api.MerchantAccountApi;
import net.quaralio.android.app.api.MobileDevicesApi;
import net.quaralio.android.app.api.NotificationsApi;
import net.quaralio.android.app.api.OrdersApi;
import net.quaralio.android.app.api.PayerApi;
import net.quaralio.android.app.api.ResetPasswordApi;
import net.quaralio.android.app.api.TeamsApi;
import net.quaralio.android.app.api.TeamtalkApi;
import net.quaralio.android.app.api.UsersApi;
import net.quaralio.android.app.api.VimeoApi;
import net.quaralio.android.app.models.Session;

public class ApiClient {
    /**
     * Created on the first getRetrofit call and shared by every proxy in apiCache; reset() sets it
     * back to null so the next call re-reads ServerConfig.
     */
    private static retrofit2.Retrofit retrofit;
    private static retrofit2.Retrofit vimeoRetrofit;
    private static VimeoApi vimeoApi;
    /**
     * Null until set, or until the interceptor fills it from QuaralioApplication on the next
     * request.
     */
    private static Long loggedMemberId;

    /**
     * Maps each API interface class to the proxy created for it, so repeated getter calls return
     * the same object; reset() swaps in a new empty map.
     */
    private static Map<Class, Object> apiCache = new HashMap<>();
    /**
     * Filled once by HeaderInterceptor from the package info and kept for the life of the process;
     * reset() does not clear it.
     */
    private static String appVersion = null;

    /**
     * Each getter below delegates to getService, so it returns the same cached proxy until reset()
     * is called.
     */
    public static AuthApi getAuthApi() {
        return getService(AuthApi.class);
    }

    public static ResetPasswordApi getResetPasswordApi() {
        return getService(ResetPasswordApi.class);
    }

    public static ClubNewsApi getClubNewsApi() {
        return getService(ClubNewsApi.class);
    }

    public static ClubsApi getClubsApi() {
        return getService(ClubsApi.class);
    }

    public static CountriesApi getCountriesApi() {
        return getService(CountriesApi.class);
    }

    public static CustomSectionsApi getCustomSectionsApi() {
        return getService(CustomSectionsApi.class);
    }

    public static EventsApi getEventsApi() {
        return getService(EventsApi.class);
    }

    public static ForceUpdateApi getForceUpdateApi() {
        return getService(ForceUpdateApi.class);
    }

    public static GalleryApi getGalleryApi() {
        return getService(GalleryApi.class);
    }

    public static HelpQuestionApi getHelpQuestionApi() {
        return getService(HelpQuestionApi.class);
    }

    public static MemberPaymentsApi getMemberPaymentsApi() {
        return getService(MemberPaymentsApi.class);
    }

    public static MembersApi getMembersApi() {
        return getService(MembersApi.class);
    }

    public static MerchantAccountApi getMerchantAccountApi() {
        return getService(MerchantAccountApi.class);
    }

    public static MobileDevicesApi getMobileDevicesApi() {
        return getService(MobileDevicesApi.class);
    }

    public static NotificationsApi getNotificationsApi() {
        return getService(NotificationsApi.class);
    }

    public static OrdersApi getOrdersApi() {
        return getService(OrdersApi.class);
    }

    public static PayerApi getPayerApi() {
        return getService(PayerApi.class);
    }

    public static TeamtalkApi getTeamtalkApi() {
        return getService(TeamtalkApi.class);
    }

    public static TeamsApi getTeamsApi() {
        return getService(TeamsApi.class);
    }

    public static UsersApi getUsersApi() {
        return getService(UsersApi.class);
    }

    /**
     * Vimeo is kept outside apiCache and uses a client without HeaderInterceptor. None of the app
     * headers or the session token are sent to the video host.
     */
    public static VimeoApi getVimeoApi() {
        // Created on first use only; after reset() the next call builds a new proxy on a fresh
        // Vimeo Retrofit.
        if (vimeoApi == null) {
            vimeoApi = getVimeoRetrofit().create(VimeoApi.class);
        }
        return vimeoApi;
    }

    /**
     * The value goes out as the Logged-Member-Id header on later requests. Passing null makes the
     * interceptor fall back to QuaralioApplication.getLoggedMemberId() on the next request.
     */
    public static void setLoggedMemberId(Long loggedMemberId) {
        ApiClient.loggedMemberId = loggedMemberId;
    }

    /**
     * Clears the cached clients, proxies and member id so the next request reads server settings
     * and member id again; appVersion is kept.
     */
    public static void reset() {
        retrofit = vimeoRetrofit = null;
        vimeoApi = null;
        loggedMemberId = null;
        apiCache = new HashMap<>();
    }

    private static retrofit2.Retrofit getRetrofit() {
        if (retrofit == null) {
            okhttp3.HttpUrl.Builder httpUrlBuilder = new okhttp3.HttpUrl.Builder();
            httpUrlBuilder.scheme(ServerConfig.getScheme());
            httpUrlBuilder.host(ServerConfig.getHostWithoutScheme());

            // With no configured port, HttpUrl uses the scheme's default (443 for https, 80 for
            // http).
            if (ServerConfig.getPort() != null) {
                httpUrlBuilder.port(ServerConfig.getPort());
            }

            httpUrlBuilder.addPathSegment("api");
            httpUrlBuilder.addPathSegment("v3");
            httpUrlBuilder.addPathSegment("");

            ObjectMapper objectMapper = new ObjectMapper();
            // Objects without serializable properties are written as {} instead of failing, and
            // JSON fields absent from the model classes are ignored instead of failing the whole
            // response.
            objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
            // A request that fails to connect is not resent automatically; the failure reaches the
            // caller. Connect and write timeouts are 60 s, while the read timeout keeps OkHttp's
            // default.
            clientBuilder.retryOnConnectionFailure(false);
            clientBuilder.addInterceptor(new HeaderInterceptor());
            clientBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(60000, TimeUnit.MILLISECONDS);

            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(httpUrlBuilder.build())
                    .addConverterFactory(retrofit2.converter.jackson.JacksonConverterFactory.create(objectMapper))
                    .client(clientBuilder.build())
                    .build();
        }

        return retrofit;
    }

    private static retrofit2.Retrofit getVimeoRetrofit() {
        if (vimeoRetrofit == null) {
            // The base URL comes from ServerConfig's "vimeo_api" entry, falling back to the public
            // Vimeo API host. This instance uses a default ObjectMapper and a default OkHttp
            // client.
            vimeoRetrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(ServerConfig.getServiceUrl("vimeo_api", "https://api.vimeo.com"))
                    .addConverterFactory(retrofit2.converter.jackson.JacksonConverterFactory.create())
                    .build();
        }

        return vimeoRetrofit;
    }

    /**
     * Adds the app's headers to every request sent by the main client. It reads the static
     * appVersion and loggedMemberId and may fill them the first time they are needed.
     */
    public static class HeaderInterceptor implements okhttp3.Interceptor {

        public HeaderInterceptor() {
        }

        @Override
        public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
            okhttp3.Request request = chain.request();

            // The package lookup runs only until it succeeds. If it throws, appVersion stays null
            // and the lookup is tried again on the next request.
            if (appVersion == null) {
                try {
                    PackageInfo pInfo = QuaralioApplication.getAppContext().getPackageManager().getPackageInfo(QuaralioApplication.getAppContext().getPackageName(), 0);
                    appVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            okhttp3.Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.addHeader("LOCALE", getSupportedLanguage());
            requestBuilder.addHeader("QUARALIO-APP-REQUEST", "Android");
            requestBuilder.addHeader("QUARALIO-ANDROID-APP-VERSION", appVersion);
            // Only ServerConfig environments 1 and 2 get Connection: close, which stops OkHttp
            // from reusing the socket for later requests.
            if (ServerConfig.getEnvironment() == 2 || ServerConfig.getEnvironment() == 1) {
                requestBuilder.addHeader("Connection", "close");
            }

            // A caller that sets its own Authorization header keeps it. Otherwise the current
            // user's single access token is added, and no header is added when there is no user or
            // token.
            if (!request.headers().names().contains("Authorization")) {
                if (Session.getCurrentUser() != null && Session.getCurrentUser().getSingleAccessToken() != null) {
                    requestBuilder.addHeader("Authorization", Session.getCurrentUser().getSingleAccessToken());
                }
            }

            // Covers the case where setLoggedMemberId was never called or reset() cleared it; the
            // result is cached for later requests.
            if (loggedMemberId == null) {
                loggedMemberId = QuaralioApplication.getLoggedMemberId();
            }

            if (!request.headers().names().contains("Logged-Member-Id")) {
                if (loggedMemberId != null) {
                    requestBuilder.addHeader("Logged-Member-Id", String.valueOf(loggedMemberId));
                }
            }

            // addHeader appends rather than replaces, so a request that already declares a
            // Content-Type ends up with two such headers.
            requestBuilder.addHeader("Content-Type", "application/json");

            return chain.proceed(requestBuilder.build());
        }
    }

    /**
     * Returns the cached proxy for serviceClass, creating it on first request through getRetrofit,
     * which in turn builds the Retrofit instance if needed. The unchecked cast holds because each
     * entry is stored under the class it was created from.
     */
    public static <T> T getService(Class<T> serviceClass) {
        Object service;
        if (apiCache.containsKey(serviceClass)) {
            service = apiCache.get(serviceClass);
        } else {
            service = getRetrofit().create(serviceClass);
            apiCache.put(serviceClass, service);
        }
        return (T) service;
    }

    /**
     * Sends the device language only when it is one of five supported codes and otherwise sends
     * "en". For example, a device set to German yields "de", and one set to Portuguese ("pt")
     * yields "en".
     */
    private static String getSupportedLanguage() {
        String[] supportedLocales = {"en", "de", "fr", "it", "es"};

        for (String locale : supportedLocales) {
            if (locale.equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                return Locale.getDefault().getLanguage();
            }
        }

        return "en";
    }

    /**
     * Wraps a flag as a text/plain part, for example true becomes "true"; a null flag is sent as
     * "false".
     */
    public static okhttp3.RequestBody getBooleanBody(Boolean data) {
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), data == null ? "false" : String.valueOf(data));
    }

    /**
     * Wraps text as a text/plain part; a null value is sent as an empty body.
     */
    public static okhttp3.RequestBody getTextBody(String data) {
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/plain"), data == null ? "" : data);
    }

    /**
     * Returns null for a null URI, which lets callers skip the part. When FileUtils can map the
     * URI to a file path, the file is streamed from disk under its own name; otherwise the content
     * is read through the ContentResolver, using the display name and size that FileUtils queries.
     */
    public static okhttp3.MultipartBody.Part buildImagePart(Context context, Uri imageUri, String name) {
        if (imageUri == null) {
            return null;
        }

        String recordedPath = FileUtils.getPathFromUri(context, imageUri);
        if (recordedPath != null) {
            File file = new File(recordedPath);
            return okhttp3.MultipartBody.Part.createFormData(name, file.getName(), new upload.FileRequestBody(file, file.length(), "image/*"));
        } else {
            return okhttp3.MultipartBody.Part.createFormData(name, FileUtils.getFileName(context, imageUri), new upload.ContentUriRequestBody(context.getContentResolver(), imageUri, FileUtils.queryFileSize(context, imageUri), "image/*"));
        }
    }
}
