/*
 * Serializable resource collection of Gallery items. It passes the element class to its parent and
 * keeps the team id given at construction.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class GalleryCollection extends ResourceCollection<Gallery> implements Serializable {

	private static final long serialVersionUID = -1772738812853630870L;

	private long teamId;

	public GalleryCollection(long teamId) {
		super(Gallery.class);
		this.teamId = teamId;
	}

}
