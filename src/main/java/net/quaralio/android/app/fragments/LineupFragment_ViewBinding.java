/*
 * Generated ButterKnife binding that assigns LineupFragment's view fields from the inflated
 * layout. It wires two debounced click handlers, one to filterLineupClicked and one to
 * editClicked. Two raw views are kept so that unbind can remove their listeners. unbind nulls
 * every field, detaches both listeners and then unbinds the base binding. Calling unbind twice
 * throws.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quaralio.android.R;
import net.quaralio.android.app.views.CollapsableView;

public class LineupFragment_ViewBinding extends BaseFragment_ViewBinding
{
    private LineupFragment target;

    /**
     * Kept only so unbind can reach these views and remove their click listeners after the
     * target's fields are nulled.
     */
    private View filterView;
    private View editView;

    public LineupFragment_ViewBinding(final LineupFragment target, View source)
    {
        super(target, source);
        this.target = target;
        target.messageCollapsableView = Utils.findRequiredViewAsType(source, R.id.cv_message, "field 'messageCollapsableView'", CollapsableView.class);
        target.lineupHeaderLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_lineup_header, "field 'lineupHeaderLinearLayout'", LinearLayout.class);
        target.notifyAtTextView = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'notifyAtTextView'", TextView.class);
        View view;
        // The view is looked up untyped first, because the click listener needs the view itself.
        // castView then checks the type for the field. The description names both the field and
        // the method for the error message.
        view = Utils.findRequiredView(source, R.id.rl_lineup_filter_container, "field 'filterContainerRelativeLayout' and method 'filterLineupClicked'");
        target.filterContainerRelativeLayout = Utils.castView(view, R.id.rl_lineup_filter_container, "field 'filterContainerRelativeLayout'", RelativeLayout.class);
        filterView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has handled
        // the first one, so a quick double tap calls filterLineupClicked once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // The listener captures the final target parameter, not the field that unbind
                // clears.
                target.filterLineupClicked();
            }
        });
        target.filterTextView = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'filterTextView'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_lineup, "field 'listView'", ExpandableListView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'editTextView' and method 'editClicked'");
        target.editTextView = Utils.castView(view, R.id.tv_edit, "field 'editTextView'", TextView.class);
        editView = view;
        // Same debounced wiring as the filter container, this time calling editClicked.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.editClicked();
            }
        });
        target.lineupHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rl_lineup_header, "field 'lineupHeaderLayout'", RelativeLayout.class);
        target.globalSmsCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_global_sms, "field 'globalSmsCheckBox'", CheckBox.class);
        target.smsTextView = Utils.findRequiredViewAsType(source, R.id.tv_sms, "field 'smsTextView'", TextView.class);
        // Bound as a plain View with no cast, like lineupArrowLeftView below.
        target.launchTutorialView = Utils.findRequiredView(source, R.id.rl_launch_tutorial, "field 'launchTutorialView'");
        target.remindersInfoTextView = Utils.findRequiredViewAsType(source, R.id.tv_reminders_info, "field 'remindersInfoTextView'", TextView.class);
        target.emptyStateTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_lineup_empty_state_title, "field 'emptyStateTitleTextView'", TextView.class);
        target.emptyStateMessageTextView = Utils.findRequiredViewAsType(source, R.id.tv_lineup_empty_state_message, "field 'emptyStateMessageTextView'", TextView.class);
        target.emptyStateContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_lineup_empty_state, "field 'emptyStateContainerRelativeLayout'", RelativeLayout.class);
        target.lineupArrowLeftView = Utils.findRequiredView(source, R.id.iv_lineup_arrow_left, "field 'lineupArrowLeftView'");
        target.autoResendContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_auto_resend_container, "field 'autoResendContainerRelativeLayout'", RelativeLayout.class);
        target.autoResendNotificationsSwitchCompat = Utils.findRequiredViewAsType(source, R.id.sw_auto_resend_notifications, "field 'autoResendNotificationsSwitchCompat'", SwitchCompat.class);
    }

    @Override
    public void unbind()
    {
        LineupFragment target = this.target;
        // Guards against a second unbind, which would otherwise null the fields again and fail on
        // the cleared listener views.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageCollapsableView = null;
        target.lineupHeaderLinearLayout = null;
        target.notifyAtTextView = null;
        target.filterContainerRelativeLayout = null;
        target.filterTextView = null;
        target.listView = null;
        target.editTextView = null;
        target.lineupHeaderLayout = null;
        target.globalSmsCheckBox = null;
        target.smsTextView = null;
        target.launchTutorialView = null;
        target.remindersInfoTextView = null;
        target.emptyStateTitleTextView = null;
        target.emptyStateMessageTextView = null;
        target.emptyStateContainerRelativeLayout = null;
        target.lineupArrowLeftView = null;
        target.autoResendContainerRelativeLayout = null;
        target.autoResendNotificationsSwitchCompat = null;

        // The listeners are removed only after the fields are nulled. The binding's own references
        // keep the views reachable, and nulling them afterwards releases them.
        filterView.setOnClickListener(null);
        filterView = null;
        editView.setOnClickListener(null);
        editView = null;
        // The base binding is unbound last, matching the order used by
        // GalleryFragment_ViewBinding.
        super.unbind();
    }
}
