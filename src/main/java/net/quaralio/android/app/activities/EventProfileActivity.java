/*
 * Shows the full details of one event and the actions a member may take on it. onCreate sets up
 * the small map and a banner ad, takes the Event from the intent (or fetches it), and may open the
 * notification response screen straight away; onResume fetches the full event again each time the
 * screen comes to the front. onModelLoaded fills every view from the event and then hands the
 * action links to configureButtons, whose rules have the final say on their visibility. Edit,
 * cancel and response screens are started for a result and come back through onActivityResult,
 * which keys on the request codes to update the model and redraw.
 */
package net.quaralio.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.quaralio.android.R;
import net.quaralio.android.app.models.BaseModel;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.EventCancellation;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.Team;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.utils.EventViewHelper;
import net.quaralio.android.app.utils.ToastFactory;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.Resource.ServerRequestListener;

public class EventProfileActivity extends SingleResourceActivity implements
		ServerRequestListener {
		
	/**
	 * Intent extra key for the event: read in onCreate and from the edit result, and written when
	 * starting the lineup and notification response screens.
	 */
	public static final String EVENT_MODEL = "eventModel";
	/**
	 * Extra key under which a deleted event is returned to the caller; a cancel result must also
	 * carry this key before the local event is marked cancelled.
	 */
	public static final String RESULTS = "results";

	/**
	 * Request codes that tell the three child screens apart in onActivityResult, so each must keep
	 * a distinct value.
	 */
	private static final int REQUEST_CODE_EDIT_EVENT = 1;
	private static final int REQUEST_CODE_CANCEL_EVENT = 2;
	private static final int REQUEST_CODE_NOTIFICATION_RESPONSE = 3;

	/**
	 * Static, so it is shared by every instance of this activity; it is read through
	 * getCurrentTabHost.
	 */
	private static TabHost tabHost;
	/**
	 * Snapshot taken once in onCreate; configureButtons checks write permission on this field,
	 * while onCreateOptionsMenu asks TeamMembership again each time it runs.
	 */
	Member currentMember;
	Team currentTeam;
	private RelativeLayout mapContainer;
	private GoogleMap googleMap;
	/**
	 * Push notification id taken from the intent; when present it replaces the event's own
	 * notification id and must parse as a long, or Long.parseLong throws NumberFormatException.
	 */
	private String pnNotificationId;
	private SupportMapFragment mMapFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_event_details);
		
		mapContainer = (RelativeLayout) findViewById(R.id.mapContainer);
		// The small map layout is inflated into the container first, so that the fragment with id
		// map exists when the fragment manager looks it up.
		View.inflate(this, R.layout.map_layout_small, mapContainer);
		mMapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				 R.id.map));
		currentMember = TeamMembership.getCurrentMember();
		currentTeam = TeamMembership.getCurrentTeam();

		// googleMap stays null when the fragment is missing, and onModelLoaded checks it before
		// adding a marker.
		if(mMapFragment != null) {
			googleMap = mMapFragment.getMap();
		}

		 // The banner is added to the layout before any event data is shown.
		 dfploading();
		if (getIntent().getSerializableExtra(EVENT_MODEL) != null) {
			setModel((Event) getIntent().getSerializableExtra(EVENT_MODEL));
			if (getIntent().getSerializableExtra("PN_NOTIFICATION_ID") != null)
				pnNotificationId = (String) getIntent().getSerializableExtra(
						"PN_NOTIFICATION_ID");
		} else {
			// With no event in the intent, the event is loaded from the server instead.
			Log.e(getClass().getName(),
					"An Event must be passed to this activity");
			fetchFull();
		}

		// Runs after the model is set so that the response screen receives the event passed in; it
		// only opens for a sent, upcoming and not cancelled event.
		launchNotificationResponseActivityIfNecessary((Event) getModel());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the full event whenever the screen comes to the front, including right after
		// onCreate and after returning from a child screen.
		fetchFull();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_share, menu);

		// The share item's action view is reused as an edit button that opens the edit form for
		// the current event.
		Button btnSave = (Button) menu.findItem(R.id.share).getActionView();
		btnSave.setText(getString(R.string.edit_standard));
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showEditForm(getModel());
			}
		});

		// Editing is blocked for past or cancelled events and for members without write
		// permission; the null check comes before hasWritePermission, so short-circuit evaluation
		// keeps a missing membership from being dereferenced.
		if (((Event) getModel()).isPast()
				|| ((Event) getModel()).isCancelled()
				|| TeamMembership.getCurrentMembership() == null
				|| !TeamMembership.getCurrentMembership().hasWritePermission()) {
			btnSave.setText("");
			btnSave.setEnabled(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(getClass().getName(), "Calling onOptionsItemSelected");
		boolean retval = true;
		// The home button closes the screen and returns false; every other item is passed to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			retval = false;
		} else {
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}

	@Override
	protected void onModelLoaded(BaseModel model) {
		// Also called from onActivityResult after an edit or cancel, so every view it sets must be
		// set again on each call.
		final Event event = (Event) model;

		getSupportActionBar().setTitle("");
		setActionBarTitle(getString(R.string.event_detail_label));
		final Button showMap = (Button) findViewById(R.id.showMapBtn);
		TextView cancelReasonView = (TextView) findViewById(R.id.cancelReason);

		// Add marker on the map
		LatLng latLng = new LatLng(event.getLat(), event.getLng());
		MarkerOptions marker = new MarkerOptions().position(latLng);
		// Anchors the marker at its centre, so the point sits on the exact coordinates.
		marker.anchor(0.5f , 0.5f);
		if(mMapFragment!=null && mMapFragment.getView()!=null) {
			// don't show map if no location available.
			if ((event.getLat()==0.000F) && (event.getLng()==0.000F)) {
				mMapFragment.getView().setVisibility(View.GONE);
				showMap.setVisibility(View.GONE);
			}
			else {
				mMapFragment.getView().setVisibility(View.VISIBLE);
				showMap.setVisibility(View.VISIBLE);
				// The show map button is wired even when googleMap is null; it opens MapActivity
				// with lat and lng extras.
				if (googleMap != null) {
					googleMap.addMarker(marker);
					// Moves the camera to the marker at zoom level 15.
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
							15));
					googleMap.getUiSettings().setZoomControlsEnabled(false);
				} 
				showMap.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								MapActivity.class);
						intent.putExtra("lat", event.getLat());
						intent.putExtra("lng", event.getLng());
						startActivity(intent);
					}
				});
			}
		}
		TextView acceptedCountView = (TextView) findViewById(R.id.textAcceptCount);
		TextView declinedCountView = (TextView) findViewById(R.id.textDeclineCount);
		TextView unrespondedCountView = (TextView) findViewById(R.id.textUnrespondedCount);

		// Each count view is null-checked before use, so the layout may leave any of them out.
		if (acceptedCountView != null) {
			acceptedCountView.setText(Long.toString(event.getAcceptedCount()));
		}
		if (declinedCountView != null) {
			declinedCountView.setText(Long.toString(event.getDeclinedCount()));
		}
		if (unrespondedCountView != null) {
			unrespondedCountView.setText(Long.toString(event
					.getUnrespondedCount()));
		}

		TextView venue = (TextView) findViewById(R.id.textViewVenue);
		venue.setText(event.getVenue());

		TextView meetsAt = (TextView) findViewById(R.id.meetingTxt);
		// Meeting text is the label, then the location, a new line, "@" and the meet time in the
		// current team's time zone.
		if (event.hasMeetup()) {

			Log.d(getClass().getName(), "has meetup = true");
			String meeting = getString(R.string.meeting_label2)
					+ event.getMeetLocation() + "\n @ "
					+ event.getMeetTimeReadable(TeamMembership.getCurrentTeam().getTimeZoneName());
			meetsAt.setText(meeting);
		} else {
			RelativeLayout meetsAtRow = (RelativeLayout) findViewById(R.id.meetsAtRow);
			meetsAtRow.setVisibility(View.GONE);
		}

		/******
		 * The event buttons section
		 ******/
		final TypefaceTextView notificationTxt = (TypefaceTextView) findViewById(R.id.notificationTxt);
		final TypefaceTextView collectedLabel = (TypefaceTextView) findViewById(R.id.paymentsCollectedLabel);
		final TypefaceTextView collected = (TypefaceTextView) findViewById(R.id.paymentsCollected);
		LinearLayout statistics = (LinearLayout) findViewById(R.id.statistics);
		TypefaceTextView notifySquad = (TypefaceTextView) findViewById(R.id.notifySquad);
		// Both links open the lineup screen; configureButtons attaches the same listeners again.
		notifySquad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLineup(getModel());
			}
		});
		TypefaceTextView viewLineup = (TypefaceTextView) findViewById(R.id.viewLineup);

		viewLineup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLineup(getModel());
			}
		});
		TypefaceTextView notifyPayers = (TypefaceTextView) findViewById(R.id.notifyPayers);
		TypefaceTextView managePayers = (TypefaceTextView) findViewById(R.id.managePayers);

		// With payments attached, the four cases below pair whether payers were notified with
		// whether the squad was notified, and set the status text and statistics for each.
		if (event.getPayments() != null) {
			final MAOPayments payment = event.getPayments();
			collected.setVisibility(View.VISIBLE);
			collectedLabel.setVisibility(View.VISIBLE);
			statistics.setVisibility(View.GONE);
			notifyPayers.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EventProfileActivity.this,
							SendEventLinkedPaymentActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("event", event);
					bundle.putLong("teamId", event.getTeamId());
					intent.putExtra("extras", bundle);

					startActivity(intent);
				}
			});
			managePayers.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EventProfileActivity.this,
							ManagePayersActivity.class);
					intent.putExtra("payment", payment);
					startActivity(intent);
				}
			});
			collected
					.setText(payment.getCurrencySymbol()
							+ " "
							+ String.format("%.2f",
									payment.getCollectedAmount()));
			// Neither notified: the notify links show, statistics stay hidden, and the text says
			// payment notifications were not sent.
			if (payment.getNotifiedAt() == null) {
				if (event.getNotifiedAt() == null) {
					notifyPayers.setVisibility(View.VISIBLE);
					notifySquad.setVisibility(View.VISIBLE);
					managePayers.setVisibility(View.GONE);
					viewLineup.setVisibility(View.GONE);
					notificationTxt.setVisibility(View.VISIBLE);
					notificationTxt
							.setText(R.string.event_payments_notification_not_sent);
				} else {
					notifyPayers.setVisibility(View.VISIBLE);
					viewLineup.setVisibility(View.VISIBLE);
					managePayers.setVisibility(View.GONE);
					notifySquad.setVisibility(View.GONE);
					statistics.setVisibility(View.VISIBLE);
					notificationTxt.setVisibility(View.VISIBLE);
					// A cancelled event shows the reason label followed by its reason, or by the
					// "no reason given" text when the reason is null.
					notificationTxt.setText(event.isCancelled() ? getString(R.string.reason_label) + (event.getCancellationReason() != null ? event.getCancellationReason() : getString(R.string.no_reason_given)) : getString(R.string.payment_notifications_not_sent));
				}
			} else {
				// Payers notified but squad not: the text says event notifications were not sent.
				if (event.getNotifiedAt() == null) {
					managePayers.setVisibility(View.VISIBLE);
					notifySquad.setVisibility(View.VISIBLE);
					viewLineup.setVisibility(View.GONE);
					notificationTxt.setVisibility(View.VISIBLE);
					statistics.setVisibility(View.GONE);
					notificationTxt
							.setText(R.string.event_notifications_not_sent);
				} else {
					// Both notified: the status text is shown only for a cancelled event and is
					// empty otherwise.
					notificationTxt.setText(event.isCancelled() ? getString(R.string.reason_label) + (event.getCancellationReason() != null ? event.getCancellationReason() : getString(R.string.no_reason_given)) : "");
					notificationTxt.setVisibility(event.isCancelled() ? View.VISIBLE : View.GONE);
					statistics.setVisibility(View.VISIBLE);
					managePayers.setVisibility(View.VISIBLE);
					viewLineup.setVisibility(View.VISIBLE);
					notifyPayers.setVisibility(View.GONE);
					notifySquad.setVisibility(View.GONE);
				}
			}
		} else {
			// Without payments, every payment view is hidden and only the squad notification state
			// decides the rest.
			collected.setVisibility(View.GONE);
			collectedLabel.setVisibility(View.GONE);
			statistics.setVisibility(View.GONE);
			notifyPayers.setVisibility(View.GONE);
			managePayers.setVisibility(View.GONE);
			if (event.getNotifiedAt() != null) {
				viewLineup.setVisibility(View.VISIBLE);
				notifySquad.setVisibility(View.GONE);
				statistics.setVisibility(View.VISIBLE);
				notificationTxt.setText(event.isCancelled() ? getString(R.string.reason_label) + (event.getCancellationReason() != null ? event.getCancellationReason() : getString(R.string.no_reason_given)) : "");
				notificationTxt.setVisibility(event.isCancelled() ? View.VISIBLE : View.GONE);
			} else {
				notificationTxt
						.setText(getString(R.string.event_notifications_not_sent));
				notifySquad.setVisibility(View.VISIBLE);
				viewLineup.setVisibility(View.GONE);
				notificationTxt.setVisibility(View.VISIBLE);
				statistics.setVisibility(View.GONE);
			}
		}
		
		// Red-style colour for a cancel reason, the other colour for a "not sent" message.
		notificationTxt.setTextColor(event.isCancelled()?getResources().getColor(R.color.cancel_reason_color):getResources().getColor(R.color.not_sent_color));
		// configureButtons sets notifySquad, viewLineup, notifyPayers and managePayers again by
		// its own rules, so their final visibility comes from there; the block above still decides
		// the status text, statistics and collected amount.
		configureButtons(event);

		TextView dayOfWeekTextView = (TextView) findViewById(R.id.textViewDayOfWeek);
		dayOfWeekTextView.setText(event.getStartsAtDayOfWeek());

		TextView dayOfMonthTextView = (TextView) findViewById(R.id.textViewDayOfMonth);
		dayOfMonthTextView.setText(event.getStartsAtDayInMonth());

		TextView opponentDetails = (TextView) findViewById(R.id.textViewOpponentDetails);
		// A cancelled event gets a prefix and the cancelled label before the type description, and
		// its text turns red.
		opponentDetails.setText((event.isCancelled()? "\uf05e " + getString(R.string.cancelled) + ": " : "") + EventViewHelper.getEventTypeDesc(event, this));
		opponentDetails.setTextColor(event.isCancelled()?getResources().getColor(R.color.red_payer_failed):getResources().getColor(R.color.black));

		TextView dayTime = (TextView) findViewById(R.id.textViewDayTime);
		dayTime.setText(event.getStartsAtReadable());

		// Games and other events keep their descriptions in different fields; the notes row is
		// hidden when the chosen one is null or empty.
		String desc = "";
		if (event.isGame()) {
			desc = event.getGameDescription();
		} else {
			desc = event.getNonGameDescription();
		}

		TextView notes = (TextView) findViewById(R.id.textViewNotes);
		if (desc != null && desc.length() > 0) {
			notes.setText(desc);
		} else {
			View notesRow = findViewById(R.id.notesRow);
			notesRow.setVisibility(View.GONE);
		}

		if (showMap != null)
			showMap.invalidate();

	}

	/**
	 * Every action link starts visible and the rules below then hide some of them in order, later
	 * rules winning. For example, notifications sent, no payments, write permission, not cancelled
	 * and upcoming leaves only viewLineup and cancelEvent visible.
	 */
	protected void configureButtons(final Event event) {

		TypefaceTextView notifySquad = (TypefaceTextView) findViewById(R.id.notifySquad);
		TypefaceTextView viewLinuep = (TypefaceTextView) findViewById(R.id.viewLineup);
		TypefaceTextView cancelEvent = (TypefaceTextView) findViewById(R.id.cancelEventTxt);
		TypefaceTextView deleteEvent = (TypefaceTextView) findViewById(R.id.deleteEventTxt);
		TypefaceTextView notifyPayers = (TypefaceTextView) findViewById(R.id.notifyPayers);
		TypefaceTextView managePayers = (TypefaceTextView) findViewById(R.id.managePayers);

		notifySquad.setVisibility(View.VISIBLE);
		viewLinuep.setVisibility(View.VISIBLE);
		cancelEvent.setVisibility(View.VISIBLE);
		deleteEvent.setVisibility(View.VISIBLE);
		notifyPayers.setVisibility(View.VISIBLE);
		managePayers.setVisibility(View.VISIBLE);
		
		// Keeps the first character and lowercases the rest, so "CANCEL EVENT" becomes "Cancel
		// event".
		cancelEvent.setText("\uf05e "
				+ getString(R.string.button_cancel_event).substring(0, 1)
				+ getString(R.string.button_cancel_event).substring(1)
						.toLowerCase());

		notifySquad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLineup(getModel());
			}
		});
		viewLinuep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLineup(getModel());
			}
		});
		cancelEvent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancel();
			}
		});
		deleteEvent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});

		// Once notifications are sent, the squad cannot be notified again and the event cannot be
		// deleted, only cancelled; before that, cancel and lineup are hidden.
		if (event.areNotificationsSent()) {
			Log.i(getClass().getName(), "Notifications where sent");
			notifySquad.setVisibility(View.GONE);
			deleteEvent.setVisibility(View.GONE);
			viewLinuep.setVisibility(View.VISIBLE);
		} else {
			Log.i(getClass().getName(), "Notifications where not sent");
			viewLinuep.setVisibility(View.GONE);
			cancelEvent.setVisibility(View.GONE);
		}

		// After payers are notified, delete is also hidden and payers can only be managed.
		if (event.getPayments() != null) {
			if (event.getPayments().getNotifiedAt() == null) {
				notifyPayers.setVisibility(View.VISIBLE);
				managePayers.setVisibility(View.GONE);
			} else {
				notifyPayers.setVisibility(View.GONE);
				managePayers.setVisibility(View.VISIBLE);
				deleteEvent.setVisibility(View.GONE);
			}
		} else {
			notifyPayers.setVisibility(View.GONE);
			managePayers.setVisibility(View.GONE);
		}

		// Runs after the payment rules so it overrides them: a member without write permission
		// sees only the lineup link, and it is shown even when notifications were not sent.
		if (currentMember == null || !currentMember.hasWritePermission()) {
			Log.i(getClass().getName(), "current member has no permision");
			notifySquad.setVisibility(View.GONE);
			deleteEvent.setVisibility(View.GONE);
			cancelEvent.setVisibility(View.GONE);
			viewLinuep.setVisibility(View.VISIBLE);
			notifyPayers.setVisibility(View.GONE);
			managePayers.setVisibility(View.GONE);
		}

		// These two checks come last, so a cancelled or past event never shows cancel, whatever
		// the earlier rules set.
		if (event.isCancelled()) {
			Log.i(getClass().getName(), "event is cancelled");
			cancelEvent.setVisibility(View.GONE);
		}

		if (event.isPast()) {
			Log.i(getClass().getName(), "event is past");
			notifySquad.setVisibility(View.GONE);
			cancelEvent.setVisibility(View.GONE);
		}
	}

	/**
	 * Status matches "sent" in any letter case, so "SENT" also opens the screen. The Notification
	 * is built from the event's team and id, taking its id from the push notification id when one
	 * was passed.
	 */
	protected void launchNotificationResponseActivityIfNecessary(Event event) {
		String status = event.getNotificationStatus();
		if (status != null && status.equalsIgnoreCase("sent")
				&& !event.isPast() && !event.isCancelled()) {
			Notification notification = new Notification();
			notification.setTeamId(event.getTeamId());
			if (pnNotificationId != null)
				notification.setId(Long.parseLong(pnNotificationId));
			else
				notification.setId(event.getNotificationId());
			notification.setEventId(event.getId());

			Intent intent = new Intent(EventProfileActivity.this,
					NotificationResponseActivity.class);
			// The same event goes in under both "formModel" and EVENT_MODEL; the result is handled
			// by the notification response branch of onActivityResult, which fetches again.
			intent.putExtra("formModel", (java.io.Serializable) event);
			intent.putExtra("notificationModel", notification);
			intent.putExtra(EVENT_MODEL, (java.io.Serializable) event);
			if (currentMember != null) {
				intent.putExtra("memberModel", (java.io.Serializable) currentMember);
			}

			startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_RESPONSE);
		}
	}

	/**
	 * Starts the cancellation form with a new EventCancellation for this event id; an OK result
	 * carrying RESULTS marks the event cancelled on this screen.
	 */
	protected void confirmCancel() {
		Event event = (Event) getModel();
		EventCancellation eventCancellation = new EventCancellation(
				event.getId());

		Intent intent = new Intent(EventProfileActivity.this,
				EventCancellationFormActivity.class);
		intent.putExtra("formModel", eventCancellation);
		startActivityForResult(intent, REQUEST_CODE_CANCEL_EVENT);
	}

	/**
	 * The edit screen gets the event as its form model; on an OK result, an edited event returned
	 * under EVENT_MODEL replaces the model.
	 */
	protected void showEditForm(BaseModel model) {
		Event event = (Event) model;
		Intent intent = new Intent(EventProfileActivity.this,
				EventFormActivity.class);
		intent.putExtra("formModel", (java.io.Serializable) event);
		startActivityForResult(intent, REQUEST_CODE_EDIT_EVENT);
	}

	public static TabHost getCurrentTabHost() {
		return tabHost;
	}

	/**
	 * The event is passed as a Parcelable here but as a Serializable elsewhere, so Event must be
	 * both or the cast throws ClassCastException.
	 */
	protected void showLineup(BaseModel model) {
		Event event = (Event) model;
		Intent intent = new Intent(EventProfileActivity.this,
				NotificationsActivity.class);
		intent.putExtra(EVENT_MODEL, (android.os.Parcelable) event);
		startActivity(intent);
	}

	/**
	 * The dialog cannot be dismissed by back or by touching outside; only Yes deletes, and No just
	 * closes it.
	 */
	protected void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EventProfileActivity.this);
		builder.setMessage(getString(R.string.delete_event_question))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes_label),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								deleteEvent();
							}
						})
				.setNegativeButton(getString(R.string.no_label), null).show();
	}

	/**
	 * The listener is added before delete() so that it receives the start callback that opens the
	 * progress dialog; every other outcome closes that dialog first.
	 */
	protected void deleteEvent() {
		Event event = (Event) getModel();
		event.addServerRequestListener(new ServerRequestListener() {
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				dismissProgressDialog();
				// On success the deleted event goes back to the caller under RESULTS with
				// RESULT_OK, and the screen closes after the toast.
				Event event = (Event) returnedResource;
				Intent intent = new Intent();
				intent.putExtra(RESULTS, (java.io.Serializable) event);
				setResult(RESULT_OK, intent);
				CharSequence text = getString(R.string.event_deleted);
				Toast toast = ToastFactory.createLongDurationToast(text,
						getApplicationContext());
				toast.show();

				finish();
			}

			@Override
			public void serverRequestConnectionErrorOccured() {
				dismissProgressDialog();
				showConnectionErrorAlert();
			}

			@Override
			public void serverRequestAPIErrorOccured(int statusCode,
					String error) {
				dismissProgressDialog();
				showAPIErrorAlert(statusCode, error);
			}

			@Override
			public void serverRequestTimeoutErrorOccured() {
				dismissProgressDialog();
				showTimeoutErrorAlert();
			}

			@Override
			public void serverRequestStarting() {
				showProgressDialog(getString(R.string.deleting_event));
			}

			@Override
			public void requestGotUnexpectedResponse(String error) {
				dismissProgressDialog();
				showUnexpectedResponseErrorAlert(error);
			}
		});
		event.delete();
	}

	/**
	 * Posts a cancellation for the current event straight away, without the form; on success it
	 * only shows a toast and does not change the model or the views.
	 */
	protected void cancelEvent() {
		Event event = (Event) getModel();
		EventCancellation eventCancellation = new EventCancellation(
				event.getId());
		eventCancellation.addServerRequestListener(new ServerRequestListener() {
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				dismissProgressDialog();

				CharSequence text = getString(R.string.event_cancelled);
				Toast toast = ToastFactory.createLongDurationToast(text,
						getApplicationContext());
				toast.show();
			}

			@Override
			public void serverRequestConnectionErrorOccured() {
				dismissProgressDialog();
				showConnectionErrorAlert();
			}

			@Override
			public void serverRequestAPIErrorOccured(int statusCode,
					String error) {
				dismissProgressDialog();
				showAPIErrorAlert(statusCode, error);
			}

			@Override
			public void serverRequestTimeoutErrorOccured() {
				dismissProgressDialog();
				showTimeoutErrorAlert();
			}

			@Override
			public void serverRequestStarting() {
				showProgressDialog(getString(R.string.canceling_event));
			}

			@Override
			public void requestGotUnexpectedResponse(String error) {
				dismissProgressDialog();
				showUnexpectedResponseErrorAlert(error);
			}
		});
		eventCancellation.post();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results with RESULT_OK are handled; any other result leaves the screen as it is.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_EDIT_EVENT) {
				Log.d(getClass().getName(), "Event Was Edited");

				// The model is replaced only when the edit screen returns an event, but the screen
				// is redrawn in both cases.
				if (data.getSerializableExtra(EVENT_MODEL) != null) {
					setModel((Event) data.getSerializableExtra(EVENT_MODEL));
					CharSequence text = getString(R.string.event_updated);
					Toast toast = ToastFactory.createShortDurationToast(text,
							getApplicationContext());
					toast.show();

				}
				onModelLoaded(getModel());

			} else if (requestCode == REQUEST_CODE_CANCEL_EVENT) {
				Log.d(getClass().getName(), "Event Was Cancelled");
				// The event is marked cancelled locally and redrawn, without asking the server for
				// it again.
				if (data.getSerializableExtra(RESULTS) != null) {
					CharSequence text = getString(R.string.event_cancelled1);
					Toast toast = ToastFactory.createShortDurationToast(text,
							getApplicationContext());
					toast.show();
					Event event = (Event) getModel();
					event.setCancelled(true);
					onModelLoaded(event);
				}
			} else if (requestCode == REQUEST_CODE_NOTIFICATION_RESPONSE) {
				// A notification response can change the counts and status, so the full event is
				// fetched again.
				fetchFull();
			}
		}
	}

	/**
	 * Called when a request this activity listens to starts; the progress dialog tells the user
	 * the event is loading.
	 */
	@Override
	public void serverRequestStarting() {
		Log.d(getClass().getName(), "Calling serverRequestStarting()");
		showProgressDialog(getString(R.string.retreiving_event));
	}

	/**
	 * The banner view is kept in the static PublicClass.adView, so each new instance of this
	 * screen replaces the previous one there. Its ad unit comes from the current team, and loadAd
	 * is called only after the view is added to mainLayout.
	 */
	protected void dfploading() {
		// create an ad view and add it to the layout
		PublicClass.adView = new PublisherAdView(this);
		PublicClass.adView.setAdUnitId(PublicClass
				.generateAdUnit(TeamMembership.getCurrentTeam()));
		PublicClass.adView.setAdSizes(AdSize.SMART_BANNER);
		Log.d("AdsLog", PublicClass.generateAdUnit(TeamMembership
				.getCurrentTeam()));
		PublicClass.adView.setAdListener(new AdListener() {
		});
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(PublicClass.adView);

		PublicClass.loadAd();
	}
}
