/*
 * Collection of MAOFormsInfo resources that stores the user and merchant account ids passed to its
 * constructor.
 */
package net.quaralio.android.app.models;

import net.quaralio.android.framework.rest.core.ResourceCollection;

public class MaoFormsCollection extends ResourceCollection<MAOFormsInfo> {

	long userId;

	long merchantAccountId;



	public MaoFormsCollection(long userId, long merchantAccountId) {
		super(MAOFormsInfo.class);
		this.userId = userId;
		this.merchantAccountId = merchantAccountId;
	
	}

	
}
