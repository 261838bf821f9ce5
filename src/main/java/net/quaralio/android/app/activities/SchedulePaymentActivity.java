/*
 * Lets the user pick a date and time at which a payment's notifications should be sent. The
 * payment arrives as an intent extra. The schedule button turns the picked date and time into
 * epoch seconds in notifyAt. scheduleNotification then reroutes payment PUTs, sends the request
 * and, on success, returns the payment as the activity result.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import app.util.AnalyticsTracker;

import java.util.Calendar;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.views.TypefaceTextView;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

public class SchedulePaymentActivity extends BaseActivity {

  private MAOPayments payment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custom_date_time_dialog);
    AnalyticsTracker.logScreenView("Payment request scheduled for future date", this);
    setTitleRes(R.string.select_date_time);
    if (getIntent().getExtras() != null) {
      if (getIntent().getExtras().get("payment") != null) {
        payment = (MAOPayments) getIntent().getExtras().get("payment");
      }
    }

    final TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker1);
    timePicker.setIs24HourView(true);
    timePicker.clearFocus();
    final DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker1);
    TypefaceTextView scheduleBtn = (TypefaceTextView)findViewById(R.id.scheduleBtn);
    scheduleBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // SECOND and MILLISECOND are set to zero below, so the time falls exactly on the picked
        // minute.
        Calendar selectedCal = Calendar.getInstance();
        // Using GMT keeps the calendar from applying the device's own zone, so the picked fields
        // map to milliseconds without a device offset.
        selectedCal.setTimeZone(TimeZone.getTimeZone("GMT"));

        selectedCal.set(Calendar.YEAR, datePicker.getYear());
        selectedCal.set(Calendar.MONTH, datePicker.getMonth());
        selectedCal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        selectedCal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        selectedCal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        selectedCal.set(Calendar.SECOND, 0);
        selectedCal.set(Calendar.MILLISECOND, 0);

        // The picked time is entered as GMT; shift it by the payment's timezone offset and convert to seconds
        long timeZoneOffset = payment.getTimezoneUtcOffset(selectedCal.getTimeInMillis());
        // Example: picking 10:00 with an offset of 3,600,000 ms gives 10:00 GMT minus one hour,
        // that is 09:00 GMT, and dividing by 1000 turns that into seconds for notifyAt.
        long utcTimeMs = selectedCal.getTimeInMillis() - timeZoneOffset;
        long notifyAt = (utcTimeMs /1000);
        payment.setNotifyAt(notifyAt);
        scheduleNotification(payment);
      }
    });
  }

  private void scheduleNotification(final MAOPayments payment) {
    // Route PUT requests for payments to the delayed notification endpoint
    RequestManager.getInstance().deleteRoute(MAOPayments.class, IHttpRequestType.PUT);
    RequestManager.getInstance().addRoute(MAOPayments.class, "/payments/{id}/notifications/send_all_later", IHttpRequestType.PUT);

    // The listener is registered before the request is sent so that serverRequestStarting, which
    // shows the delayed progress dialog, is received.
    payment.addServerRequestListener(new Resource.ServerRequestListener() {
      @Override
      public void requestGotUnexpectedResponse(String error) {
        // Each failure path only hides the progress dialog and shows an error, leaving the screen
        // open so the user can pick again.
        hideProgressDialog();
        showUnexpectedResponseError(error);
      }

      @Override
      public void serverRequestAPIErrorOccured(int errorCode, String message) {
        hideProgressDialog();
        showErrorDialog(errorCode, message);
      }

      @Override
      public void serverRequestConnectionErrorOccured() {
        hideProgressDialog();
        showConnectionError();
      }

      @Override
      public void serverRequestStarting() {
        showProgressDialogAfterDelay();
      }

      @Override
      public void serverRequestSuccess(Resource resource) {
        hideProgressDialog();
        // The caller gets the payment back, including the notifyAt value just set.
        Intent result = new Intent();
        result.putExtra("payment", payment);
        setResult(Activity.RESULT_OK, result);
        finish();
      }

      @Override
      public void serverRequestTimeoutErrorOccured() {
        hideProgressDialog();
        showTimeoutError();
      }
    });
    payment.sendNotificationsLater();
  }
}
