/*
 * Carries the team id for the new-message form and adds nothing else to the base model.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

public class NewMessageFormData extends BaseModel implements Serializable {

    private static final long serialVersionUID = -3551250527518678773L;

    private long teamId;

    public NewMessageFormData(long teamId) {
        this.teamId = teamId;
    }

}
