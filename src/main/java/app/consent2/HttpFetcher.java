/*
 * Performs a blocking HTTP GET and returns the body as a string. httpGet opens a connection with
 * automatic redirects turned off and loops on the status code, opening a new connection for each
 * 301, 302 or 303 until a 200 arrives. It then reads the response stream line by line. Any
 * exception, including the ones it throws itself for 404, other statuses or too many redirects, is
 * printed and turns into an empty result.
 */
package app.consent2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {


    private HttpURLConnection openConnection(String urlString) throws IOException {

        final URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(false);
        // The loop in httpGet follows redirects instead, which lets it count them and keep track
        // of the current URL.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }


    private InputStream getResponseStream(HttpURLConnection connection) throws IOException {

        return connection.getInputStream();
    }

    private String readStream(InputStream stream) throws IOException {


        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;

        while ((line = reader.readLine()) != null) {

            // Line breaks are dropped: a body "{\n}" is returned as "{}".
            stringBuilder.append(line);

        }

        return stringBuilder.toString();

    }

    /**
     * Performs a GET request, following up to ten redirects manually.
     * Returns an empty string on any failure.
     */
    String httpGet(String urlString) {

        String body = "";
        HttpURLConnection connection = null;


        try {

            connection = openConnection(urlString);

            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);


            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 UniConsent/Android");

            String currentUrl = urlString;

            //Used to track how many times a connection has redirected:
            int redirectCount = 0;

            while (true) {

                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    break;
                } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new Exception(String.format("%s not found", urlString));
                } else if ((code == HttpURLConnection.HTTP_MOVED_PERM ||
                        code == HttpURLConnection.HTTP_MOVED_TEMP ||
                        code == HttpURLConnection.HTTP_SEE_OTHER)) {


                    // The check runs before the increment, so eleven redirects are followed; on
                    // the twelfth, redirectCount is 11 and the throw fires.
                    if (redirectCount++ > 10) {

                        throw new IllegalStateException("too many redirects connection to [" + urlString + "]");
                    }

                    String location = connection.getHeaderField("Location");
                    // A relative Location such as "/next" is resolved against the URL that
                    // produced it, not against the original request.
                    URL base = new URL(currentUrl);

                    //update url with redirect
                    currentUrl = new URL(base, location).toExternalForm();
                    connection.disconnect();
                    // The new connection uses the default GET method and the timeouts from
                    // openConnection; the old one is disconnected first.
                    connection = openConnection(currentUrl);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 UniConsent/Android");

                } else {
                    int errorStatus = connection.getResponseCode();
                    throw new Exception(String.format("error during GET %s, %s", errorStatus, urlString));
                }


            }


            InputStream stream = getResponseStream(connection);

            body = readStream(stream);

        } catch (Exception e) {


            e.printStackTrace();

        } finally {

            // Only the last opened connection is closed here; earlier ones were disconnected
            // inside the loop.
            if (connection != null) {
                connection.disconnect();
            }

        }

        return body;


    }


}
