/*
 * Sends one bulk move request for an event's notifications. The action name and JSON body are
 * stored in fields, the inherited post is issued, and the body is exposed through
 * getRequestParams.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class SquadCollection extends ResourceCollection<Notification> implements Serializable {

    private static final long serialVersionUID = -2018894359415226066L;

    private long currentMemberId;
    private long teamId;
    private long eventId;

    private String postAction;
    /**
     * Empty by default, so getRequestParams returns a non-null object before postMoveAllToLineup
     * has run.
     */
    private JSONObject requestParams = new JSONObject();

    public SquadCollection (long teamId, long eventId, long currentMemberId) {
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

    /**
     * Moves notifications into the given lineup, passed as a numeric "group". For lineupId 12 the
     * body is {"to":"team","group":12,"filter":"primary_and_squad_and_standby"}, so the filter
     * covers the primary, squad and standby states together.
     */
    public void postMoveAllToLineup (Resource.ServerRequestListener listener, long lineupId) {
        setPostAction("move_all");
        JSONObject params = new JSONObject();
        try {
            params.put("to", "team");
            params.put("group",lineupId);
            params.put("filter", "primary_and_squad_and_standby");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(params);
        post(listener);
    }

    protected void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    @Override
    public JSONObject getRequestParams () {
        return requestParams;
    }
}
