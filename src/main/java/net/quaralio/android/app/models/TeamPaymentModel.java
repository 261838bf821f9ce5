package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A team as a payer group of a payment. assigned is "full", "partialy" or "none" as the server
 * writes it; team_id is null for payers outside any team.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamPaymentModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    @JsonProperty("team_id")
    private Long teamId;

    @JsonProperty("team_name")
    private String teamName;

    @JsonProperty("assigned")
    private String assigned;

    private boolean selected;

    public Long getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getAssigned() {
        return assigned;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
