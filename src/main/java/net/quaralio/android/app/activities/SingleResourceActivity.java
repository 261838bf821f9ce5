/*
 * Base for screens that show one server resource. A subclass stores a model with setModel, and a
 * refresh calls fetchFull, which asks that model for its full data with this activity as the
 * listener. Each listener callback hides the progress dialog, then either reports the error or
 * hands the result to onModelLoaded. Every callback ends by calling onPostRefresh.
 */
package net.quaralio.android.app.activities;

import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.framework.rest.core.Resource;

public abstract class SingleResourceActivity extends BaseActivity implements Resource.ServerRequestListener {

    private BaseModel model;

    @Override
    protected void onRefresh() {
        fetchFull();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (model != null) {
            model.removeServerRequestListener(this);
        }
    }

    protected abstract void onModelLoaded(BaseModel model);

    protected BaseModel getModel() {
        return model;
    }

    protected void setModel(BaseModel model) {
        this.model = model;
    }


    @Override
    public void requestGotUnexpectedResponse(String response) {
        hideProgressDialog();

        showUnexpectedResponseError(response);

        onPostRefresh();
    }

    protected void fetchFull() {
        // Before setModel is called, a refresh does nothing, and no callback runs, not even
        // onPostRefresh.
        if (model == null) {
            return;
        }

        model.getFull(this);
    }

    @Override
    public void serverRequestAPIErrorOccured(int errorStatus, String errorMessage) {
        hideProgressDialog();

        showErrorDialog(errorStatus, errorMessage);

        onPostRefresh();
    }

    @Override
    public void serverRequestConnectionErrorOccured() {
        hideProgressDialog();

        showConnectionError();

        onPostRefresh();
    }

    @Override
    public void serverRequestSuccess(Resource requestedModel) {
        // The subclass sees the new model before the progress dialog is hidden and onPostRefresh
        // runs.
        onModelLoaded((BaseModel) requestedModel);
        hideProgressDialog();

        onPostRefresh();
    }

    @Override
    public void serverRequestTimeoutErrorOccured() {
        hideProgressDialog();

        showTimeoutError();

        onPostRefresh();
    }
}
