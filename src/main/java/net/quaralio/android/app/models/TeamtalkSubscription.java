/*
 * Switches notifications for one team update on or off. subscribe stores the flag and both ids and
 * then posts, and the request body carries only the flag.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import org.json.JSONObject;

public class TeamtalkSubscription extends BaseModel implements Serializable {

    private Long teamId;
    private Long updateId;
    private Boolean receiveNotifications;

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public Long getUpdateId() {
        return updateId;
    }

    public void setUpdateId(Long updateId) {
        this.updateId = updateId;
    }

    public Boolean getReceiveNotifications() {
        return receiveNotifications;
    }

    public void setReceiveNotifications(Boolean receiveNotifications) {
        this.receiveNotifications = receiveNotifications;
    }

    /**
     * The fields are set before post because getRequestParams reads the flag; the primitive
     * argument is boxed, so this path never sends a null flag.
     */
    public void subscribe (boolean subcribe, Long teamId, Long updateId) {
        this.receiveNotifications = subcribe;
        this.teamId = teamId;
        this.updateId = updateId;
        post();
    }

    @Override
    public JSONObject getRequestParams () {
        JSONObject payload = new JSONObject();
        try {
            // Only "receive_notifications" goes in the body; the team and update ids are not part
            // of it.
            payload.put("receive_notifications", receiveNotifications);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }


}
