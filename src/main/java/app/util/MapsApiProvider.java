package app.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.quaralio.android.app.ServerConfig;
import net.quaralio.android.app.api.GoogleApiInterface;

/**
 * Builds the Google Maps web services client on first use. Like the Vimeo client of
 * ApiClient it sends none of the app's headers.
 */
public class MapsApiProvider {
    private static GoogleApiInterface apiInterface;
    private static String baseUrl;

    /**
     * The web services are asked at the address that the server setting names (ServerConfig), where
     * the stand-in server answers them; a changed address builds the client anew.
     */
    public static GoogleApiInterface getApiInterface() {
        String url = ServerConfig.getServerUrl() + "/";
        if (apiInterface == null || !url.equals(baseUrl)) {
            baseUrl = url;
            // Google's answers carry many fields the models do not declare.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            apiInterface = new retrofit2.Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(retrofit2.converter.jackson.JacksonConverterFactory.create(objectMapper))
                    .build()
                    .create(GoogleApiInterface.class);
        }
        return apiInterface;
    }
}
