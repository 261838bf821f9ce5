/*
 * Models a named group inside a team. Jackson fills the name, getRequestParams nests it under
 * "group" for the server, and validate requires it to be present. teamId is not mapped to JSON; it
 * is set through the one-argument constructor or the setter.
 */
package net.quaralio.android.app.models;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import net.quaralio.android.R;

import org.json.JSONObject;

public class TeamGroup extends BaseModel {

    private static final long serialVersionUID = 1151296268965676287L;

    @JsonProperty("name")
    private String name;
    private long teamId;

    public String getName() {
        return name;
    }
    @Override
    public JSONObject getRequestParams() {
        final JSONObject params = new JSONObject();
        final JSONObject group = new JSONObject();
        // If put throws, the catch prints the stack trace and params is returned without the group
        // key.
        try {
            group.put("name", this.getName());
            params.put("group", group);
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
        return params;
    }
    public long getTeamId() {
        return teamId;
    }
    public void setName(final String name) {
        this.name = name;
    }
    public void setTeamId(final long teamId) {
        this.teamId = teamId;
    }
    @JsonIgnore
    @Override
    protected void validate(final ArrayList<String> errors, final Context context) {
        validatePresenceOf(name, context.getString(R.string.group_name_blank));
    }
    public TeamGroup () {
        super();
    }
    public TeamGroup (final long teamId) {
        super();
        this.teamId = teamId;
    }
}
