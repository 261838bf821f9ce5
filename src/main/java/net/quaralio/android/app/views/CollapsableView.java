/*
 * Builds its children in code: a tinted close button on the right and a centered message view to
 * its left. setMessage sets the text, restarts the hide timer and expands the view unless it is
 * already expanded; the timer and the close button both call collapse. expand and collapse animate
 * the view's layout height over 200 ms and keep the running animation in currentAnimation, so that
 * detaching can cancel it along with the timer.
 */
package net.quaralio.android.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.util.BadgeUtils;
import app.util.TypefaceCache;

import net.quaralio.android.R;

/**
 * Banner that expands to show a message and collapses 5 s after the last one, or when closed.
 * state is 1 when collapsed and 2 when expanded. It becomes 1 when a collapse starts and 2 when an
 * expand ends.
 */
public class CollapsableView extends RelativeLayout {

  private TypefaceTextView messageView;
  private ImageView closeButton;
  private int state = 1;
  private String fontPath;
  private Animation currentAnimation;
  /**
   * Bound to the looper of the thread that constructs the view; the same handler and runnable are
   * used both to schedule the hide and to remove it.
   */
  private Handler hideHandler = new Handler();
  private Runnable hideRunnable = new Runnable() {
    @Override public void run() {
      collapse(CollapsableView.this);
    }
  };

  public CollapsableView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  public CollapsableView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
  }

  private void initViews() {
    // Sets 16 dp of padding left and right and 8 dp top and bottom, converted to pixels.
    setPadding(
        BadgeUtils.dipToPxNoContext(16),
        BadgeUtils.dipToPxNoContext(8),
        BadgeUtils.dipToPxNoContext(16),
        BadgeUtils.dipToPxNoContext(8));
    closeButton = new ImageView(getContext());
    // The id is needed because the message view is placed LEFT_OF it.
    closeButton.setId(R.id.iv_collapsable_view_close);
    // SRC_IN paints the icon's opaque pixels in the given color.
    closeButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.oxford_blue_approx), PorterDuff.Mode.SRC_IN);
    closeButton.setImageResource(R.drawable.ic_close_black);
    closeButton.setOnClickListener(new CloseClickListener());
    messageView = new TypefaceTextView(getContext());

    if (fontPath != null) {
      messageView.setTypeface(TypefaceCache.getTypeface(getContext(), fontPath));
    }
    // Size is in scaled pixels, the TextView default unit.
    messageView.setTextSize(14);
    messageView.setGravity(Gravity.CENTER);
    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    addView(closeButton, closeButtonParams);

    // The MATCH_PARENT width is cut back by the LEFT_OF rule, so the text never runs under the
    // close button.
    RelativeLayout.LayoutParams messageViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    messageViewParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_collapsable_view_close);
    messageViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    addView(messageView, messageViewParams);
  }

  /**
   * fontPath must be read before initViews uses it. If it is null, the message keeps the
   * default typeface.
   */
  private void readAttributes(AttributeSet attrs) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomView);
    if (a != null) {
      fontPath = a.getString(R.styleable.CustomView_fontPath);
      a.recycle();
    }
    initViews();
  }
  class CloseClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      // Removing the pending hide keeps the timer from starting a second collapse after the manual
      // one.
      hideHandler.removeCallbacks(hideRunnable);
      collapse(CollapsableView.this);
    }
  }
  public void collapse(final View view) {
    // Starts from the current measured height: with 120 px, interpolatedTime 0.5 sets 60 px, and
    // at 1 the view becomes GONE instead of taking height 0.
    final int initialHeight = view.getMeasuredHeight();
    // state drops to 1 at once, so a setMessage during the collapse expands the view again.
    state = 1;

    (currentAnimation = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        if(interpolatedTime == 1){
          view.setVisibility(View.GONE);
        }else{
          view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
          view.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    }).setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        state = 1;
      }
    });

    currentAnimation.setDuration(200);
    view.startAnimation(currentAnimation);

  }

  public void expand(final View view) {
    // Measures at the parent's exact width with unbounded height to learn the full height; the
    // view must have a parent.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int expandedHeight = view.getMeasuredHeight();
    // Setting height 0 before VISIBLE keeps the view from appearing at full size before the first
    // frame.
    view.getLayoutParams().height = 0;
    view.setVisibility(View.VISIBLE);

    (currentAnimation = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With expandedHeight 120, interpolatedTime 0.25 gives 30 px; at the end WRAP_CONTENT lets
        // later text changes resize the view.
        view.getLayoutParams().height = interpolatedTime == 1
            ? ViewGroup.LayoutParams.WRAP_CONTENT
            : (int)(expandedHeight * interpolatedTime);
        view.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    }).setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Until the expand finishes, state is still 1, so another setMessage in the meantime
        // restarts the expand from height 0.
        state = 2;
      }
    });

    currentAnimation.setDuration(200);
    view.startAnimation(currentAnimation);

  }

  @Override protected void onDetachedFromWindow() {
    if (currentAnimation != null) {
      // Cancelling the animation and removing the timer keeps either from touching the view after
      // it leaves the window.
      currentAnimation.cancel();
    }
    if (hideHandler != null && hideRunnable != null) {
      hideHandler.removeCallbacks(hideRunnable);
    }
    super.onDetachedFromWindow();
  }

  /**
   * message is a string resource id; it is unboxed for setText(int), so null throws
   * NullPointerException.
   */
  public void setMessage(Integer message) {
    messageView.setText(message);
    hideHandler.removeCallbacks(hideRunnable);
    // Each call restarts the timer: messages at 0 s and 3 s collapse the view at 8 s.
    hideHandler.postDelayed(hideRunnable, 5000);
    if (state != 2) {
      expand(this);
    }
  }
}
