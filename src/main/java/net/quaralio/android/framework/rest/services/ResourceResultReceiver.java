package net.quaralio.android.framework.rest.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands the results that ResourceRequestService sends back to the receiver that is set on it.
 */
public class ResourceResultReceiver extends ResultReceiver {

	private Receiver receiver;

	public ResourceResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (receiver != null) {
			receiver.onReceiveResult(resultCode, resultData);
		}
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}
}
