/*
 * Connects a DateAndTimeSelectorFormActivity to its inflated layout. The constructor stores three
 * text views in the activity's fields. It also gives two containers and two buttons click
 * listeners that call the activity's handlers. Those four clickable views are kept only here, so
 * unbind can detach their listeners before handing over to BaseActivity_ViewBinding, whose
 * constructor runs first.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import net.quaralio.android.R;

public class DateAndTimeSelectorFormActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private DateAndTimeSelectorFormActivity target;

  /**
   * Kept only so unbind can remove the listener, since the activity has no field for this view.
   */
  private View timeContainerView;

  private View dateContainerView;

  private View saveButtonView;

  private View cancelButtonView;

  public DateAndTimeSelectorFormActivity_ViewBinding(final DateAndTimeSelectorFormActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails at bind time if tv_date is missing from source or is not a TextView; the quoted
    // description names the field in that error.
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTextView'", TextView.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'errorTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_time_container, "method 'showTimePickerDialog'");
    timeContainerView = view;
    // The debouncing listener ignores a click that arrives before clicks are re-enabled after the
    // previous one, so a fast double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showTimePickerDialog(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_date_container, "method 'showDatePickerDialog'");
    dateContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showDatePickerDialog(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'saveClicked'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.saveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DateAndTimeSelectorFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
    target.timeTextView = null;
    target.errorTextView = null;

    // Removing each listener also drops the anonymous class's captured reference to the activity,
    // so the views stop pointing at it.
    timeContainerView.setOnClickListener(null);
    timeContainerView = null;
    dateContainerView.setOnClickListener(null);
    dateContainerView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
