/*
 * Base fragment that lists one event's notifications and lets the user move members between
 * lineup, standby and squad, or switch SMS delivery. Subclasses choose what to load through
 * buildResourceCollection. onCreate builds the adapter, reads the event from the arguments and
 * registers this fragment as the collection's listener. onResume fetches the collection, and
 * serverRequestSuccess copies the result into the shared list the adapter reads. Row actions
 * attach their own listener to a Notification and then post a request. An API error reporting no
 * SMS inventory opens a purchase prompt.
 */
package net.quaralio.android.app.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.PurchaseTextBundleActivity;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.ImageHelper;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.ResourceCollection;

abstract public class AbstractNotificationsFragment extends BaseFragment implements Resource.ServerRequestListener {

  // Argument key for the event whose notifications are shown
  public static final String EVENT_MODEL = "eventModel";

  /**
   * Shared backing list: NotificationAdapter is built over this same list and reads count and
   * items from it. It is therefore updated in place with clear and addAll, never replaced.
   */
  protected ArrayList<Notification> resources = new ArrayList<Notification>();
  protected Event event;
  protected HashMap<Notification, Integer> mIdMap;
  protected ArrayAdapter<Notification> adapter;
  /**
   * Read once, when the fragment object is created.
   */
  protected TeamMembership currentMembership = TeamMembership.getCurrentMembership();
  protected ListView listView;
  protected ResourceCollection<Notification> resourceCollection;
  protected ArrayList<Boolean> isLineup;
  protected ArrayList<Boolean> onStandby;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built before resourceCollection, so a buildAdapter override cannot rely on the collection
    // existing yet.
    this.adapter = buildAdapter();

    // Without an event argument, the problem is only logged and event stays null. moveToSquad
    // reads event directly.
    if (this.getArguments().getSerializable(EVENT_MODEL) != null) {
      this.event = (Event) this.getArguments().getSerializable(EVENT_MODEL);
    } else {
      Log.e(this.getClass().getName(), "An Event must be passed to this fragment");
    }
    // Registering this fragment routes the collection's results and errors to the serverRequest
    // callbacks at the end of the class.
    resourceCollection = buildResourceCollection();
    resourceCollection.addServerRequestListener(this);

