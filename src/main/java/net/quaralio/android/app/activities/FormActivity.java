package net.quaralio.android.app.activities;

import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * An abstract activity that implements a form.
 *
 */
public abstract class FormActivity extends ModuleActivity implements Resource.ServerRequestListener {

    private BaseModel model;

    /**
     * The model the form edits, handed in under "formModel".
     */
    protected BaseModel getModel() {
        if (model == null) {
            model = (BaseModel) getIntent().getSerializableExtra("formModel");
        }
        return model;
    }

    protected void setModel(BaseModel model) {
        this.model = model;
    }

    protected abstract void configureModelFromView(BaseModel model);

    /**
     * Saves the model with the form's values: a new one (no id yet) is posted, a stored one put.
     */
    protected void submit() {
        BaseModel model = getModel();
        configureModelFromView(model);
        model.addServerRequestListener(this);
        if (model.getId() == 0) {
            model.post();
        } else {
            model.put();
        }
    }

    protected void cancel() {
        finish();
    }
}
