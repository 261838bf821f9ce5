package net.quaralio.android.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.TeamGroup;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * Show a form to edit a group name
 */

public class GroupUpdateFormActivity extends FormActivity {
    /**
     * Variable to access the group edit form button that allows the user to edit the group name
     */
    private Button buttonUpdate;


    /**
     * Variable to access the group edit form button that allows the user cancel the form
     */
    private Button buttonCancel;


    public static final String RESULTS = "results";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_update_form);

        createDialogContent();
    }

    @Override
    public void serverRequestSuccess(Resource returnedResource) {
        // hideSoftInputFromWindow forces the keyboard hidden whatever its current state. It is
        // the same call as on cancel.
        finish();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Left empty, so no progress indicator appears while saving.
     */
    @Override
    public void serverRequestStarting() {

    }

    @Override
    protected void configureModelFromView(BaseModel model) {
        // The form's model must be a TeamGroup, or this cast throws.
        TeamGroup teamGroup = (TeamGroup) model;
        EditText textGroupName = (EditText) findViewById(R.id.textGroupName);
        // The field text is sent as typed; no trimming or empty check happens here.
        teamGroup.setName(textGroupName.getText().toString());
    }

    protected boolean ribbonMenuEnabled() {
        return false;
    }

    protected void createDialogContent() {

        TextView textName = (TextView) findViewById(R.id.textGroupName);
        // Fills the field with the group's current name before editing.
        textName.setText(((TeamGroup) getModel()).getName());

        buttonUpdate = (Button) findViewById(R.id.buttonUpdateGroup);
        buttonCancel = (Button) findViewById(R.id.buttonCancelGroupEdit);

        buttonUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
                InputMethodManager imm = (InputMethodManager) GroupUpdateFormActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }
}
