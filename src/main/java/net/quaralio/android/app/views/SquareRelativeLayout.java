/*
 * RelativeLayout that measures its height with the same spec as its width, so its height follows
 * the width constraint.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // measure height with the width spec to keep the layout square
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
