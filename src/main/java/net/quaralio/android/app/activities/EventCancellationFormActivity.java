/*
 * A form that collects a reason for cancelling an event. Its two buttons call the inherited submit
 * and cancel. configureModelFromView copies the reason text into the EventCancellation model. On
 * success it hands the returned cancellation back to the caller under RESULTS with RESULT_OK.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.quaralio.android.R;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.EventCancellation;
import net.quaralio.android.framework.rest.core.Resource;

public class EventCancellationFormActivity extends FormActivity {
	
	/**
	 * Intent extra key under which the caller finds the returned EventCancellation.
	 */
	public static final String RESULTS = "results";
	
	private Button buttonCancel;
	
	private Button buttonSubmit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_cancellation_form);
        // Must run after setContentView, because the button lookups need the inflated layout.
        createSubmitCancelButtons();
	}

	@Override
	public void serverRequestSuccess(Resource returnedResource) {
		// Assumes the resource reported back is an EventCancellation; any other type throws
		// ClassCastException.
		EventCancellation eventCancellation = (EventCancellation) returnedResource;
		
		dismissProgressDialog();
		
		Intent intent = new Intent();
		intent.putExtra(RESULTS, eventCancellation);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	protected boolean ribbonMenuEnabled() {
		return false;
	}

	@Override
	public void serverRequestStarting() {
		showProgressDialog(getString(R.string.cancel_event));
	}
	
	protected void configureModelFromView(BaseModel model)
    {
		EventCancellation eventCancellation = (EventCancellation) model;
    	
		EditText textCancellationReason = (EditText) findViewById(R.id.textCancellationReason);
		
    	// The text is stored exactly as typed, so an empty reason is accepted here.
    	eventCancellation.setCancellationReason(textCancellationReason.getText().toString());
    }

    protected void createSubmitCancelButtons()
    {
        buttonSubmit = (Button) findViewById(R.id.buttonCancelEvent);
        buttonCancel = (Button) findViewById(R.id.buttonDontCancelEvent);
        
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		submit();
        	}
        });
        
        buttonCancel.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		cancel();
        	}
        });
    }
}
