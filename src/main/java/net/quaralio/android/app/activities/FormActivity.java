package net.quaralio.android.app.activities;

import net.quaralio.android.framework.rest.core.Resource;

/**
 * An abstract activity that implements a form.
 *
 */
public abstract class FormActivity extends ModuleActivity implements Resource.ServerRequestListener {
}
