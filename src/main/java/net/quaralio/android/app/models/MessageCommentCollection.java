/*
 * Serializable resource collection of MessageComment items. It passes the element class to its
 * parent and keeps the team id and message id given at construction.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MessageCommentCollection extends ResourceCollection<MessageComment> implements Serializable {

	private static final long serialVersionUID = 1222637082000178730L;

	private long teamId;
	private long messageId;

	public MessageCommentCollection(long teamId, long messageId) {
		super(MessageComment.class);
		this.teamId = teamId;
		this.messageId = messageId;
		
	}

}