    isLineup = new ArrayList<Boolean>();
    onStandby = new ArrayList<Boolean>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.notifications_fragment, container, false);
    this.listView = (ListView) view.findViewById(R.id.listView);
    // onCreate has already built the adapter, because it runs before onCreateView.
    this.listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Forwards to the onListItemClick hook, which does nothing unless a subclass overrides it.
        onListItemClick(listView, v, position, id);
      }
    });

    return view;
  }

  /**
   * Row actions also pass their API errors here, so a failed SMS toggle that reports no inventory
   * also opens the purchase prompt.
   */
  @Override
  protected void showError(int statusCode, String returnedContent) {
		/*
		 * When the team's SMS are used up, the user is asked to purchase more
		 */
    if (returnedContent.equalsIgnoreCase("No SMS Inventory")) {
      confirmPurchaseSMS();
    } else {
      super.showError(statusCode,returnedContent);
    }
  }

  protected Event getEvent() {
    return this.event;
  }

  protected ResourceCollection<Notification> getResourceCollection() {
    return resourceCollection;
  }

  /**
   * The null check lets this run even before onCreate has built the collection.
   */
  public void refresh() {
    if (resourceCollection != null) {
      resourceCollection.getFull(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume, for example after returning from the purchase screen.
    resourceCollection.getFull(this);
  }


  @Override
  public void onPause() {
    super.onPause();
    // removeServerRequestListener reports whether this listener was registered, and the removal is
    // logged only in that case.
    if (resourceCollection != null && resourceCollection.removeServerRequestListener(this)) {
      Log.d(this.getClass().getName(), "Successfully removed this listener.");
    }
    hideProgress();
  }

  /**
   * Writes the count into the sms_count view inside the action bar's custom view. Nothing happens
   * while getActivity returns null.
   */
  protected void updateTextsRemaining(long smsRemaining) {
    if (((AppCompatActivity) getActivity()) != null) {
      /* pull the text remaining at the ab and update as needed */
      TextView smsView = (TextView) ((AppCompatActivity) getActivity())
          .getSupportActionBar()
          .getCustomView()
          .findViewById(R.id.sms_count);
      smsView.setText(Long.toString(smsRemaining));
    }
  }

  protected ArrayAdapter<Notification> buildAdapter() {
    // NotificationAdapter overrides getView and inflates squad_row, so image_list_row is not used
    // for its rows.
    return new NotificationAdapter(this.getActivity(), R.layout.image_list_row);
  }

  protected void onListItemClick(ListView l, View v, int position, long id) {

  }

  /**
   * abstract method, this method must be implemented by the class in order to pull up the correct
   * notifications from the space you are working with. Example, All notifications in a certain
   * event, or users who are in line up in a given event
   *
   * @return the collection of notifications to load
   */
  abstract protected ResourceCollection<Notification> buildResourceCollection();

  /**
   * setCancelable(false) stops back or outside taps from closing the dialog, so the user must
   * choose. Cancel only closes it, and Continue opens the purchase screen.
   */
  protected void confirmPurchaseSMS() {
    AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
    alert.setMessage(getString(R.string.more_text_free)).setCancelable(false)
            .setPositiveButton(getString(R.string.continue_label), new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int id) {
                showSMSPurchaseScreen();
              }
            })
            .setNegativeButton(getString(R.string.cancel_label), null);

    alert.show();
  }

  protected void showSMSPurchaseScreen() {
    Intent intent = new Intent(getActivity(), PurchaseTextBundleActivity.class);
    startActivity(intent);
  }

  /**
   * All three indicators are hidden first, then each is shown on its own check. A row therefore
   * shows exactly the channels the notification reports, even if the view held earlier state.
   */
  protected void showSendMediums(Notification notification, View v) {
    View smsView = v.findViewById(R.id.showSMS);
    View emailView = v.findViewById(R.id.showEmail);
    View appView = v.findViewById(R.id.showApp);

    smsView.setVisibility(View.GONE);
    emailView.setVisibility(View.GONE);
    appView.setVisibility(View.GONE);

    if (notification.canReceiveEmail()) {
      emailView.setVisibility(View.VISIBLE);
    }
    if (notification.canReceiveSms()) {
      smsView.setVisibility(View.VISIBLE);
    }
    if (notification.canReceivePushNotification()) {
      appView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * No progress dialog is shown, and success does not call refresh, so the list changes only on a
   * later refresh or resume.
   */
  protected void moveToLineup(Notification notification) {
    notification.addServerRequestListener(new Resource.ServerRequestListener() {
      @Override
      public void serverRequestStarting() {
      }

      @Override
      public void serverRequestSuccess(Resource returnedResource) {
      }

      @Override
      public void serverRequestConnectionErrorOccured() {
        showConnectionError();
      }

      @Override
      public void serverRequestAPIErrorOccured(int statusCode, String error) {
        showError(statusCode, error);
      }

      @Override
      public void serverRequestTimeoutErrorOccured() {
        showTimeoutError();
      }

      @Override
      public void requestGotUnexpectedResponse(String error) {
        hideProgress();
        showUnexpectedResponse(error);
      }
    });
    notification.postMoveToLineUp();
  }

  /**
   * On success the whole list reloads through refresh, and the result arrives in this fragment's
   * serverRequestSuccess.
   */
  protected void moveToStandby(Notification notification) {
    notification.addServerRequestListener(new Resource.ServerRequestListener() {

      @Override
      public void serverRequestStarting() {
      }

      @Override
      public void serverRequestSuccess(Resource returnedResource) {
        refresh();
      }

      @Override
      public void serverRequestConnectionErrorOccured() {
        showConnectionError();
      }

      @Override
      public void serverRequestAPIErrorOccured(int statusCode, String error) {
        showError(statusCode, error);
      }

      @Override
      public void serverRequestTimeoutErrorOccured() {
        showTimeoutError();
      }

      @Override
      public void requestGotUnexpectedResponse(String error) {
        showUnexpectedResponse(error);
      }
    });
    notification.postMoveToStandby();
  }

  protected void moveToSquad(Notification notification) {
    // Nothing is sent, and no listener is added, for a cancelled or past event.
    if (!this.event.isCancelled() && !this.event.isPast()) {
      notification.addServerRequestListener(new Resource.ServerRequestListener() {

        @Override
        public void serverRequestStarting() {
          // On success the dialog stays up until refresh's reload reaches serverRequestSuccess,
          // which hides it. Each error path hides it directly.
          showProgressDialog();
        }

        @Override
        public void serverRequestSuccess(Resource returnedResource) {
          refresh();
        }

        @Override
        public void serverRequestConnectionErrorOccured() {
          hideProgress();
          showConnectionError();
        }

        @Override
        public void serverRequestAPIErrorOccured(int statusCode, String error) {
          hideProgress();
          showError(statusCode, error);
        }

        @Override
        public void serverRequestTimeoutErrorOccured() {
          hideProgress();
          showTimeoutError();
        }

        @Override
        public void requestGotUnexpectedResponse(String error) {
          hideProgress();
          showUnexpectedResponse(error);
        }
      });
      notification.postMoveToSquad();
    }
  }

  /**
   * on selects which of the two put requests is sent. On success the reply updates the action
   * bar's SMS count.
   */
  protected void toggleReceiveSMS(Notification notification, boolean on) {
    notification.addServerRequestListener(new Resource.ServerRequestListener() {

      @Override
      public void serverRequestStarting() {
      }

      @Override
      public void serverRequestSuccess(Resource returnedResource) {
        // Only redraws rows from the current list; the list is not reloaded.
        adapter.notifyDataSetChanged();
        // The returned resource is read as the Notification carrying the team's updated SMS total.
        Notification notification = (Notification)returnedResource;
        updateTextsRemaining(notification.getTeamTotalSmsAvailable());
      }

      @Override
      public void serverRequestConnectionErrorOccured() {
        showConnectionError();
      }

      @Override
      public void serverRequestAPIErrorOccured(int statusCode, String error) {
        showError(statusCode, error);
      }

      @Override
      public void serverRequestTimeoutErrorOccured() {
        showTimeoutError();
      }

      @Override
      public void requestGotUnexpectedResponse(String error) {
        showUnexpectedResponse(error);
      }
    });
    if (on) {
      notification.putReceiveSmsOn();
    } else {
      notification.putReceiveSmsOff();
    }
  }

  /**
   * Empty hooks for subclasses. After each successful load, exactly one of them runs, depending on
   * whether the list is empty.
   */
  protected void onResourceListEmpty() {
  }

  protected void onResourceListHasData() {
  }

  @Override
  public void serverRequestSuccess(Resource returnedResource) {
    Log.d(this.getClass().getName(), "Calling serverRequestSuccess");
    // Results arriving while the fragment is not added are ignored, so progress and list stay
    // unchanged.
    if (this.isAdded()) {
      // Here the returned resource is the collection itself. Its items replace the shared list's
      // contents in place, so the adapter sees them.
      ResourceCollection<Notification> resourceCollection = (ResourceCollection<Notification>)returnedResource;
      resources.clear();
      resources.addAll(resourceCollection.getResources());
      mIdMap = new HashMap<Notification, Integer>();
      Log.d(this.getClass().getName(), "Num Items Returned = " + resources.size());
      adapter.notifyDataSetChanged();
      hideProgress();
      if (resources.isEmpty()) {
        onResourceListEmpty();
      } else {
        onResourceListHasData();
      }
    }
  }

  @Override
  public void serverRequestConnectionErrorOccured() {
    Log.d(this.getClass().getName(), "Calling serverRequestConnectionErrorOccured");
    hideProgress();
    showConnectionError();
  }

  @Override
  public void serverRequestAPIErrorOccured(int statusCode, String error) {
    Log.d(this.getClass().getName(), "Calling serverRequestAPIErrorOccured");
    hideProgress();
    showError(statusCode, error);
  }

  @Override
  public void serverRequestTimeoutErrorOccured() {
    hideProgress();
    showTimeoutError();
  }

  @Override
  public void requestGotUnexpectedResponse(String error) {
    hideProgress();
    showUnexpectedResponse(error);
  }

  protected class NotificationAdapter extends ArrayAdapter<Notification> {

    public NotificationAdapter(Context context, int textViewResourceId) {
      super(context, textViewResourceId, resources);
    }

    /**
     * Count and items come straight from the shared list, so they always reflect the latest clear
     * and addAll.
     */
    @Override
    public int getCount() {
      return resources.size();
    }

    @Override
    public Notification getItem(int index) {
      return resources.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      // A new row is inflated on every call and convertView is ignored, so no checked state or
      // visibility carries over between positions.
      View v = inflater.inflate(R.layout.squad_row, parent, false);

      final Notification notification = resources.get(position);
      if (notification != null) {

        TextView textView = (TextView) v.findViewById(R.id.text);
        TextView detailedTextView = (TextView) v.findViewById(R.id.detail_text);
        CircleImageView imageView = (CircleImageView)v.findViewById(R.id.image);

        ImageHelper.setProfileImage(imageView, notification.getAvatarUrl(), getActivity());

        textView.setText(notification.getMemberFullName());
        if (notification.isAvailable()) {
          detailedTextView.setText(getString(R.string.available_label));
        } else {
          detailedTextView.setText(getString(R.string.not_available_label));
        }

        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radio_buttons);
        final RadioButton lineupRadio = (RadioButton) v.findViewById(R.id.radio_lineup);
        final RadioButton standbyRadio = (RadioButton) v.findViewById(R.id.radio_standby);
        // No listener is attached while the checked states are restored from the notification.
        // Only later user changes reach the handler set next.
        radioGroup.setOnCheckedChangeListener(null);
        lineupRadio.setChecked(notification.isInLineup());
        standbyRadio.setChecked(notification.isOnStandby());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
              case R.id.radio_lineup:
                // Acts only on a real change: the member is not already in lineup and the button
                // is now checked. Checking lineup on a row already in lineup sends nothing.
                if (!notification.isInLineup() && lineupRadio.isChecked()) {
                  moveToLineup(notification);
                }
                break;
              case R.id.radio_standby:
                // Same guard for standby. This move reloads the list on success, while the lineup
                // move does not.
                if (!notification.isOnStandby() && standbyRadio.isChecked()) {
                  moveToStandby(notification);
                }
            }
          }
        });

      }
      return v;
    }
  }
}
