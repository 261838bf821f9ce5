/*
 * Shows one payer passed in the intent and lets the user edit or delete it. The edit action opens
 * PayerFormActivity for a result, and a RESULT_OK from it closes this screen with RESULT_OK as
 * well. Delete asks for confirmation, then registers this activity as the payer's server-request
 * listener and posts the delete with the session's user id and merchant account id. On success the
 * progress dialog is hidden and the screen finishes with RESULT_OK. The listener is removed in
 * onPause.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Payer;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.framework.rest.core.Resource;

/**
 * One payer of the user's merchant account ("net.quaralio.android.Payer"), with edit and delete.
 * A change returns RESULT_OK, so the list reloads.
 */
public class PayerDetailsActivity extends BaseActivity implements Resource.ServerRequestListener {

    /**
     * Request code for the edit form, checked again in onActivityResult.
     */
    private static final int REQUEST_EDIT_PAYER = 23;

    private TextView nameTextView;
    private TextView emailTextView;
    private TextView phoneTextView;

    /**
     * Read from the intent in onCreate; showPayer and every action dereference it, so the intent
     * must carry a payer.
     */
    private Payer payer;

    @Override
    protected String getScreenName() {
        return "Payer Details";
    }

    /**
     * Called once in onCreate; it is not refreshed after an edit because a saved edit closes this
     * screen.
     */
    private void showPayer() {
        nameTextView.setText(payer.getFullName());
        emailTextView.setText(payer.getEmail());
        phoneTextView.setText(payer.getPhone());
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this, R.style.ClubTheme_Dialog)
                .setTitle(R.string.delete_payer)
                .setMessage(getString(R.string.are_you_sure))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is added only once the user confirms, so these server
                        // callbacks belong to the delete.
                        payer.addServerRequestListener(PayerDetailsActivity.this);
                        payer.postToDelete(Session.getCurrentSession().getUserId(),
                                Session.getCurrentUser().getMerchantAccount().getId());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void serverRequestStarting() {
        // Paired with hideProgressDialog in serverRequestSuccess.
        showProgressDialogAfterDelay();
    }

    @Override
    public void serverRequestSuccess(Resource resource) {
        hideProgressDialog();
        // RESULT_OK tells the caller the payer is gone, so the caller can reload its list.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves this screen open; only a saved edit closes it, passing RESULT_OK
        // on.
        if (requestCode == REQUEST_EDIT_PAYER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payer_details);
        setPaymentsActionBar();

        nameTextView = (TextView) findViewById(R.id.tv_name);
        emailTextView = (TextView) findViewById(R.id.tv_email);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);

        // The extra key must match the one the list screen and PayerFormActivity use for a payer.
        payer = getIntent().getParcelableExtra("net.quaralio.android.Payer");
        showPayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_edit_delete_cancel, menu);
        // The shared menu also has add and cancel items; only edit and delete stay visible here.
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_cancel).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            Intent intent = new Intent(this, PayerFormActivity.class);
            // The cast selects the Parcelable overload of putExtra, matching getParcelableExtra in
            // the form.
            intent.putExtra("net.quaralio.android.Payer", (Parcelable) payer);
            startActivityForResult(intent, REQUEST_EDIT_PAYER);
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            confirmDelete();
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
