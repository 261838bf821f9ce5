/*
 * Connects MembersFragment's annotated fields to views in its inflated layout, and sends debounced
 * clicks on the filter row to filterMembers. unbind nulls those fields and removes the click
 * listener; a second call to unbind throws.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.quaralio.android.R;

public class MembersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MembersFragment target;

    /**
     * Kept so unbind can remove the click listener it set on the filter row.
     */
    private View filterContainerView;

    public MembersFragment_ViewBinding(MembersFragment target, View source) {
        super(target, source);
        this.target = target;

        View containerView;
        // The description string names the field and the method, so the lookup can say which
        // binding failed if the id is missing from the layout.
        containerView = butterknife.internal.Utils.findRequiredView(source, R.id.rl_filter_container, "field 'filterContainerRelativeLayout' and method 'filterMembers'");
        target.filterContainerRelativeLayout = butterknife.internal.Utils.castView(containerView,R.id.rl_filter_container, "field 'filterContainerRelativeLayout'", RelativeLayout.class);
        this.filterContainerView = containerView;
        // ButterKnife's debouncing listener ignores clicks that arrive straight after one already
        // handled, so a double tap opens only one selection screen.
        containerView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filterMembers(p0);
            }
        });
        target.filterTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'filterTextView'", TextView.class);
        target.searchEditText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
        target.listTopDividerView = butterknife.internal.Utils.findRequiredView(source, R.id.v_list_top_divider, "field 'listTopDividerView'");
        target.membersRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_club_members, "field 'membersRecyclerView'", RecyclerView.class);
        target.emptyStateTitleTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_empty_state_title, "field 'emptyStateTitleTextView'", TextView.class);
        target.emptyStateMessageTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_empty_state_message, "field 'emptyStateMessageTextView'", TextView.class);
        target.emptyStateView = butterknife.internal.Utils.findRequiredView(source, R.id.v_empty_state, "field 'emptyStateView'");
    }

    @Override
    public void unbind() {
        MembersFragment target = this.target;
        // target is set to null on the first unbind, so an unbind while target is null is a
        // repeated call and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.filterContainerRelativeLayout = null;
            target.filterTextView = null;
            target.searchEditText = null;
            target.listTopDividerView = null;
            target.membersRecyclerView = null;
            target.emptyStateTitleTextView = null;
            target.emptyStateMessageTextView = null;
            target.emptyStateView = null;

            // Removes the listener so the view no longer calls back into the fragment after
            // unbinding.
            this.filterContainerView.setOnClickListener(null);
            this.filterContainerView = null;
            super.unbind();
        }
    }
}
