/*
 * Holds one team's SMS text allocation for a user, read from JSON, plus a local checked flag. The
 * checked flag is the only value sent back in the request body, as the string "true" or "false".
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONObject;

public class UserTeamSmsTextInventory extends BaseModel implements Serializable {

    private static final long serialVersionUID = -4359449022157538147L;

    @JsonProperty("team_id")
    private long teamId;
    @JsonProperty("team_name")
    private String teamName;
    /**
     * Decoded by the boolean deserializer from Resource rather than by Jackson's default handling.
     */
    @JsonProperty("team_sms_inventory_allocated")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private Boolean teamSmsInventoryAllocated;
    @JsonProperty("user_id")
    private long userId;
    @JsonProperty("total_texts_for_user")
    private long totalTextsForUser;
    /**
     * Boxed, so it stays null until setIsChecked is called; getIsChecked reads null as false.
     */
    private Boolean isChecked;

    public String getTeamName() {
        return teamName;
    }

    public void setName(String teamName) {
        this.teamName = teamName;
    }

    public boolean isSmsInventoryAllocated() {
        return teamSmsInventoryAllocated;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserTextInventory() {
        return totalTextsForUser;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Boolean.TRUE.equals turns both null and false into false.
     */
    public boolean getIsChecked() {
        return Boolean.TRUE.equals(this.isChecked);
    }

    /**
     * Produces a string rather than a boolean so the body carries "true" or "false" as text.
     */
    public String getIsCheckedString () {
        return getIsChecked() ? "true" : "false";
    }

    /**
     * Produces {"checked":"true"} or {"checked":"false"} and nothing else.
     */
    @Override
    public JSONObject getRequestParams () {
        JSONObject params = new JSONObject();
        try {
            params.put("checked", getIsCheckedString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
