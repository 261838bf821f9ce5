package net.quaralio.android.app.activities;

import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * A form with no fields to read and no reaction to request start or success. Its ribbon menu is
 * turned off.
 */
public class NotificationSendLaterFormActivity extends FormActivity {
	
	@Override
	protected void configureModelFromView(BaseModel model) {
		
	}
	
	@Override
	public void serverRequestSuccess(Resource returnedResource) {
	}
	
	@Override
	public void serverRequestStarting() {
	}
	
	protected boolean ribbonMenuEnabled() {
	    return false;
	}

}
