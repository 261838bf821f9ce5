/*
 * Collection of a team's photos; it fixes the element type to Photo and records the given team id.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class PhotoCollection extends ResourceCollection<Photo> implements Serializable {

    private static final long serialVersionUID = -1772738812853630870L;

    private long teamId;

    public PhotoCollection(long teamId) {
        super(Photo.class);
        this.teamId = teamId;
    }
}
