/*
 * Gates both touch handlers with one flag, so while the flag is off the pager neither intercepts
 * touches nor handles them.
 */
package net.quaralio.android.app.pagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager whose swiping between pages can be turned off. Pages can still be changed with
 * setCurrentItem.
 */
public class CustomizablePagingViewPager extends ViewPager {

  private boolean pagingEnabled = true;

  public CustomizablePagingViewPager(Context context) {
    super(context);
  }

  public CustomizablePagingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }

  /**
   * With paging off, the short-circuit skips super, so the pager sees no drag and returns false,
   * which leaves the touch unconsumed.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    return pagingEnabled && super.onTouchEvent(event);
  }

  /**
   * Returning false here lets child views keep receiving the touch.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    return pagingEnabled && super.onInterceptTouchEvent(event);
  }
}
