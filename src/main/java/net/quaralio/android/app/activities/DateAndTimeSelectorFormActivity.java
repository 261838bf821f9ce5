/*
 * Lets the user pick a date and time that is in the future and before a given event starts, and
 * returns it as a Calendar. The date and time pickers are static nested dialog fragments. The
 * chosen moment therefore lives in the static selectedCalendar, shared by the activity and both
 * fragments, and eventStartMillis caps the date picker. Each pick updates its text view and the
 * calendar fields, then calls back into the activity, which checks the inputs without showing
 * empty-field errors. Save checks them with errors shown and returns the calendar only if they
 * pass.
 */
package net.quaralio.android.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import app.util.DateTimeUtils;

import butterknife.BindView;
import butterknife.OnClick;

import listeners.DateTimeSelectionListener;

import java.util.Calendar;
import java.util.Date;

import net.quaralio.android.R;
import net.quaralio.android.app.models.Event;

public class DateAndTimeSelectorFormActivity extends BaseActivity implements DateTimeSelectionListener {
  @BindView(R.id.tv_date)
  TextView dateTextView;
  @BindView(R.id.tv_time)
  TextView timeTextView;
  @BindView(R.id.tv_error)
  TextView errorTextView;

  /**
   * Static so the static date picker can read it; onCreate sets it from the event.
   */
  private static long eventStartMillis;
  /**
   * Null until a picker first opens; onCreate resets it so a choice from an earlier visit does not
   * carry over.
   */
  private static Calendar selectedCalendar;
  private Event event;

  // Empty fields are only an error when they are required
  private boolean validateInputs(boolean errorHighlight) {
    // With errorHighlight set, an empty date or time is an error.
    if (errorHighlight &&
        (dateTextView.getText().toString().isEmpty() || timeTextView.getText().toString().isEmpty())) {
      errorTextView.setText(R.string.fields_can_not_be_empty);
      errorTextView.setVisibility(View.VISIBLE);
      return false;
    } else if (dateTextView.getText().toString().isEmpty() || timeTextView.getText().toString().isEmpty()) {
      return true;
    }

    if (selectedCalendar == null || dateTextView.getText().toString().isEmpty() ||
        timeTextView.getText().toString().isEmpty()) {
      errorTextView.setText(R.string.fields_can_not_be_empty);
      errorTextView.setVisibility(View.VISIBLE);
      return false;
    } else if (selectedCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
      errorTextView.setText(R.string.notifications_can_not_be_sent_in_past);
      errorTextView.setVisibility(View.VISIBLE);
      return false;
    } else if (selectedCalendar.getTimeInMillis() >= event.getStartsAtMilliseconds()) {
      errorTextView.setText(R.string.notifications_can_not_be_sent_after_event_has_been_started);
      errorTextView.setVisibility(View.VISIBLE);
      return false;
    } else {
      errorTextView.setVisibility(View.GONE);
      return true;
    }
  }

  @OnClick(R.id.btn_cancel)
  void cancelClicked() {
    finish();
  }

  @OnClick(R.id.btn_save)
  void saveClicked() {
    if (validateInputs(true)) {
      Intent result = new Intent();
      // Calendar is Serializable, so it goes into the intent as a serializable extra.
      result.putExtra("net.quaralio.android.Calendar", selectedCalendar);

      setResult(RESULT_OK, result);
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_date_and_time_selector_form);

    // The event extra is required; its start time is read straight away.
    event = getIntent().getParcelableExtra("net.quaralio.android.Event");
    eventStartMillis = event.getStartsAtMilliseconds();
    selectedCalendar = null;

    setActionBarTitle(getString(R.string.set_date_time));
  }

  @OnClick(R.id.rl_date_container)
  void showDatePickerDialog(View v) {
    DatePickerFragment newFragment = new DatePickerFragment();
    // The activity is passed as the listener, so each pick triggers a check that shows no
    // empty-field errors.
    newFragment.setListener(this);
    newFragment.show(getSupportFragmentManager(), "datePicker");
  }

  @OnClick(R.id.rl_time_container)
  void showTimePickerDialog(View v) {
    TimePickerFragment newFragment = new TimePickerFragment();
    newFragment.setListener(this);
    newFragment.show(getSupportFragmentManager(), "timePicker");
  }

  @Override
  protected String getScreenName() {
    return "Select Date for Sending Event Notifications Later";
  }

  @Override
  public void onDateTimeChanged() {
    validateInputs(false);
  }

  public static class DatePickerFragment extends DialogFragment
      implements DatePickerDialog.OnDateSetListener {
    private DateTimeSelectionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      if (selectedCalendar == null) {
        selectedCalendar = Calendar.getInstance();
        // A new calendar starts at the current time with seconds set to zero.
        selectedCalendar.set(Calendar.SECOND, 0);
      }
      int year = selectedCalendar.get(Calendar.YEAR);
      int month = selectedCalendar.get(Calendar.MONTH);
      int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

      DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

      // Selectable days run from today up to the day of the event start.
      datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 1000);
      datePickerDialog.getDatePicker().setMaxDate(eventStartMillis);

      return datePickerDialog;
    }

    public void setListener(DateTimeSelectionListener listener) {
      this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
      ((TextView) getActivity().findViewById(R.id.tv_date)).setText(DateTimeUtils.formatDateMonthName(year, month, day));
      // Month is zero-based, both as the picker reports it and as Calendar expects it, so no
      // conversion is needed.
      selectedCalendar.set(Calendar.YEAR, year);
      selectedCalendar.set(Calendar.MONTH, month);
      selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

      // A missing listener just skips the callback.
      if (listener != null) {
        listener.onDateTimeChanged();
      }
    }
  }

  public static class TimePickerFragment extends DialogFragment
      implements TimePickerDialog.OnTimeSetListener {
    private DateTimeSelectionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      if (selectedCalendar == null) {
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(Calendar.SECOND, 0);
      }
      int hour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
      int minute = selectedCalendar.get(Calendar.MINUTE);
      // The dialog follows the device's 12-hour or 24-hour setting.
      return new TimePickerDialog(getActivity(), this, hour, minute,
          DateFormat.is24HourFormat(getActivity()));
    }

    public void setListener(DateTimeSelectionListener listener) {
      this.listener = listener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
      ((TextView) getActivity().findViewById(R.id.tv_time)).setText(DateTimeUtils.formatTime(hour, minute));
      // Only hour and minute change here. The date part of the shared calendar stays as the date
      // picker left it, or stays today if the time is picked first.
      selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
      selectedCalendar.set(Calendar.MINUTE, minute);

      if (listener != null) {
        listener.onDateTimeChanged();
      }
    }
  }
}
