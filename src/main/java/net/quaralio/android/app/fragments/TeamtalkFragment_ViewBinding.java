/*
 * Finds the empty-state views and the message list in the inflated layout, assigns them to the
 * fragment's fields, and clears them again in unbind.
 */
package net.quaralio.android.app.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import net.quaralio.android.R;

public class TeamtalkFragment_ViewBinding extends BaseFragment_ViewBinding {
    private TeamtalkFragment target;

    public TeamtalkFragment_ViewBinding(TeamtalkFragment target, View source) {
        super(target, source);

        this.target = target;

        // The empty state is looked up as a plain View, while the other three are checked against
        // their expected types. Any missing id fails with the field name in the error.
        target.mEmptyState = Utils.findRequiredView(source, R.id.emptystate, "field 'mEmptyState'");
        target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'mEmptyStateTextView'", TextView.class);
        target.mEmptyStateSubTextView = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'mEmptyStateSubTextView'", TextView.class);
        target.mMessagesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_messages, "field 'mMessagesListRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TeamtalkFragment target = this.target;
        // A second call throws, because target is set to null on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEmptyState = null;
        target.mEmptyStateTextView = null;
        target.mEmptyStateSubTextView = null;
        target.mMessagesListRecyclerView = null;

        // The parent's bindings are released only after these four fields are cleared.
        super.unbind();
    }
}
