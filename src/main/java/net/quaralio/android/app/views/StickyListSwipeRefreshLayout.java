/*
 * Swipe-to-refresh container that decides whether a pull starts a refresh by checking the scroll
 * position of a sticky-header list it has been given, and falls back to the default check when it
 * has none.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyListSwipeRefreshLayout extends SwipeRefreshLayout {
  private StickyListHeadersListView stickyListView;

  public StickyListSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean canChildScrollUp() {
    // the sticky list is not the direct child, so check its scroll position explicitly
    if(stickyListView != null) {
      // An empty list counts as being at the top; otherwise the list is scrolled when a later row
      // is first, or when the first row's top is above the list's top.
      return (stickyListView.getListChildCount() > 0) && (
        stickyListView.getFirstVisiblePosition() > 0 || stickyListView.getListChildAt(0).getTop() < 0
      );
    }

    return super.canChildScrollUp();
  }

  public void setStickyListHeadersListView(StickyListHeadersListView stickyListView) {
    this.stickyListView = stickyListView;
  }
}
