/*
 * Bulk actions on an event's standby notifications: move them all to the available squad, or
 * switch SMS on or off for them. Each public method sets an action name and a body that includes
 * "filter":"standby", then issues post or put with the listener. The body is exposed through
 * getRequestParams, and each call replaces the previous action and body.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class StandbyCollection extends ResourceCollection<Notification> implements Serializable {

    private static final long serialVersionUID = -2588960237205348967L;

    private long currentMemberId;
    private long teamId;
    private long eventId;

    private String postAction;
    /**
     * Empty by default, so getRequestParams returns a non-null object before any bulk method has
     * run.
     */
    private JSONObject requestParams = new JSONObject();

    public StandbyCollection (long teamId, long eventId, long currentMemberId) {
        super(Notification.class);
        this.teamId = teamId;
        this.eventId = eventId;
        this.currentMemberId = currentMemberId;
    }

    protected String getPostAction() {
        return postAction;
    }
    protected void setPostAction(String postAction) {
        this.postAction = postAction;
    }
    protected void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public JSONObject getRequestParams () {
        return requestParams;
    }

    /**
     * Sends the "move_all" action with body {"to":"available_squad","filter":"standby"} by post.
     */
    public void postMoveAllToSquad (Resource.ServerRequestListener listener) {
        setPostAction("move_all");
        JSONObject params = new JSONObject();
        try {
            params.put("to", "available_squad");
            params.put("filter", "standby");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        post(listener);
    }

    /**
     * "toggle_to" is the string "true", not a JSON boolean, and this request uses put rather than
     * post.
     */
    public void putReceiveSmsAllOn (Resource.ServerRequestListener listener) {
        setPostAction("update_all_notify_by_phone");
        JSONObject params = new JSONObject();
        try {
            params.put("toggle_to", "true");
            params.put("filter", "standby");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        put(listener);
    }

    /**
     * Same as putReceiveSmsAllOn except that "toggle_to" is the string "false".
     */
    public void putReceiveSmsAllOff (Resource.ServerRequestListener listener) {
        setPostAction("update_all_notify_by_phone");
        JSONObject params = new JSONObject();
        try {
            params.put("toggle_to", "false");
            params.put("filter", "standby");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        put(listener);
    }

}
