/*
 * Slides a bottom view and a floating action button together and fades the bottom view and a
 * secondary view. Clicking the button toggles them, touching the secondary view hides them, and
 * hide can report completion through a listener. animateIn and animateOut each start a
 * ValueAnimator that moves both views by translationHeight. VisibilityAnimatorListener then
 * settles the shared flags visible and animating from targetState. release must come last, because
 * it drops every view reference.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.BadgeUtils;

public class FabVisibilityController {

    private FloatingActionButton fab;
    private View secondaryView;
    private View bottomView;
    /**
     * Kept so release can cancel a running animation.
     */
    private AnimatorSet animatorSet;

    private int animationDuration = 300;
    /**
     * Null until bottomView has been measured, then fixed for the controller's lifetime.
     */
    private Float translationHeight;
    /**
     * Recorded on the first hide or show and used afterwards as bounds for the start position.
     */
    private Integer shownPosition, hiddenPosition;
    private HideListener hideListener;
    private FabClickListener clickListener;
    private ScrollTouchListener touchListener;
    private VisibilityAnimatorListener visibilityListener;

    // 1 = showing, 2 = hiding
    private int targetState = 1;
    private int bottomOffset = 0;
    /**
     * visible starts false, so the first click on the button animates in.
     */
    private boolean visible = false, animating = false;

    /**
     * Marks whether the first animateIn has run, which is the only time bottomOffset is
     * subtracted.
     */
    private boolean initialized = false;

    /**
     * Throws IllegalArgumentException if any view is null, then attaches the click and touch
     * listeners.
     */
    public FabVisibilityController(FloatingActionButton fab, View secondaryView, View bottomView) {
        if (fab == null || secondaryView == null || bottomView == null) {
            throw new IllegalArgumentException("None of the views can be null!");
        }
        visibilityListener = new VisibilityAnimatorListener();
        clickListener = new FabClickListener();
        touchListener = new ScrollTouchListener();

        this.fab = fab;
        this.secondaryView = secondaryView;
        this.bottomView = bottomView;
        fab.setOnClickListener(clickListener);
        secondaryView.setOnTouchListener(touchListener);
    }

    private void animateOut() {
        // The request is ignored while another animation runs or when the views are already
        // hidden.
        if (animating || !visible) {
            return;
        }
        animating = true;
        targetState = 2;
        computeTranslationHeight();
        final float initialTranslation = fab.getY();
        final float initialSecondaryTranslation = bottomView.getY();
        // The first hide fixes the bound. For example, with bottomView at y 800 and
        // translationHeight 148, hiddenPosition is 948.
        if (hiddenPosition == null) {
            hiddenPosition = (int) (initialSecondaryTranslation + translationHeight);
        }
        // If the start point plus the slide would pass the recorded bound, no slide runs.
        // animating is cleared and control goes to animateIn, whose own guards decide the outcome.
        if (initialSecondaryTranslation + translationHeight > hiddenPosition) {
            animating = false;
            animateIn();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, translationHeight).setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float translation = (Float) animation.getAnimatedValue();
                fab.setY(initialTranslation + translation);
                bottomView.setY(initialSecondaryTranslation + translation);
                // Alpha falls from 1 to 0 as the translation grows. At 74 of 148 it is 0.5.
                secondaryView.setAlpha(1.0f - translation / translationHeight);
                bottomView.setAlpha(1.0f - translation / translationHeight);
            }
        });
        // The listener sets visible and the final visibility once the slide ends.
        animator.addListener(visibilityListener);

        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        // Hiding accelerates and showing decelerates.
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    private void animateIn() {
        if (animating || visible) {
            return;
        }
        animating = true;
        targetState = 1;
        computeTranslationHeight();
        final float initialTranslation = fab.getY();
        final float initialSecondaryTranslation;
        // Only the first show starts from bottomView's Y minus bottomOffset, so shownPosition is
        // derived from that shifted point.
        if (!initialized) {
            initialized = true;
            initialSecondaryTranslation = bottomView.getY() - bottomOffset;
        } else {
            initialSecondaryTranslation = bottomView.getY();
        }
        if (shownPosition == null) {
            shownPosition = (int) (initialSecondaryTranslation - translationHeight);
        }
        // Mirrors the check in animateOut. A start point above the recorded bound skips the slide
        // and passes to animateOut.
        if (initialSecondaryTranslation - translationHeight > shownPosition) {
            animating = false;
            animateOut();
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, translationHeight).setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float translation = (Float) animation.getAnimatedValue();
                fab.setY(initialTranslation - translation);
                bottomView.setY(initialSecondaryTranslation - translation);
                // Alpha rises from 0 to 1 as the views move up.
                secondaryView.setAlpha(translation / translationHeight);
                bottomView.setAlpha(translation / translationHeight);
            }
        });
        animator.addListener(visibilityListener);

        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    private void computeTranslationHeight() {
        // Computed once, and only after bottomView has a nonzero measured height. The value is
        // that height plus 16 dp converted to pixels.
        if (translationHeight == null && bottomView.getMeasuredHeight() != 0) {
            translationHeight = (float) bottomView.getMeasuredHeight() + BadgeUtils.dipToPxNoContext(16.0F);
        }
    }

    public void show() {
        if (fab != null) {
            fab.hide();
        }
    }

    /**
     * The listener is called once when a hide finishes and is then cleared. If animateOut returns
     * early, it stays stored until a later hide completes.
     */
    public void hide(HideListener listener) {
        hideListener = listener;
        animateOut();
    }

    /**
     * Cancels the animation and detaches the listeners before nulling the views, so no callback
     * touches a released view. show and setBottomOffset check fab and do nothing afterwards.
     */
    public void release() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        fab.setOnClickListener(null);
        secondaryView.setOnTouchListener(null);
        clickListener = null;
        visibilityListener = null;
        touchListener = null;
        fab = null;
        secondaryView = null;
        bottomView = null;
    }

    public void setBottomOffset(int offset) {
        if (fab != null) {
            // The offset is added to the button's bottom margin only while bottomOffset is still
            // 0. Later calls just show the button again.
            if (bottomOffset == 0) {
                bottomOffset = offset;
                ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin += bottomOffset;
            }
            fab.show();
        }
    }

    public interface HideListener {

        void onHidden();
    }

    class FabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles between the two animations based on the last completed state.
            if (visible) {
                animateOut();
            } else {
                animateIn();
            }
        }
    }

    private class VisibilityAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            // Made visible at the start of both directions, so it can be seen while sliding.
            bottomView.setVisibility(View.VISIBLE);
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animating = false;
            // targetState, set by whichever animation started, decides the final state. After a
            // hide the view is GONE.
            switch (targetState) {
                case 1:
                    visible = true;
                    bottomView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    visible = false;
                    bottomView.setVisibility(View.GONE);
                    break;
            }
            if (hideListener != null && targetState == 2) {
                hideListener.onHidden();
                hideListener = null;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancel leaves visible as it was after the last completed animation.
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    private class ScrollTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any touch on the secondary view while shown starts a hide. Returning false lets the
            // view still handle the event.
            if (visible) {
                animateOut();
            }
            return false;
        }
    }
}
