/*
 * Clips the canvas to a view-sized rounded rectangle before the image draws. The clip is rebuilt
 * on each draw, so it follows size changes.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.BadgeUtils;

/**
 * Image view whose corners are cut round. A radius of 0 draws the image square.
 */
public class RoundedImageView extends AppCompatImageView {

  private float radius = 0;
  /**
   * The path and the rectangle are reused across draws instead of being created in onDraw.
   */
  private final Path clipPath = new Path();
  private final RectF bounds = new RectF();

  public RoundedImageView(Context context) {
    super(context);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setRounded(int radiusPx) {
    radius = radiusPx;
    invalidate();
  }

  public void setRoundedInDp(int radiusDp) {
    // BadgeUtils.dpToPx turns the dp value into pixels for this context before setRounded stores
    // it.
    setRounded(BadgeUtils.dpToPx(radiusDp, getContext()));
  }

  @Override protected void onDraw(Canvas canvas) {
    if (radius > 0) {
      bounds.set(0, 0, getWidth(), getHeight());
      // Without the reset, each draw would add another rounded rectangle to the same path.
      clipPath.reset();
      clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
      canvas.clipPath(clipPath);
    }
    super.onDraw(canvas);
  }
}
