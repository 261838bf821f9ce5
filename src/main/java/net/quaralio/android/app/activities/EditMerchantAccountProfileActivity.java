/*
 * Lets the user rename or delete the first merchant account of the signed-in user, which it reads
 * from Session.currentUser. The name field starts with that account's title. The Save button in
 * the action bar calls saveAccount, and the delete link calls deleteMaoAcc. Each builds a
 * MerchantAccount that carries only the ids it needs and attaches a listener, which shows a
 * progress dialog when the request starts and dismisses it on every outcome, with an alert for
 * each kind of error. On success each one updates the cached Session user before leaving the
 * screen.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.TaskStackBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import android.view.Menu;
import android.view.MenuItem;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MerchantAccount;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.Resource;

public class EditMerchantAccountProfileActivity extends BaseActivity {
    /**
     * Read again when saving and in the save success callback, so it holds the name the user
     * entered.
     */
    private EditText maoNameTxt;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_mao_activity_layout);
        setActionBarTitle(getString(R.string.edit_my_account));

        this.maoNameTxt = (EditText) this.findViewById(R.id.maoNameTxt);
        setFont(this.maoNameTxt , "HelveticaNeue Light");
        // Index 0 assumes the session user has at least one merchant account; with an empty array
        // this line throws.
        this.maoNameTxt.setText(Session.currentUser.getMerchantAccounts()[0].getTitle());

        TypefaceTextView deleteAccount = (TypefaceTextView) findViewById(R.id.deleteMaoTxt);
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                deleteMaoAcc();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_share, menu);
        // The menu item's action view is a Button relabelled as Save, so its click goes straight
        // to saveAccount instead of through onOptionsItemSelected.
        final Button btnShare = (Button) menu.findItem(R.id.share).getActionView();
        btnShare.setText(R.string.save_label);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                saveAccount();

            }
        });

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow just finishes this screen; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    private void deleteMaoAcc() {
        // A fresh model with only the account id and user id is enough to address the delete
        // request.
        final MerchantAccount merchantAccount = new MerchantAccount();
        merchantAccount.setId(Session.currentUser.getMerchantAccounts()[0].getId());
        merchantAccount.setUserId(Session.currentUser.getId());

        merchantAccount.addServerRequestListener(new Resource.ServerRequestListener() {
            @Override
            public void serverRequestSuccess(final Resource returnedResource) {
                dismissProgressDialog();
                // Replaces the cached accounts with an empty array so the session no longer lists
                // the deleted account.
                Session.currentUser.setMerchantAccount(new MerchantAccount[0]);
                // Builds a new back stack with TutorialsActivity always on top. For example, with
                // both flags true the stack is PaymentsPayerActivity's declared parents, then
                // PaymentsPayerActivity, then TutorialsActivity, so Back leads through the payment
                // screens.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                if(Session.currentUser.getHasTeamMembership()){
                    stackBuilder.addParentStack(PaymentsPayerActivity.class);
                }

                if(Session.currentUser.getHasPayments()){
                    final Intent i = new Intent(EditMerchantAccountProfileActivity.this, PaymentsPayerActivity.class);
                    stackBuilder.addNextIntent(i);
                }
                Intent intent = new Intent(EditMerchantAccountProfileActivity.this, TutorialsActivity.class);
                stackBuilder.addNextIntent(intent);
                stackBuilder.startActivities();
                // Removes this editor so it is not left behind the newly started stack.
                finish();

            }

            @Override
            public void serverRequestStarting() {
                showProgressDialog(getString(R.string.deleting_label));
            }

            @Override
            public void serverRequestConnectionErrorOccured() {
                dismissProgressDialog();
                showConnectionErrorAlert();
            }

            @Override
            public void serverRequestAPIErrorOccured(final int errorCode, final String errorMessage) {
                dismissProgressDialog();
                showAPIErrorAlert(errorCode, errorMessage);
            }

            @Override
            public void serverRequestTimeoutErrorOccured() {
                dismissProgressDialog();
                showTimeoutErrorAlert();
            }

            @Override
            public void requestGotUnexpectedResponse(final String serverResponse) {
                dismissProgressDialog();
                showUnexpectedResponseErrorAlert(serverResponse);
            }
        });
        // Sends the delete request; its outcome arrives only through the listener attached above.
        merchantAccount.delete();
    }

    private void saveAccount() {
        // Only an empty field is rejected; a name of a single space has length 1 and is posted.
        if (this.maoNameTxt.getText().toString().length()> 0) {

            final MerchantAccount merchantAccount = new MerchantAccount();
            // Only the id, user id and new name are set, so the post carries just the rename.
            merchantAccount.setId(Session.currentUser.getMerchantAccounts()[0].getId());
            merchantAccount.setUserId(Session.currentUser.getId());
            merchantAccount.setAccountName(this.maoNameTxt.getText().toString());

            merchantAccount.addServerRequestListener(new Resource.ServerRequestListener() {
                @Override
                public void serverRequestSuccess(final Resource returnedResource) {
                    dismissProgressDialog();
                    // The cached title changes only after the server confirms, so the session
                    // never shows a name that failed to save.
                    Session.currentUser.getMerchantAccounts()[0].setTitle(maoNameTxt.getText().toString());
                    finish();
                }

                @Override
                public void serverRequestStarting() {
                    showProgressDialog(getString(R.string.saving_label));
                }

                @Override
                public void serverRequestConnectionErrorOccured() {
                    dismissProgressDialog();
                    showConnectionErrorAlert();
                }

                @Override
                public void serverRequestAPIErrorOccured(final int errorCode, final String errorMessage) {
                    dismissProgressDialog();
                    showAPIErrorAlert(errorCode, errorMessage);
                }

                @Override
                public void serverRequestTimeoutErrorOccured() {
                    dismissProgressDialog();
                    showTimeoutErrorAlert();
                }

                @Override
                public void requestGotUnexpectedResponse(final String serverResponse) {
                    dismissProgressDialog();
                    showUnexpectedResponseErrorAlert(serverResponse);
                }
            });
            merchantAccount.post();
        } else {
            this.showErrorAlert(getString(R.string.name_field_cant_be_blank));
        }
    }

}
