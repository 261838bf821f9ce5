/*
 * Links StandbyFragment's view fields to views found by id in the inflated layout and connects the
 * remove-all button to moveAllToSquad; unbind undoes both. The base binding runs first in the
 * constructor and last in unbind. findRequiredView fails when an id is missing from the layout, so
 * the layout must contain every listed view.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.views.DynamicListView;

public class StandbyFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private StandbyFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View removeAllButton;

  public StandbyFragment_ViewBinding(final StandbyFragment target, View source) {
    super(target, source);

    this.target = target;

    target.headerContainerView = butterknife.internal.Utils.findRequiredView(source, R.id.ll_standby_header_container, "field 'headerContainerView'");
    target.smsCountTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_sms_count, "field 'smsCountTextView'", TextView.class);
    target.smsCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cb_sms, "field 'smsCheckBox'", CheckBox.class);
    target.standbyListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lv_standby, "field 'standbyListView'", DynamicListView.class);
    target.footerContainerView = butterknife.internal.Utils.findRequiredView(source, R.id.ll_footer_container, "field 'footerContainerView'");
    target.emptyStateView = butterknife.internal.Utils.findRequiredView(source, R.id.rl_standby_empty_state, "field 'emptyStateView'");
    target.emptyStateTitleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_standby_empty_state_title, "field 'emptyStateTitleTextView'", TextView.class);
    target.emptyStateMessageTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_standby_empty_state_message, "field 'emptyStateMessageTextView'", TextView.class);
    target.arrowLeftView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_arrow_left, "field 'arrowLeftView'");
    target.launchTutorialView = butterknife.internal.Utils.findRequiredView(source, R.id.rl_launch_tutorial, "field 'launchTutorialView'");
    // The description string names the method in the error raised when the view is missing.
    removeAllButton = butterknife.internal.Utils.findRequiredView(source, R.id.btn_remove_all, "method 'moveAllToSquad'");
    // The debouncing listener drops rapid repeated clicks, so one tap sends one move-all request.
    removeAllButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.moveAllToSquad(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StandbyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no views, which is why methods such as onSmsCountChanged check for
    // null.
    target.headerContainerView = null;
    target.smsCountTextView = null;
    target.smsCheckBox = null;
    target.standbyListView = null;
    target.footerContainerView = null;
    target.emptyStateView = null;
    target.emptyStateTitleTextView = null;
    target.emptyStateMessageTextView = null;
    target.arrowLeftView = null;
    target.launchTutorialView = null;

    // Removing the listener stops the button from keeping a reference to the fragment after
    // unbinding.
    removeAllButton.setOnClickListener(null);
    removeAllButton = null;

    // The base class releases its own bindings after this class's fields are cleared.
    super.unbind();
  }
}
