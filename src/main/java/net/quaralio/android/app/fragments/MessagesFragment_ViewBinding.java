/*
 * Binds the fragment's main layout, empty-state views, message RecyclerView and SwipeRefreshLayout
 * to MessagesFragment fields by resource id, and clears them again on unbind. Each lookup fails
 * with the quoted field name if its id is missing under source. Unbinding is allowed once; a
 * second call throws.
 */
package net.quaralio.android.app.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private MessagesFragment target;

  @UiThread
  public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
    this.target = target;

    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mMainLayout'", LinearLayout.class);
    // Looked up as a plain View with no cast, because the empty state is used only as a container.
    target.mEmptyState = Utils.findRequiredView(source, R.id.emptystate, "field 'mEmptyState'");
    target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'mEmptyStateTextView'", TextView.class);
    target.mEmptyStateSubTextView = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'mEmptyStateSubTextView'", TextView.class);
    target.mMessagesListRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_messages_list_recycler_view, "field 'mMessagesListRecyclerView'", RecyclerView.class);
    target.mMessagesSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_messages_swipe_refresh_layout, "field 'mMessagesSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesFragment target = this.target;
    // Throws on the second call instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled so this binding no longer refers to the fragment.
    this.target = null;

    target.mMainLayout = null;
    target.mEmptyState = null;
    target.mEmptyStateTextView = null;
    target.mEmptyStateSubTextView = null;
    target.mMessagesListRecyclerView = null;
    target.mMessagesSwipeRefreshLayout = null;
  }
}
