/*
 * Serializable resource collection of Member items. It passes the element class to its parent and
 * keeps the team id and current member id given at construction.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MemberCollection extends ResourceCollection<Member> implements Serializable {

	private static final long serialVersionUID = 6695993266992786634L;

	private long teamId;
	private long currentMemberId;
	public MemberCollection(long teamId, long currentMemberId) {
		super(Member.class);
		this.teamId = teamId;
		this.currentMemberId = currentMemberId;
	}

	
}
