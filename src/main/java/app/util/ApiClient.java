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

/**
 * Holds process-wide Retrofit clients and API proxies, built lazily on first use. All of it is
 * static; reset() drops it so the next call rebuilds from the current ServerConfig.
 */
public class ApiClient {
    private static og.q_2 retrofit;
    private static og.q_2 vimeoRetrofit;
    private static VimeoApi vimeoApi;
    /**
     * Null until set, or until the interceptor fills it from QuaralioApplication on the next
     * request.
     */
    private static Long loggedMemberId;

    /**
     * One proxy per API interface, created on first request and reused until reset().
     */
    private static Map<Class, Object> apiCache = new HashMap<>();
    private static String appVersion = null;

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
     * headers or the session token are sent to api.vimeo.com.
     */
    public static VimeoApi getVimeoApi() {
        if (vimeoApi == null) {
            vimeoApi = getVimeoRetrofit().d(VimeoApi.class);
        }
        return vimeoApi;
    }

    public static void setLoggedMemberId(Long loggedMemberId) {
        ApiClient.loggedMemberId = loggedMemberId;
    }

    /**
     * appVersion is not cleared, since it cannot change within a running process.
     */
    public static void reset() {
        retrofit = vimeoRetrofit = null;
        vimeoApi = null;
        loggedMemberId = null;
        apiCache = new HashMap<>();
    }

    private static og.q_2 getRetrofit() {
        if (retrofit == null) {
            ic.s_2.a_2 httpUrlBuilder = new ic.s_2.a_2();
            httpUrlBuilder.t(ServerConfig.getScheme());
            httpUrlBuilder.h(ServerConfig.getHostWithoutScheme());

            if (ServerConfig.getPort() != null) {
                httpUrlBuilder.o(ServerConfig.getPort());
            }

            httpUrlBuilder.b("api");
            httpUrlBuilder.b("v3");
            httpUrlBuilder.b("");

            // JSON fields the models do not declare are ignored rather than failing the parse, and
            // beans with no properties serialize instead of throwing.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            ic.w_2.b_2 clientBuilder = new ic.w_2.b_2();
            clientBuilder.d(false);
            clientBuilder.a(new HeaderInterceptor());
            clientBuilder.c(60000, TimeUnit.MILLISECONDS);
            clientBuilder.e(60000, TimeUnit.MILLISECONDS);

            retrofit = new og.q_2.b_2()
                    .b(httpUrlBuilder.d())
                    .a(pg.a_2.e(objectMapper))
                    .f(clientBuilder.b())
                    .d();
        }

        return retrofit;
    }

    private static og.q_2 getVimeoRetrofit() {
        if (vimeoRetrofit == null) {
            vimeoRetrofit = new og.q_2.b_2()
                    .c("https://api.vimeo.com")
                    .a(pg.a_2.d())
                    .d();
        }

        return vimeoRetrofit;
    }

    /**
     * Adds the app's headers to every request made through the main client.
     */
    public static class HeaderInterceptor implements ic.t_2 {

        public HeaderInterceptor() {
        }

        @Override
        public ic.b0_2 a(ic.t_2.a_2 chain) {
            ic.z_2 request = chain.e();

            // Looked up once per process. If the lookup fails it stays null and is tried again on
            // the next request.
            if (appVersion == null) {
                try {
                    PackageInfo pInfo = QuaralioApplication.getAppContext().getPackageManager().getPackageInfo(QuaralioApplication.getAppContext().getPackageName(), 0);
                    appVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            ic.z_2.a_2 requestBuilder = request.g();
            requestBuilder.a("LOCALE", getSupportedLanguage());
            requestBuilder.a("QUARALIO-APP-REQUEST", "Android");
            requestBuilder.a("QUARALIO-ANDROID-APP-VERSION", appVersion);
            // Only for environment values 1 and 2, each connection is closed after its response
            // instead of being reused.
            if (ServerConfig.getEnvironment() == 2 || ServerConfig.getEnvironment() == 1) {
                requestBuilder.a("Connection", "close");
            }

            // A request that already carries Authorization keeps it. The session token is added
            // only when none is present and the current user has one.
            if (!request.d().d().contains("Authorization")) {
                if (Session.getCurrentUser() != null && Session.getCurrentUser().getSingleAccessToken() != null) {
                    requestBuilder.a("Authorization", Session.getCurrentUser().getSingleAccessToken());
                }
            }

            // Once filled, the member id stays cached until reset() or setLoggedMemberId changes
            // it.
            if (loggedMemberId == null) {
                loggedMemberId = QuaralioApplication.getLoggedMemberId();
            }

            if (!request.d().d().contains("Logged-Member-Id")) {
                if (loggedMemberId != null) {
                    requestBuilder.a("Logged-Member-Id", String.valueOf(loggedMemberId));
                }
            }

            requestBuilder.a("Content-Type", "application/json");

            return chain.d(requestBuilder.b());
        }
    }

    /**
     * The cache is keyed by the interface, so the stored proxy was created for serviceClass and
     * the unchecked cast holds.
     */
    public static <T> T getService(Class<T> serviceClass) {
        Object service;
        if (apiCache.containsKey(serviceClass)) {
            service = apiCache.get(serviceClass);
        } else {
            service = getRetrofit().d(serviceClass);
            apiCache.put(serviceClass, service);
        }
        return (T) service;
    }

    /**
     * Sends the device language only if it is one of the five listed; otherwise "en". A "de"
     * device sends "de", a "pt" device sends "en".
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
     * A null Boolean is sent as "false"; getTextBody sends null as an empty string.
     */
    public static ic.a0_2 getBooleanBody(Boolean data) {
        return ic.a0_2.c(ic.u_2.d("text/plain"), data == null ? "false" : String.valueOf(data));
    }

    public static ic.a0_2 getTextBody(String data) {
        return ic.a0_2.c(ic.u_2.d("text/plain"), data == null ? "" : data);
    }

    public static ic.v_2.b_2 buildImagePart(Context context, Uri imageUri, String name) {
        if (imageUri == null) {
            return null;
        }

        String recordedPath = FileUtils.getPathFromUri(context, imageUri);
        if (recordedPath != null) {
            File file = new File(recordedPath);
            return ic.v_2.b_2.b(name, file.getName(), new upload.FileRequestBody(file, file.length(), "image/*"));
        } else {
            return ic.v_2.b_2.b(name, FileUtils.getFileName(context, imageUri), new upload.ContentUriRequestBody(context.getContentResolver(), imageUri, FileUtils.queryFileSize(context, imageUri), "image/*"));
        }
    }
}
