/*
 * Typed collection of TeamGroup records that passes TeamGroup.class to ResourceCollection and
 * keeps a teamId, which nothing here reads.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class TeamGroupCollection extends ResourceCollection<TeamGroup> implements Serializable {

    private static final long serialVersionUID = 6949339354663463321L;

    private long teamId;

    public TeamGroupCollection(final long teamId) {
        super(TeamGroup.class);
        this.teamId = teamId;
    }
}
