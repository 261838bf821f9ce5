package app.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.quaralio.android.app.api.GoogleApiInterface;

/**
 * Builds the Google Maps web services client once, on first use. Like the Vimeo client of
 * ApiClient it sends none of the app's headers.
 */
public class MapsApiProvider {
    private static GoogleApiInterface apiInterface;

    public static GoogleApiInterface getApiInterface() {
        if (apiInterface == null) {
            // Google's answers carry many fields the models do not declare.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            apiInterface = new retrofit2.Retrofit.Builder()
                    .baseUrl("https://maps.googleapis.com/")
                    .addConverterFactory(retrofit2.converter.jackson.JacksonConverterFactory.create(objectMapper))
                    .build()
                    .create(GoogleApiInterface.class);
        }
        return apiInterface;
    }
}
