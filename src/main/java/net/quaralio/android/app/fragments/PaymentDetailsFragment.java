/*
 * Shows one payment's details screen and drives its actions: archiving, unarchiving, editing,
 * deleting, notifying payers and sharing a link. The payment and a view name ("active",
 * "archived", "paid" or another value) come from the fragment arguments in onCreate; onCreateView
 * inflates the layout and setParams binds every widget. onResume calls refresh, which fetches the
 * payment again and, on success, rebinds through setParams and recomputes whether the edit menu
 * item may show. The options menu swaps the PUT route for MAOPayments on the shared RequestManager
 * before each archive, unarchive or edit action, and the server callbacks update viewName and
 * redraw the screen.
 */
package net.quaralio.android.app.fragments;

import androidx.appcompat.app.AppCompatActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.ManagePayersActivity;
import net.quaralio.android.app.activities.NotifyPayersActivity;
import net.quaralio.android.app.activities.PaymentFormActivity;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.PaymentVariant;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.views.ExpandableHeightGridView;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class PaymentDetailsFragment extends BaseFragment{
	/**
	 * Root of the inflated payment_details layout; setParams looks up every widget inside it, so
	 * it must be set before setParams runs.
	 */
	View view;
	MAOPayments payment;
	/**
	 * Backing list for VariantsAdapter; setParams replaces it with a copy of the bound payment's
	 * variants on each call.
	 */
	ArrayList<PaymentVariant> paymentVariants;
	/**
	 * Selects action bar colour, custom action bar layout and which menu items become visible;
	 * archive and unarchive successes overwrite it.
	 */
	String viewName;
	/**
	 * True when the last refresh returned a payment with zero paid payers; onPrepareOptionsMenu
	 * reads it to reveal the third menu item.
	 */
	boolean canbeUpdated;
	VariantsAdapter variantsAdapter;
	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		
		if (getArguments() != null) {
			// Reads the "payment" and "view" arguments; later code calls equals on viewName, so
			// the "view" argument has to be present.
			payment = (MAOPayments) getArguments().get("payment");
			viewName = getArguments().getString("view");
			
			// Any view name other than "active" or "archived" falls through to the accept colour
			// here.
			if(viewName.equals("active")){
				actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbaractive)));
			}else 
			 if(viewName.equals("archived")){
				actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_action_bar_color)));
			}else actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.accept)));
		}
		
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.payment_details, container, false);
		setParams(payment);
		return view;
	}

	/**
	 * Rebinds the whole screen from the given payment and is called again after each refresh,
	 * archive and unarchive success. The parameter hides the payment field, so the click listeners
	 * set up below capture the object passed in, while deletePayment and the menu actions keep
	 * using the field.
	 */
	private void setParams(final MAOPayments payment) {
		LayoutInflater inflator = (LayoutInflater)getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v;
		// Unlike onCreate, a name other than "active", "archived" or "paid" leaves the colour
		// unchanged and gets the teams action bar layout.
		if(viewName.equals("active")){
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbaractive)));
			v = inflator.inflate(R.layout.payments_detail_action_bar_active,null);
		}else 
		 if(viewName.equals("archived")){
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_action_bar_color)));
			v = inflator.inflate(R.layout.payments_archived_action_bar,null);
		}else if(viewName.equals("paid")){
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.accept)));
			v = inflator.inflate(R.layout.payments_detail_action_barpaid,null);
		}else v = inflator.inflate(R.layout.custom_teams_action_bar_layout,null);
		
		// WRAP_CONTENT on both sides with CENTER gravity keeps the custom action bar view at its
		// own size, centred in the bar.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, 
			    ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(v,lp);
		
		
		// A new adapter per call; it reads paymentVariants directly, so the list assignment below
		// must happen before the grid draws.
		variantsAdapter = new VariantsAdapter(getActivity(),R.layout.group_list_row);	
		final ViewHolder holder = new ViewHolder();
		holder.holderView = (RelativeLayout) view.findViewById(R.id.holderView);
		holder.paymentsTeamLayout = (RelativeLayout) view.findViewById(R.id.paymentsTeamLayout);
		holder.paymentsRateLayout = (RelativeLayout) view.findViewById(R.id.paymentsRateLayout);
		holder.notifyPayersLayout = (RelativeLayout) view.findViewById(R.id.notifyPayersLayout);
		holder.additionalInformationLayout = (RelativeLayout) view.findViewById(R.id.additionalInformationLayout);
		holder.paymentStatistic = (LinearLayout) view.findViewById(R.id.statistics);
		holder.statusTxt = (TypefaceTextView) view.findViewById(R.id.statusTxt);
		holder.statusTxtArchived = (TypefaceTextView) view.findViewById(R.id.statusTxtArchived);
		holder.statusTxtPaid = (TypefaceTextView) view.findViewById(R.id.statusTxtPaid);
		holder.calendarBtn1 = (TypefaceTextView) view.findViewById(R.id.calendarBtn1);
		holder.calendarBtn2 = (TypefaceTextView) view.findViewById(R.id.calendarBtn2);
		holder.paymentTitle = (TypefaceTextView) view.findViewById(R.id.paymentTitle);
		holder.paymentsTeam = (TypefaceTextView) view.findViewById(R.id.paymentsTeam);
		holder.paymentsRate = (TypefaceTextView) view.findViewById(R.id.paymentsRate);
		holder.collectedLabel = (TypefaceTextView) view.findViewById(R.id.paymentsCollectedLabel);
		holder.collected = (TypefaceTextView) view.findViewById(R.id.paymentsCollected);	
		
		holder.totalPayers = (TypefaceTextView) view.findViewById(R.id.totalPayers);
		holder.successedPayers = (TypefaceTextView) view.findViewById(R.id.succesedPayers);
		holder.subscribedPayers = (TypefaceTextView) view.findViewById(R.id.subscribedPayers);
		holder.pendingPayers =(TypefaceTextView) view.findViewById(R.id.pendingPayers);
		holder.failedPayers = (TypefaceTextView) view.findViewById(R.id.failedPayers);
		holder.notifyPayers = (TypefaceTextView) view.findViewById(R.id.notifyPayers);
		holder.notificationTxt = (TypefaceTextView) view.findViewById(R.id.notificationTxt);
		holder.paymentsShareTxt = (TypefaceTextView) view.findViewById(R.id.paymentsShareTxt);
		holder.seekBar = (SeekBar) view.findViewById(R.id.seekBar);		
		holder.notifyPayers2 = (TypefaceTextView) view.findViewById(R.id.notifyPayers2);
		
		holder.gridView = (ExpandableHeightGridView) view.findViewById(R.id.gridView);	
		// Copies the variant array into a fresh ArrayList so the adapter's getCount and getItem
		// see this payment's variants; notifyDataSetChanged then redraws the grid.
		paymentVariants = new ArrayList<PaymentVariant>(Arrays.asList(payment.getPaymentVariants()));
		holder.gridView.setAdapter(variantsAdapter);
		holder.gridView.setExpanded(true);
		variantsAdapter.notifyDataSetChanged();
		holder.additionalInformationTxt = (TypefaceTextView) view.findViewById(R.id.additionalInformationTxt);
		holder.deletePaymentTxt = (TypefaceTextView) view.findViewById(R.id.deletePaymentTxt);
			
		holder.holderView.setVisibility(View.VISIBLE);
		// A non-null notification time switches to statistics mode: progress bar, per-status
		// counts and a link to manage payers; otherwise the screen offers to notify payers
		// instead.
		if (payment.getNotifiedAt()!=null){	
			holder.seekBar.setVisibility(View.VISIBLE);
			holder.paymentStatistic.setVisibility(View.VISIBLE);
			holder.notifyPayers2.setVisibility(View.VISIBLE);
			
			holder.notifyPayers2.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ManagePayersActivity.class);
					intent.putExtra("payment", payment);
					startActivity(intent);
				}
			});
			
			// Pending is total minus fully paid; for example 10 payers with 4 paid shows 6
			// pending. Partially paid payers are counted in the pending figure and also shown
			// separately below.
			int pendingPayments = payment.getTotalPayers()  - payment.getTotalPaidPayers();
			
			holder.totalPayers.setText(String.valueOf(payment.getTotalPayers()));
	
			// Each count label is shown only when its value is above zero; a zero count hides the
			// label rather than showing 0.
			if(payment.getTotalPaidPayers() > 0){
				holder.successedPayers.setText(String.valueOf(payment.getTotalPaidPayers()));
				holder.successedPayers.setVisibility(View.VISIBLE);
			}else
				{
				holder.successedPayers.setVisibility(View.GONE);
				}
			
			if(payment.getFailed() > 0){
				holder.failedPayers.setText(String.valueOf(payment.getFailed()));
				holder.failedPayers.setVisibility(View.VISIBLE);
			} else holder.failedPayers.setVisibility(View.GONE);	

			if(pendingPayments > 0){			
				holder.pendingPayers.setText(String.valueOf(pendingPayments));
				holder.pendingPayers.setVisibility(View.VISIBLE);
			}else holder.pendingPayers.setVisibility(View.GONE);	
			
			if (payment.getTotalPartialPaidPayers() > 0){				
				holder.subscribedPayers.setText(String.valueOf(payment.getTotalPartialPaidPayers()));
				holder.subscribedPayers.setVisibility(View.VISIBLE);								
			} else holder.subscribedPayers.setVisibility(View.GONE);
							
			// the progress bar only displays the paid share, so touches are swallowed
			holder.seekBar.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});			
			
			// With a maximum of 100 the bar reads directly as a percentage; intValue truncates, so
			// 66.7 percent draws as 66.
			holder.seekBar.setMax(100);
			holder.seekBar.setProgress(payment.getPaidPercent().intValue());
			
			holder.notifyPayers.setVisibility(View.GONE);
			holder.notificationTxt.setVisibility(View.GONE);
			
		}else{
			
			holder.notifyPayers.setVisibility(View.VISIBLE);
			holder.notifyPayers.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NotifyPayersActivity.class);
					intent.putExtra("payment", payment);
					startActivity(intent);
				}
			});
			
			holder.notificationTxt.setVisibility(View.VISIBLE);
			holder.seekBar.setVisibility(View.GONE);
			holder.paymentStatistic.setVisibility(View.GONE);
		
		}		
				
		// Month and day of the due date fill the two calendar labels as the payment returns them.
		holder.calendarBtn1.setText(payment.getDueDateAtMonth());
		holder.calendarBtn2.setText(payment.getDueDateAtDayInMonth());		
		holder.paymentTitle.setText(payment.getTitle());		
		// String.format without a locale uses the device default; a symbol "$" and amount 12.5
		// give "$ 12.50", with the decimal separator varying by locale.
		holder.collected.setText(payment.getCurrencySymbol() + " " + 
				String.format("%.2f", payment.getCollectedAmount()));
		
	// A payment without a team title hides the whole team row.
	if(payment.getTeamTitle()!=null){
		holder.paymentsTeam.setText(payment.getTeamTitle());
		holder.paymentsTeamLayout.setVisibility(View.VISIBLE);
	}else holder.paymentsTeamLayout.setVisibility(View.GONE);
		
	 // For example, a payment allowing 3 subscription payments shows "Allows 3 monthly payments".
	 if(payment.getAllowsSubscriptionPayment()){
		 holder.paymentsRate.setText("Allows " + payment.getNumSubscriptionPayments() + " monthly payments");
		 holder.paymentsRateLayout.setVisibility(View.VISIBLE);
	 }else holder.paymentsRateLayout.setVisibility(View.GONE);
	 
	 // Tapping the short URL opens the system share chooser with the URL as plain text; with no
	 // URL the label keeps its layout text and gets no listener here.
	 if(payment.getTinyUrl()!=null){
		 holder.paymentsShareTxt.setText(payment.getTinyUrl());
		 holder.paymentsShareTxt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,payment.getTinyUrl());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});
	 }
	 
	 // A null or empty explanation hides the entire additional information row, not only its text.
	 if(payment.getExplanation()!=null
			 && !payment.getExplanation().equals("")){
		 holder.additionalInformationTxt.setText(payment.getExplanation());
	 }else holder.additionalInformationLayout.setVisibility(View.GONE);
	 
	 // Deleting is offered only before payers were notified and while nobody has paid; the
	 // confirmation dialog cannot be dismissed by tapping outside, and only "Yes" calls
	 // deletePayment.
	 if(payment.getNotifiedAt()==null && payment.getTotalPaidPayers()==0){
		 holder.deletePaymentTxt.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity())
					.setMessage("Are you sure you want to delete this payment?")
					 .setCancelable(false)
			          .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        	   public void onClick(DialogInterface dialog, int id) {
			        		  deletePayment();
				                }
				            })
				           .setNegativeButton("No", null).show();		
				}
			});
	 } else holder.deletePaymentTxt.setVisibility(View.GONE);
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means returning from the edit, notify or manage payers
		// screens shows the server's current state.
		refresh();
	}
	
	public void refresh() {
		// Registers the callbacks before getPayment starts the request, so serverRequestStarting
		// can show the progress dialog.
		payment.addServerRequestListener(new Resource.ServerRequestListener() {			
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				hideProgress();
				// The flag is set before the activity check so it holds the latest value even if
				// the fragment has been detached by the time the response arrives.
				canbeUpdated = (((MAOPayments) returnedResource)
						.getTotalPaidPayers() == 0);
				// Responses can arrive after the fragment leaves its activity, when getActivity
				// returns null; returning here skips the menu and view updates that need it.
				if (getActivity() == null) return;
				// Invalidating the menu makes the framework call onPrepareOptionsMenu again, which
				// applies the new canbeUpdated value.
				getActivity().invalidateOptionsMenu();

				// Binds the returned resource, while the payment field keeps the object passed in
				// the arguments; later menu actions still act on the field.
				setParams((MAOPayments) returnedResource);
			}

			@Override
			public void serverRequestStarting() {
				showProgressDialog();
			}

			@Override
			public void serverRequestConnectionErrorOccured() {
				hideProgress();
				showConnectionError();
			}

			@Override
			public void serverRequestAPIErrorOccured(int reason, String message) {
				hideProgress();
				showError(reason,message);
			}

			@Override
			public void serverRequestTimeoutErrorOccured() {
				hideProgress();
				showTimeoutError();
			}

			@Override
			public void requestGotUnexpectedResponse(String response) {
				// An unexpected response only dismisses the progress dialog here, unlike the other
				// actions, which also show it to the user.
				hideProgress();
			}
		});
		payment.getPayment();

	}
	
	/**
	 * Asks the server to delete the payment and, on success, closes the hosting activity, since
	 * the details screen has nothing left to show.
	 */
	private void deletePayment(){
		
		payment.addServerRequestListener(new Resource.ServerRequestListener() {			
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				hideProgress();
				if (getActivity() == null) return;
				getActivity().finish();
			}		
			
			@Override
			public void serverRequestStarting() {			
				showProgressDialog();	
			}
			
			@Override
			public void serverRequestConnectionErrorOccured() {				
				hideProgress();
				showConnectionError();
			}
			
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				Log.d(getClass().getName(),"Calling serverRequestAPIErrorOccured");
				hideProgress();						
				
				showError(statusCode,error);
				
			}
			
			@Override
			public void serverRequestTimeoutErrorOccured() {
				hideProgress();	
				showTimeoutError();			
			}
			
			@Override
			public void requestGotUnexpectedResponse(String expectedResponse) {
				hideProgress();	
				showUnexpectedResponse(expectedResponse);			
			}
		});
		payment.putToDelete();
				
	}
	

	/**
	 * Opens the payment form with this payment; onOptionsItemSelected sets the user-scoped PUT
	 * route before calling this.
	 */
	protected void editPayment(MAOPayments payments) {
		Intent intent = new Intent(getActivity(), PaymentFormActivity.class);			
		intent.putExtra("payment",payments);
		startActivity(intent);
	}

	/**
	 * On success, switches the screen to archived mode and rebinds with the same payment object
	 * that was sent, not the returned resource.
	 */
	protected void moveToArchive(final MAOPayments payment) {
		payment.addServerRequestListener(new Resource.ServerRequestListener() {			
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				hideProgress();
				// viewName changes before the activity check, so onPrepareOptionsMenu sees
				// "archived" whenever the menu is next prepared.
				viewName = "archived";
				if (getActivity() == null) return;
				getActivity().invalidateOptionsMenu();
				setParams(payment);
			}
			
			@Override
			public void serverRequestStarting() {
				showProgressDialog();
			}
			
			@Override
			public void serverRequestConnectionErrorOccured() {
				hideProgress();
				showConnectionError();
			}
			
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				hideProgress();
				showError(statusCode,error);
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
		payment.postToArchived();
	}

	/**
	 * Mirrors moveToArchive, but switches viewName to "active" and rebinds from the returned
	 * resource.
	 */
	protected void moveToUnarchive(final MAOPayments payment) {
		payment.addServerRequestListener(new Resource.ServerRequestListener() {			
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				hideProgress();
				viewName = "active";
				if (getActivity() == null) return;
				getActivity().invalidateOptionsMenu();
				setParams((MAOPayments) returnedResource);
			}
			
			@Override
			public void serverRequestStarting() {
				showProgressDialog();
			}
			
			@Override
			public void serverRequestConnectionErrorOccured() {
				hideProgress();
				showConnectionError();
			}
			
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				hideProgress();
				showError(statusCode,error);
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
		// The PUT route registered by onOptionsItemSelected just before this call is the one in
		// place while the request runs.
		payment.postToUnarchived();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Items are later addressed by position, so their order in menu_payments decides which
		// index stands for which action.
		inflater.inflate(R.menu.menu_payments, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only turns items on: index 1 in active view, index 0 in archived view, index 2 when
		// canbeUpdated; any item not listed keeps the visibility set in menu_payments.
		if (viewName.equals("active")) {
			menu.getItem(1).setVisible(true);
		}
		
		if (viewName.equals("archived")) {
			menu.getItem(0).setVisible(true);
		}

		if (canbeUpdated) {
			menu.getItem(2).setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		int order = item.getItemId();
		// RequestManager is a shared singleton, so the existing PUT route for MAOPayments is
		// removed before another is added. A payment with a team id uses the team template, others
		// the user template; both take an id and a postAction placeholder.
		if (order == R.id.archive) {
			final RequestManager rm = RequestManager.getInstance();
			rm.deleteRoute(MAOPayments.class, IHttpRequestType.PUT);
			Long teamId = payment.getTeamId();
			if (teamId != null) {
				rm.addRoute(MAOPayments.class,
						"/teams/{teamId}/payment_events/{id}/{postAction}.json",
						IHttpRequestType.PUT);
			} else {
				rm.addRoute(MAOPayments.class,
						"/users/{userId}/payments/{id}/{postAction}.json",
						IHttpRequestType.PUT);
			}
			moveToArchive(payment);
		} else if (order == R.id.edit) {
			// Editing always uses the user-scoped template without a postAction placeholder,
			// whether or not the payment has a team.
			final RequestManager rm = RequestManager.getInstance();
			rm.deleteRoute(MAOPayments.class, IHttpRequestType.PUT);
			rm.addRoute(MAOPayments.class,
					"/users/{userId}/payments/{id}",
					IHttpRequestType.PUT);
			editPayment(payment);
		} else if (order == R.id.active) {
			final RequestManager rm = RequestManager.getInstance();
			rm.deleteRoute(MAOPayments.class, IHttpRequestType.PUT);
			Long teamId = payment.getTeamId();
			if (teamId != null) {
				rm.addRoute(MAOPayments.class,
						"/teams/{teamId}/payment_events/{id}/{postAction}.json",
						IHttpRequestType.PUT);
			} else {
				rm.addRoute(MAOPayments.class,
						"/users/{userId}/payments/{id}/{postAction}.json",
						IHttpRequestType.PUT);
			}
			moveToUnarchive(payment);
		} else if (order == android.R.id.home) {
			getActivity().finish();
		} else {
			// Any other item falls back to the base handling, and its result is returned.
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Groups the widget references for one setParams call; each call builds a new holder from the
	 * same root view.
	 */
	private class ViewHolder{
		RelativeLayout holderView;
		RelativeLayout paymentsTeamLayout;
		RelativeLayout paymentsRateLayout;
		RelativeLayout notifyPayersLayout;
		RelativeLayout additionalInformationLayout;
		LinearLayout paymentStatistic;
		SeekBar seekBar;
		TypefaceTextView statusTxt;
		TypefaceTextView statusTxtArchived;
		TypefaceTextView statusTxtPaid;
		TypefaceTextView calendarBtn1;
		TypefaceTextView calendarBtn2;
		TypefaceTextView paymentTitle;
		TypefaceTextView paymentsTeam;
		TypefaceTextView paymentsRate;
		TypefaceTextView totalPayers;
		TypefaceTextView notificationTxt;
		TypefaceTextView paymentsShareTxt;
		TypefaceTextView notifyPayers2;
		TypefaceTextView successedPayers;
		TypefaceTextView subscribedPayers;
		TypefaceTextView pendingPayers;
		TypefaceTextView failedPayers;
		TypefaceTextView notifyPayers;
		TypefaceTextView collectedLabel;
		TypefaceTextView collected;
		TypefaceTextView additionalInformationTxt;
		TypefaceTextView deletePaymentTxt;
		ExpandableHeightGridView gridView;
	}
	
	/**
	 * Row count and items come from the outer paymentVariants field, so the grid follows whatever
	 * list the last setParams call assigned.
	 */
	private class VariantsAdapter extends ArrayAdapter<PaymentVariant>{
		
		public VariantsAdapter(Context context, int textViewResourceId) {
			super(context, R.layout.payment_details_grid_item);
		}

		@Override
		public int getCount() {
			return paymentVariants.size();
		}

		@Override
		public PaymentVariant getItem(int position) {
			return paymentVariants.get(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			PaymentVariant paymentVariant= paymentVariants.get(position);
			View v;							
				
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.payment_details_grid_item, parent, false);
				
				// The currency label is set only for variants with an amount; otherwise it keeps
				// the layout's text.
				if (paymentVariant.getVariantAmount() != null){	
		 			 TypefaceTextView currencySymbolTxt = (TypefaceTextView) v.findViewById(R.id.paymentCurrencyCode);
		 			 currencySymbolTxt.setText(Session.currentUser.getCurrencysymbol());	
		 		}
		 		
		 		 TypefaceTextView variantAmount = (TypefaceTextView) v.findViewById(R.id.variantAmmount);
		 		 // The hint gets the signed-in user's currency symbol from Session, not the
		 		 // payment's, placed in front of the layout's hint.
		 		 variantAmount.setHint(Session.currentUser.getCurrencysymbol() + variantAmount.getHint());				 			 
		 		 TypefaceTextView variantName = (TypefaceTextView) v.findViewById(R.id.variantName);
		
		 		 if (paymentVariant.getVariantAmount() != null){					 			
		 			// The shown figure is the final one-time amount, parsed as a double and
		 			// printed with two decimals, so "25" appears as "25.00"; the string has to be
		 			// something Double.parseDouble accepts.
		 			variantAmount.setText(String.format("%.2f",Double.parseDouble(paymentVariant.getFinalOneTimePayAmount())));
				} 
		   
		 		 variantName.setText(paymentVariant.getVariantName());
		 		
			return v;
		}
		
	}
}
