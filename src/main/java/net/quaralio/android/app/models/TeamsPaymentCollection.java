/*
 * Typed collection of TeamPaymentModel records that passes TeamPaymentModel.class to
 * ResourceCollection and stores userId and pId, which nothing here reads.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class TeamsPaymentCollection extends ResourceCollection<TeamPaymentModel> implements Serializable{

    private long userId;
    private long pId;

    public TeamsPaymentCollection(final long userId, final long pId) {
        super(TeamPaymentModel.class);
        this.userId = userId;
        this.pId = pId;
    }

}
