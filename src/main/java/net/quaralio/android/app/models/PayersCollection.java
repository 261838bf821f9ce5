/*
 * Non-paginated collection of Payer resources for one user; the user id is fixed at construction,
 * and teamId stays 0 until setTeamId is called.
 */
package net.quaralio.android.app.models;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class PayersCollection extends ResourceCollection<Payer> {

    private long userId;
    private long teamId;

    public PayersCollection(long userId) {

        super(Payer.class);
        this.userId = userId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }
}
