/*
 * RecyclerView that ignores the height limit its parent passes down and measures as tall as its
 * items need, up to a very large cap.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FullHeightRecyclerView extends RecyclerView {
  public FullHeightRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FullHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE >> 2 fits in MeasureSpec's size bits without reaching the two mode bits;
    // AT_MOST lets the content decide the height.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
