/*
 * Form screen that creates a new team group for the current team. onCreate makes an empty
 * TeamGroup bound to the current team id, then wires the submit and cancel buttons to the
 * inherited submit and cancel. configureModelFromView copies the name field into the model. The
 * server callbacks here show a progress dialog and, on success, toast the saved name and open the
 * group list. onPause detaches every listener from the model.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import android.view.MenuItem;

import net.quaralio.android.R;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.TeamGroup;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * This class shows the team group form screen.
 *
 */
public class TeamGroupFormActivity extends FormActivity {
    // Submit cancel buttons
    private Button buttonSubmit;
    private Button buttonCancel;
    
    // Model objects
    protected TeamGroup teamGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.group_form);
        
        // The model is created before buildForm, so getTeamGroup is non-null from then on. This
        // needs a current team to be set.
        teamGroup = new TeamGroup(TeamMembership.getCurrentTeam().getId());
        this.buildForm();
    }
    
    /**
     * Returns team group object.
     *
     * @return	TeamGroup
     */
    protected TeamGroup getTeamGroup() {
		return teamGroup;
	}

	/**
     * Main method for building form.
     */
    protected void buildForm() {
    	getSupportActionBar().setTitle(getString(R.string.add_new_group));
        createSubmitCancelButtons();
    }
    
    /**
     * Creates submit and cancel buttons.
     */
    protected void createSubmitCancelButtons() {
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        buttonCancel = (Button) findViewById(R.id.buttonCancel);
	        
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
    
    /**
     * Configures model from view.
     *
     * @param model	Model
     */
    @Override
    protected void configureModelFromView(BaseModel model) {
    	// The field is replaced by the model passed in, so onPause later detaches listeners from
    	// that same object.
    	teamGroup = (TeamGroup) model;
    	EditText textGroupName =  (EditText) findViewById(R.id.textGroupName);
    	teamGroup.setName(textGroupName.getText().toString());
    }
    
    /**
     * Shows progress dialog, when server request starting.
     */
    @Override
    public void serverRequestStarting() {
        showProgressDialog(getString(R.string.saving_group_standard));
    }
    
    /**
     * Server request success.
     *
     * @param returnedResource	Resource
     */
    @Override
    public void serverRequestSuccess(Resource returnedResource) {
    	
        // This local shadows the field; the toast shows the name from the server's returned
        // resource.
        TeamGroup teamGroup = (TeamGroup) returnedResource;
            
        dismissProgressDialog();
            
        // The three parts are joined with no separator, so any spacing must come from the string
        // resources.
        CharSequence text = getString(R.string.group) + teamGroup.getName() + getString(R.string.was_saved);

        Toast toast = ToastFactory.createLongDurationToast(text, getApplicationContext());
        toast.show();
            
        Intent intent = new Intent(TeamGroupFormActivity.this, TeamGroupListActivity.class);
        startActivity(intent);
        // Finishing after starting the list keeps Back from returning to the submitted form.
        finish();
    }
    
    /**
     * Removes all server request listeners.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if (teamGroup != null) {
    		// Removing the listeners stops server callbacks from reaching this activity while it
    		// is paused.
    		teamGroup.removeAllServerRequestListeners();
    		Log.d(getClass().getName(), "Successfully removed model listener.");
    	}
    }
    
    @Override
  	public boolean onOptionsItemSelected(MenuItem item) {
  		boolean eventHandled = false;
  		
  		if(item.getItemId()==android.R.id.home) {
  			// Home opens the group list explicitly, then finishes and reports the item as handled.
  			Intent intent = new Intent(TeamGroupFormActivity.this, TeamGroupListActivity.class);
  	        startActivity(intent);
  	        finish();
  	        
  	        eventHandled = true;
  		}
  		else {
  			eventHandled = super.onOptionsItemSelected(item);
  		}
  		
        return eventHandled;
  	}
}
