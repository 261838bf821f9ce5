/*
 * Collection of a user's SMS text inventories, one per team; it fixes the element type and records
 * the given user id.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class UserTeamSmsTextInventoryCollection extends ResourceCollection<UserTeamSmsTextInventory> implements Serializable {

    private static final long serialVersionUID = -3914261130937368694L;

    private long userId;

    public UserTeamSmsTextInventoryCollection (long userId) {
        super(UserTeamSmsTextInventory.class);
        this.userId = userId;
    }

}
