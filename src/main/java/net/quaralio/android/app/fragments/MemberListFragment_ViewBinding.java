/*
 * Binds views in a given layout to fields of a MemberListFragment by their resource ids, and
 * clears those fields again on unbind. Each lookup uses ButterKnife's required-view helpers, which
 * throw when an id is missing or has the wrong type.
 */
package net.quaralio.android.app.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quaralio.android.R;

public class MemberListFragment_ViewBinding implements Unbinder {
  private MemberListFragment target;

  @UiThread
  public MemberListFragment_ViewBinding(MemberListFragment target, View source) {
    // The target is kept so that unbind can clear the same fragment's fields.
    this.target = target;

    target.mSearchContainer = Utils.findRequiredView(source, R.id.searchContainer, "field 'mSearchContainer'");
    target.mEmptyState = Utils.findRequiredView(source, R.id.emptystate, "field 'mEmptyState'");
    target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'mEmptyStateTextView'", TextView.class);
    target.mEmptyStateSubTextView = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'mEmptyStateSubTextView'", TextView.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.textSearch, "field 'mSearchEditText'", EditText.class);
    target.mMembersSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.member_swipe_refresh_layout, "field 'mMembersSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mAdsContainer = Utils.findRequiredViewAsType(source, R.id.adsContainer, "field 'mAdsContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberListFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchContainer = null;
    target.mEmptyState = null;
    target.mEmptyStateTextView = null;
    target.mEmptyStateSubTextView = null;
    target.mSearchEditText = null;
    target.mMembersSwipeRefreshLayout = null;
    target.mAdsContainer = null;
  }
}
