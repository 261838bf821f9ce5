/*
 * Edits or deletes the current user's merchant account through ApiClient's merchant account API.
 * The name field is filled from the session on create. The confirm item starts an update, and the
 * delete item starts a delete only after a confirmation dialog. While a request runs, its menu
 * item shows a progress layout, which the callbacks clear. On success the session user's merchant
 * account is renamed or set to null and the screen finishes; onDestroy cancels either call still
 * pending.
 */
package net.quaralio.android.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.TaskStackBuilder;

import butterknife.BindView;

import app.util.ApiClient;
import app.util.StringUtils;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.ValidationEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMerchantAccountActivity extends BaseActivity {

  @BindView(R.id.et_mao_name)
  ValidationEditText maoNameEditText;
  /**
   * Taken by positions 0 and 1 in onCreateOptionsMenu, so the item order in
   * action_bar_menu_confirm_delete decides which is which; both are null until the menu is
   * created.
   */
  private MenuItem deleteMenuItem;
  private MenuItem confirmMenuItem;
  /**
   * Held so onDestroy can cancel a request still in flight; starting a new request replaces the
   * stored call.
   */
  private Call<ResponseBody> deleteCall;
  private Call<ResponseBody> updateCall;

  private void deleteMerchantAccount() {
    // The progress layout replaces the delete item until the request ends. The failure callback
    // returns early without restoring it when call.isCanceled() is true.
    deleteMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    deleteCall = ApiClient.getMerchantAccountApi().delete();
    deleteCall.enqueue(new Callback<ResponseBody>() {

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // The only cancel in this class is in onDestroy, so a canceled call means the screen is
        // closing and the UI is left alone.
        if (call.isCanceled()) {
          return;
        }
        deleteMenuItem.setActionView(null);
        showErrorMessageDialog(getString(R.string.undefined_error_happened));
      }

      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        deleteMenuItem.setActionView(null);
        if (response.isSuccessful()) {
          showToast(R.string.account_deleted);
          Session.getCurrentUser().setMerchantAccount(null);
          // Rebuild the back stack without this screen before leaving
          TaskStackBuilder taskStackBuilder =
              TaskStackBuilder.create(getApplicationContext());
          // For a user with memberships and payments, the stack becomes PaymentsPayerActivity's
          // declared parents, then PaymentsPayerActivity, then MyTeamsActivity on top; with
          // neither flag, MyTeamsActivity alone.
          if (Session.getCurrentUser().getHasTeamMembership()) {
            taskStackBuilder.addParentStack(PaymentsPayerActivity.class);
          }
          if (Session.getCurrentUser().getHasPayments()) {
            taskStackBuilder.addNextIntent(
                new Intent(EditMerchantAccountActivity.this, PaymentsPayerActivity.class));
          }
          taskStackBuilder.addNextIntent(new Intent(EditMerchantAccountActivity.this, MyTeamsActivity.class));
          taskStackBuilder.startActivities();
          finish();
        } else {
          // A non-2xx response shows its status code together with the error body read as text.
          showErrorDialog(response.code(), StringUtils.readText(response.errorBody()));
        }
      }
    });
  }

  private Map<String, String> buildAccountParams() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("account_name", maoNameEditText.getText().toString());
    return params;
  }

  private void saveMerchantAccount() {
    // Only a zero-length name is rejected, and then no request is sent; whitespace-only text
    // passes this check.
    if (TextUtils.isEmpty(maoNameEditText.getText().toString())) {
      maoNameEditText.setError(getString(R.string.field_can_not_be_empty));
      return;
    }
    confirmMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
    updateCall = ApiClient.getMerchantAccountApi().put(buildAccountParams());
    updateCall.enqueue(new Callback<ResponseBody>() {

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        if (call.isCanceled()) {
          return;
        }
        confirmMenuItem.setActionView(null);
        showUnexpectedResponseError(getString(R.string.undefined_error_happened));
      }

      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        confirmMenuItem.setActionView(null);
        if (response.isSuccessful()) {
          showToast(R.string.account_updated);
          onPostRefresh();
          // The session copy changes only after the server accepted the save, so a failed save
          // keeps the old name in Session.
          Session.getCurrentUser().getMerchantAccount()
              .setAccountName(maoNameEditText.getText().toString());
          finish();
        } else {
          showErrorDialog(response.code(), StringUtils.readText(response.errorBody()));
          onPostRefresh();
        }
      }
    });
  }

  private void showDeleteConfirmDialog() {
    // The negative button has no listener and only dismisses the dialog; the delete runs only from
    // the positive button.
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ClubTheme_DialogDelete);
    builder.setTitle(R.string.delete_merchant_account)
        .setMessage(R.string.are_you_sure)
        .setPositiveButton(
            getString(R.string.delete_label).toUpperCase(), new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                deleteMerchantAccount();
              }
            })
        .setNegativeButton(getString(R.string.cancel).toUpperCase(), null);
    builder.create().show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_merchant_account);
    setActionBarTitle(getString(R.string.edit_my_account));
    maoNameEditText.setText(Session.getCurrentUser().getMerchantAccount().getAccountName());
    // Places the cursor after the prefilled name.
    maoNameEditText.setSelection(maoNameEditText.length());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.action_bar_menu_confirm_delete, menu);
    deleteMenuItem = menu.getItem(0);
    confirmMenuItem = menu.getItem(1);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    // The null checks cover leaving the screen before any request was made.
    if (deleteCall != null) {
      deleteCall.cancel();
    }
    if (updateCall != null) {
      updateCall.cancel();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.actionbar_item_confirm:
        saveMerchantAccount();
        return true;
      case R.id.actionbar_item_delete:
        showDeleteConfirmDialog();
        return true;
    }
    // Any other item id falls through to BaseActivity's handling.
    return super.onOptionsItemSelected(item);
  }

}
