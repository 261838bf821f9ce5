/*
 * Edits a payer in a form and sends it to the server for the session's user and merchant account.
 * onCreate reads the payer from the intent. With none it starts a blank Payer; otherwise it fills
 * the fields and sets isLoaded unless the import flag is set. Confirm runs submit, which
 * validates, copies the fields into the payer, registers this activity as listener and posts an
 * edit when isLoaded, an add otherwise. Success hides the progress dialog and finishes with
 * RESULT_OK; onPause removes the listener.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Payer;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.EmailEditText;
import net.quaralio.android.app.views.PhoneEditText;
import net.quaralio.android.app.views.ValidationEditText;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * Adds a payer to the merchant account of the user, or edits the one in
 * "net.quaralio.android.Payer". A payer picked from the contacts comes with
 * "net.quaralio.android.IsImport" and is added.
 */
public class PayerFormActivity extends BaseActivity implements Resource.ServerRequestListener {

    private ValidationEditText firstNameEditText;
    private ValidationEditText lastNameEditText;
    private EmailEditText emailEditText;
    private PhoneEditText phoneEditText;

    private Payer payer;

    @Override
    protected String getScreenName() {
        // isLoaded decides both this screen name and, in submit, whether the payer is edited or
        // added.
        return isLoaded ? "Edit Payer" : "Add Payer";
    }

    private void submit() {
        // The last name is never validated, so it may be empty; the chain stops at the first
        // failing check, so later fields show no error until the earlier ones pass.
        if (!validateFields(firstNameEditText) || !emailEditText.validate() || !phoneEditText.validate())
            return;

        // The payer is changed in place before the request, so after a failed request it still
        // holds the typed values.
        payer.setFirstName(firstNameEditText.getText().toString());
        payer.setLastName(lastNameEditText.getText().toString());
        payer.setEmail(emailEditText.getText().toString());
        payer.setPhone(phoneEditText.getText().toString());

        payer.addServerRequestListener(this);
        long userId = Session.getCurrentSession().getUserId();
        long merchantAccountId = Session.getCurrentUser().getMerchantAccount().getId();
        // Example: a payer imported from contacts arrives prefilled but with isLoaded false, so it
        // goes through postToAdd, not postToEdit.
        if (isLoaded)
            payer.postToEdit(userId, merchantAccountId);
        else
            payer.postToAdd(userId, merchantAccountId);
    }

    @Override
    public void serverRequestStarting() {
        showProgressDialogAfterDelay();
    }

    @Override
    public void serverRequestSuccess(Resource resource) {
        hideProgressDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payer_form);
        setPaymentsActionBar();

        firstNameEditText = (ValidationEditText) findViewById(R.id.et_first_name);
        lastNameEditText = (ValidationEditText) findViewById(R.id.et_last_name);
        emailEditText = (EmailEditText) findViewById(R.id.et_email);
        phoneEditText = (PhoneEditText) findViewById(R.id.et_phone);

        payer = getIntent().getParcelableExtra("net.quaralio.android.Payer");
        // With no payer extra the form starts empty and isLoaded is not set here.
        if (payer == null) {
            payer = new Payer();
        } else {
            // An import flag of true gives isLoaded false, so a prefilled contact is still added
            // as a new payer.
            isLoaded = !getIntent().getBooleanExtra("net.quaralio.android.IsImport", false);
            firstNameEditText.setText(payer.getFirstName());
            lastNameEditText.setText(payer.getLastName());
            emailEditText.setText(payer.getEmail());
            phoneEditText.setText(payer.getPhone());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_confirm) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops server callbacks from reaching this activity once it is paused.
        payer.removeServerRequestListener(this);
    }
}
