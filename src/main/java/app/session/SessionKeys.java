/*
 * Holds a session access token and an IHttpRequestHandler class for callers to share.
 */
package app.session;

import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.handlers.ResourceRequestIntentServiceHandler;
import net.quaralio.android.framework.rest.http.IHttpRequestHandler;

public interface SessionKeys {

    /**
     * Interface fields are static and final, so the token is read once when the interface is first
     * used and does not follow later session changes.
     */
    String    accessToken  = Session.getCurrentSession().getSingleAccessToken();

    Class<? extends IHttpRequestHandler> handlerClass = ResourceRequestIntentServiceHandler.class;
}
