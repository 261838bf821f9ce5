/*
 * Typed collection of TeamMembership records that passes TeamMembership.class to
 * ResourceCollection and stores a userId that nothing here reads.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class TeamMembershipCollection extends ResourceCollection<TeamMembership> implements Serializable {

    private static final long serialVersionUID = -8193543902124958330L;
    private long userId;

    public TeamMembershipCollection(final long userId) {
        super(TeamMembership.class);
        this.userId = userId;
    }
}
