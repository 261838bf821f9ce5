/*
 * Lists the current user's teams, each with a checkbox showing whether the user's SMS text
 * inventory is allocated to that team. The ResourceListActivity base loads the collection from
 * createResourceCollection, fills the shared items list and feeds it through the adapter from
 * createAdapter. When loading succeeds, the user's text total is shown in a header. Ticking a
 * checkbox copies its state into that row's inventory and posts it, and a per-request listener
 * turns the request's progress into a progress dialog, a toast or an error alert. The Done button
 * and the home button both close the screen.
 */
package net.quaralio.android.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.UserTeamSmsTextInventory;
import net.quaralio.android.app.models.UserTeamSmsTextInventoryCollection;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

public class UserTextApprovalActivity extends ResourceListActivity<UserTeamSmsTextInventory> {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before setButtonListeners, because that method looks up the Done
    // button in it.
    setContentView(R.layout.user_text_approval_form);

    setButtonListeners();

    // Enable and position the custom header
    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The header is inflated without a parent and then handed to the action bar as its custom
    // view, in place of the default title.
    View v = inflater.inflate(R.layout.custom_notfications_action_bar, null);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);
    getSupportActionBar().setCustomView(v);

    // set the title to the SMS approvals label
    TextView title = (TextView) v.findViewById(R.id.title);
    title.setText(R.string.set_sms_approvals);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean done;
    Log.i(getClass().getName(), "Calling onOptionsItemSelected");
    // Home closes the screen directly; any other menu item goes to the base class.
    if (item.getItemId() == android.R.id.home) {
      this.finish();
      done = false;
    } else {
      done = super.onOptionsItemSelected(item);
    }
    return done;
  }

  public void showHelpPopUp() {
    showSizedPopup(R.layout.standby_popup);
  }

  protected void setButtonListeners() {
    Button buttonDone = (Button) findViewById(R.id.buttonDone);
    buttonDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void serverRequestStarting() {
    Log.d(getClass().getName(), "Calling serverRequestStarting");
    // Shown while the inventory list loads.
    showProgressDialog(getString(R.string.loading_text_inventroies));
  }

  @Override
  public void serverRequestSuccess(Resource returnedResource) {
    // The base handler runs first, and items is read only after it returns.
    super.serverRequestSuccess(returnedResource);
    TextView totalTexts = (TextView) findViewById(R.id.sms_total_title);
    // Nothing is shown when the list is empty. Otherwise both views show the count from the first
    // item; for example, a count of 25 gives the you_have_upper string, then "25", then the
    // texts_label_upper string.
    if (items.size()>0) {
      TextView smscount = (TextView) findViewById(R.id.sms_count);

      // The user's text count is read from the first inventory
      UserTeamSmsTextInventory firstSmsInventory = items.get(0);
      smscount.setText(Long.toString(firstSmsInventory.getUserTextInventory()));
      totalTexts.setText(getString(R.string.you_have_upper) + Long.toString(firstSmsInventory.getUserTextInventory()) + getString(R.string.texts_label_upper));
    }
  }

  @Override
  protected ArrayAdapter<UserTeamSmsTextInventory> createAdapter() {
    // The adapter reads from the activity's items list, so rows follow whatever the base class
    // loads into it.
    return new UserTeamSmsTextInventoryAdapter(this, R.layout.user_text_approval_list_row);
  }

  @Override
  protected ResourceCollection<UserTeamSmsTextInventory> createResourceCollection() {
    // The collection is scoped to the user id of the current session.
    return new UserTeamSmsTextInventoryCollection(Session.getCurrentSession().getUserId());
  }

  protected boolean ribbonMenuEnabled() {
    return false;
  }

  /**
   * The listener is attached before post so that it also receives serverRequestStarting. Each
   * finishing callback dismisses the progress dialog that callback opened, then shows a toast or
   * the matching alert.
   */
  protected void updateSmsInventory(UserTeamSmsTextInventory selectedTeamSmsInventory) {
    selectedTeamSmsInventory.addServerRequestListener(new Resource.ServerRequestListener() {
      @Override
      public void serverRequestSuccess(Resource returnedResource) {
        dismissProgressDialog();
        CharSequence text = getString(R.string.sms_aproved);
        Toast toast = ToastFactory.createLongDurationToast(text, getApplicationContext());
        toast.show();
      }

      @Override
      public void serverRequestConnectionErrorOccured() {
        dismissProgressDialog();
        UserTextApprovalActivity.this.showConnectionErrorAlert();
      }

      @Override
      public void serverRequestAPIErrorOccured(int statusCode, String error) {
        dismissProgressDialog();
        UserTextApprovalActivity.this.showAPIErrorAlert(statusCode, error);
      }

      @Override
      public void serverRequestTimeoutErrorOccured() {
        dismissProgressDialog();
        UserTextApprovalActivity.this.showTimeoutErrorAlert();
      }

      @Override
      public void serverRequestStarting() {
        UserTextApprovalActivity.this.showProgressDialog(getString(R.string.updating_sms));
      }

      @Override
      public void requestGotUnexpectedResponse(String error) {
        dismissProgressDialog();
        UserTextApprovalActivity.this.showUnexpectedResponseErrorAlert(error);
      }
    });

    // Sends the updated inventory, including its user id and checked state, to the server.
    selectedTeamSmsInventory.post();
  }

  /**
   * Inner class, so it reads the activity's items list directly and can call findViewById on the
   * activity.
   */
  protected class UserTeamSmsTextInventoryAdapter extends ArrayAdapter<UserTeamSmsTextInventory> {
    public UserTeamSmsTextInventoryAdapter(Context context,
                                                 int textViewResourceId) {
      // Wraps the activity's items list itself, which getCount and getItem also read.
      super(context, textViewResourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      // A recycled row is reused as it is; a new row is inflated only when there is none.
      if (v == null) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.user_text_approval_list_row, parent, false);
      }

      UserTeamSmsTextInventory teamSmsInventory = items.get(position);

      if (teamSmsInventory != null) {
        TextView nameView = (TextView) v.findViewById(R.id.team_name);
        CheckBox smsAllocatedCheckBox = (CheckBox) v.findViewById(R.id.checkbox_sms_approval);

        nameView.setText(teamSmsInventory.getTeamName());
        // The checkbox starts from the server's allocation flag. Because a new listener is set
        // each time, a recycled row always acts on its current item.
        smsAllocatedCheckBox.setChecked(teamSmsInventory.isSmsInventoryAllocated());
        smsAllocatedCheckBox.setTag(position);
        smsAllocatedCheckBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The item is found at click time from the row that holds the checkbox, by asking the
            // ListView for that row's position.
            ListView lv = (ListView) findViewById(R.id.listView);
            View parentRow = (View) v.getParent();
            int position = lv.getPositionForView(parentRow);
            
            UserTeamSmsTextInventory selectedTeamSmsInventory = items.get(position);
            // The current session's user id is set on the inventory before posting, as the request
            // body needs it.
            selectedTeamSmsInventory.setUserId(Session.getCurrentSession().getUserId());

            CheckBox smsAproved = (CheckBox) v.findViewById(R.id.checkbox_sms_approval);
            // By the time onClick runs, the checkbox has already toggled, so the state copied here
            // is the one the user just chose.
            selectedTeamSmsInventory.setIsChecked(smsAproved.isChecked());
            updateSmsInventory(selectedTeamSmsInventory);
          }
        });
      } else {
        // A null item still returns the row, but its name and checkbox are left as they were.
        Log.e(getClass().getName(), "Got a null team Sms Inventory!");
      }
      
      return v;
    }

    @Override
    public int getCount() {
      // The count and items come straight from the shared list, so they match what getView
      // indexes.
      return items.size();
    }

    @Override
    public UserTeamSmsTextInventory getItem(int index) {
      return items.get(index);
    }
    
  }

}
