/*
 * Serializable resource collection of Message items. It passes the element class to its parent and
 * keeps the team id given at construction.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MessageCollection extends ResourceCollection<Message> implements Serializable {

	private static final long serialVersionUID = -2161890991182037496L;

	private long teamId;

	public MessageCollection(long teamId) {
		super(Message.class);
		this.teamId = teamId;
	}

}
