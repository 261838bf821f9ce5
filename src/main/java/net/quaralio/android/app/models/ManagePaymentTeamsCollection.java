/*
 * Collection of TeamPaymentModel resources that records the user id it was created for and adds no
 * other behaviour.
 */
package net.quaralio.android.app.models;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class ManagePaymentTeamsCollection extends ResourceCollection<TeamPaymentModel> implements
		Serializable {

	private long userId;

	public ManagePaymentTeamsCollection(long userId) {
		super(TeamPaymentModel.class);
		this.userId = userId;
	}
}
