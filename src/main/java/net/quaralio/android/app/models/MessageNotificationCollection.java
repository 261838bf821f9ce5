/*
 * Triggers bulk actions on all notifications of one message. Each public method picks an action
 * name, builds a small JSON body, stores both in fields and then issues the inherited post or put
 * with the caller's listener. The stored body is exposed through the getRequestParams override.
 * Each call overwrites the action and body left by the previous one.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNotificationCollection extends ResourceCollection<MessageNotification> implements Serializable {

    private static final long serialVersionUID = -6408104874161903556L;

    private long teamId;
    private long messageId;
    private String postAction;
    /**
     * Starts as an empty object, so getRequestParams never returns null even before any bulk
     * method has run.
     */
    private JSONObject requestParams = new JSONObject();

    public MessageNotificationCollection (long teamId, long messageId) {
        super(MessageNotification.class);
        this.teamId = teamId;
        this.messageId = messageId;
    }

    protected String getPostAction() {
        return postAction;
    }
    protected void setPostAction(String postAction) {
        this.postAction = postAction;
    }

    /**
     * Sends an empty body, so the "send_all" action name is the only thing that identifies this
     * request.
     */
    public void postSendAllNotifications (Resource.ServerRequestListener listener) {
        setPostAction("send_all");
        JSONObject params = new JSONObject();
        setRequestParams(params);
        post(listener);
    }

    /**
     * Shares the "move_all" action with postMoveAllToSquad; only the "to" value, "team" here,
     * tells the two apart.
     */
    public void postMoveAllToNotifyList (Resource.ServerRequestListener listener) {
        setPostAction("move_all");
        JSONObject params = new JSONObject();
        try {
            params.put("to", "team");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        post(listener);
    }

    public void postMoveAllToSquad (Resource.ServerRequestListener listener) {
        setPostAction("move_all");
        JSONObject params = new JSONObject();
        try {
            params.put("to", "squad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        post(listener);
    }

    /**
     * "toggle_to" goes out as the string "true", not a JSON boolean, and the request uses put
     * rather than post.
     */
    public void putReceiveSmsAllOn (Resource.ServerRequestListener listener) {
        setPostAction("update_all_notify_by_phone");
        JSONObject params = new JSONObject();
        try {
            params.put("toggle_to", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        put(listener);
    }

    /**
     * Same request as putReceiveSmsAllOn except that "toggle_to" is the string "false".
     */
    public void putReceiveSmsAllOff (Resource.ServerRequestListener listener) {
        setPostAction("update_all_notify_by_phone");
        JSONObject params = new JSONObject();
        try {
            params.put("toggle_to", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        put(listener);
    }

    /**
     * Replaces the whole body; keys from an earlier call are not merged in.
     */
    protected void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public JSONObject getRequestParams () {
        return requestParams;
    }

}
