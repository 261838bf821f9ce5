package net.quaralio.android.app.activities;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quaralio.android.R;

/**
 * Binds the response screen's views by id and routes its three buttons to the activity's click
 * methods.
 */
public class NotificationResponseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NotificationResponseActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131755188;

  private View view2131755187;

  private View view2131755189;

  @UiThread
  public NotificationResponseActivity_ViewBinding(NotificationResponseActivity target) {
    // Uses the window's decor view as the root when searching for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationResponseActivity_ViewBinding(final NotificationResponseActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when the id is absent from the layout or the view has another type. The
    // quoted text names the field in that error.
    target.mAdsContainer = Utils.findRequiredViewAsType(source, R.id.ads_container, "field 'mAdsContainer'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonAccept, "field 'mAcceptButton' and method 'acceptClicked'");
    target.mAcceptButton = Utils.castView(view, R.id.buttonAccept, "field 'mAcceptButton'", Button.class);
    view2131755188 = view;
    // The debouncing listener drops a further click that arrives right after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDecline, "field 'mDeclineButton' and method 'declineClicked'");
    target.mDeclineButton = Utils.castView(view, R.id.buttonDecline, "field 'mDeclineButton'", Button.class);
    view2131755187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.declineClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'mCancelButton' and method 'cancelClicked'");
    target.mCancelButton = Utils.castView(view, R.id.buttonCancel, "field 'mCancelButton'", Button.class);
    view2131755189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClicked(p0);
      }
    });
    target.mDayOfWeekTextView = Utils.findRequiredViewAsType(source, R.id.textViewDayOfWeek, "field 'mDayOfWeekTextView'", TextView.class);
    target.mDayOfMonthTextView = Utils.findRequiredViewAsType(source, R.id.textViewDayOfMonth, "field 'mDayOfMonthTextView'", TextView.class);
    target.mOpponentDetailsTextView = Utils.findRequiredViewAsType(source, R.id.textViewOpponentDetails, "field 'mOpponentDetailsTextView'", TextView.class);
    target.mEventDetailsTextView = Utils.findRequiredViewAsType(source, R.id.textViewEventDetails, "field 'mEventDetailsTextView'", TextView.class);
    target.mDayTimeTextView = Utils.findRequiredViewAsType(source, R.id.textViewDayTime, "field 'mDayTimeTextView'", TextView.class);
    target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.textViewLocation, "field 'mLocationTextView'", TextView.class);
    target.mMembershipNameTextView = Utils.findRequiredViewAsType(source, R.id.textViewMembershipName, "field 'mMembershipNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationResponseActivity target = this.target;
    // A second unbind throws. The target is cleared first, so later calls see the binding as
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdsContainer = null;
    target.mRefreshLayout = null;
    target.mAcceptButton = null;
    target.mDeclineButton = null;
    target.mCancelButton = null;
    target.mDayOfWeekTextView = null;
    target.mDayOfMonthTextView = null;
    target.mOpponentDetailsTextView = null;
    target.mEventDetailsTextView = null;
    target.mDayTimeTextView = null;
    target.mLocationTextView = null;
    target.mMembershipNameTextView = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view2131755188.setOnClickListener(null);
    view2131755188 = null;
    view2131755187.setOnClickListener(null);
    view2131755187 = null;
    view2131755189.setOnClickListener(null);
    view2131755189 = null;

    super.unbind();
  }
}
