/*
 * Service contract: a tag, start with a config, and asynchronous state loading.
 */
package app.contract;

import app.async.AsyncResult;

public interface ConsentService {
    String getTag();

    void start(ConsentConfig config);

    AsyncResult<String> loadState();


    interface ConsentConfig { }
}
