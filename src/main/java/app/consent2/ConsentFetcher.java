/*
 * Fetches three remote JSON documents for the consent flow: a per-app config, a vendor list, and
 * an edge response returned by fetchGeoData. Each public method submits a Callable to the shared
 * ExecutorService and then blocks on Future.get, so the network call runs on an executor thread
 * while the caller still waits for the result. Every request uses a fresh HttpFetcher, which
 * itself returns an empty string when the network call fails.
 */
package app.consent2;

import net.quaralio.android.app.ServerConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ConsentFetcher {
    private ExecutorService executor;
    /**
     * fetchConfig fills the %s slot with the app id, and the base comes from
     * ServerConfig.getServiceUrl with a key and a default.
     */
    private String configUrlTemplate = ServerConfig.getServiceUrl("consent_cmp", "https://cmp.uniconsent.com/") + "v2/%s/config.json";
    private String vendorListUrl = ServerConfig.getServiceUrl("consent_cmp", "https://cmp.uniconsent.com/") + "v3/vendor-list.json";
    private String edgeUrl = ServerConfig.getServiceUrl("consent_edge", "https://edge.uniconsent.com/") + "json/";

    public ConsentFetcher(ExecutorService executorService) {
        this.executor = executorService;
    }

    private static String fetchUrl(String urlString) {
        HttpFetcher fetcher = new HttpFetcher();

        String result = fetcher.httpGet(urlString);

        return result;
    }

    private String fetchEdgeJson() {


        HttpFetcher fetcher = new HttpFetcher();

        return fetcher.httpGet(this.edgeUrl);

    }

    private String fetchVendorListJson() {


        HttpFetcher fetcher = new HttpFetcher();

        return fetcher.httpGet(this.vendorListUrl);

    }

    /**
     * Returns the config body, or "" if the task throws or the wait is interrupted; for app id
     * "abc" the URL ends in "v2/abc/config.json".
     */
    public String fetchConfig(String appId) {
        String result = "";

        String urlString = String.format(configUrlTemplate, appId);

        Callable<String> callableTask = () -> {
            return fetchUrl(urlString);
        };


        Future<String> future = executor.submit(callableTask);
        try {
            result = future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return result;

    }

    public String fetchGeoData() {
        // The "AA" fallback is returned only when the task fails or the wait is interrupted; an
        // HTTP failure inside HttpFetcher still comes back as an empty string.
        String result = "AA";

        Callable<String> callableTask = this::fetchEdgeJson;

        Future<String> future = executor.submit(callableTask);
        try {
            result = future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return result;


    }

    public String fetchVendorList() {
        String result = "";

        Callable<String> callableTask = this::fetchVendorListJson;

        Future<String> future = executor.submit(callableTask);
        try {
            result = future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return result;


    }


}
