/*
 * Draws a cursor from a required primary drawable and an optional secondary one, using two
 * animators. The fade animator sets both drawables to the same alpha for fadeIn and fadeOut over
 * 200 ms, starting from its last value. The cross-fade animator brings the primary in and the
 * secondary out over a given duration. Listeners swapped onto the animators record progress in
 * integer state fields that draw reads. Each frame is passed on to the listener set by the owner.
 */
package com.brivetor.colobo.live.cursor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.IllegalFormatFlagsException;

public class CursorTransitionDrawable {
    private ValueAnimator hideAnimator;
    private Drawable primaryDrawable;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private ValueAnimator showAnimator;
    private Drawable secondaryDrawable;
    /**
     * idleStateListener sets 2 at its start and 0 at its end, and crossFadeStateListener sets 1
     * and 3. draw hides the primary in state 3 and the secondary in state 0.
     */
    private int animationState = 0;
    /**
     * Holds 7 while fading in, 6 when shown (the initial value), 5 while fading out and 4 when
     * hidden.
     */
    private int visibilityState = 6;
    /**
     * Last cross-fade value, which is the primary's alpha; the secondary is drawn only while this
     * is below 255.
     */
    private int secondaryAlpha = 255;
    /**
     * Alpha last set by the fade animator; at 0, draw paints neither drawable.
     */
    private int currentAlpha = 255;
    private Animator.AnimatorListener crossFadeStateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animationState = 3;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animationState = 1;
        }
    };
    private Animator.AnimatorListener idleStateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animationState = 0;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animationState = 2;
        }
    };
    private Animator.AnimatorListener showStateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            visibilityState = 6;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            visibilityState = 7;
        }
    };
    private Animator.AnimatorListener hideStateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            visibilityState = 4;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            visibilityState = 5;
        }
    };

    public CursorTransitionDrawable(Drawable primaryDrawable) {
        if (primaryDrawable == null) {
            throw new IllegalFormatFlagsException("first drawable can not be null");
        }
        this.primaryDrawable = primaryDrawable;
    }

    /**
     * Creates the fade animator the first time; after that it cancels the existing one so it can
     * be pointed at a new end value.
     */
    private void ensureHideAnimator() {
        if (hideAnimator == null) {
            hideAnimator = new ValueAnimator();
            hideAnimator.setDuration(200L);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentAlpha = (Integer) animation.getAnimatedValue();
                    primaryDrawable.setAlpha((Integer) animation.getAnimatedValue());
                    if (secondaryDrawable != null) {
                        secondaryDrawable.setAlpha((Integer) animation.getAnimatedValue());
                    }
                    if (updateListener != null) {
                        updateListener.onAnimationUpdate(animation);
                    }
                }
            });
        } else {
            hideAnimator.cancel();
        }
    }

    private void cancelShowAnimator() {
        if (showAnimator == null) {
            return;
        } else {
            showAnimator.cancel();
        }
    }

    /**
     * Ignored while hidden or already fading out. It fades from the animator's last value, or 255
     * if it never ran, down to 0, so a fade-in stopped at 120 reverses from 120. Cancelling before
     * the listener swap lets the stopped fade end with its own listener; the cross-fade is
     * cancelled too.
     */
    public void fadeOut() {
        if (visibilityState == 4) {
            return;
        } else if (visibilityState == 5) {
            return;
        }

        ensureHideAnimator();
        cancelShowAnimator();
        Object object = hideAnimator.getAnimatedValue();
        Integer currentValue = (object == null) ? 255 : ((Integer) object).intValue();
        hideAnimator.setIntValues(currentValue, 0);
        hideAnimator.removeListener(showStateListener);
        hideAnimator.addListener(hideStateListener);
        hideAnimator.start();
    }

    /**
     * Does nothing while a fade-out runs or after one has ended. Dropping the animator makes the
     * next fadeIn start from 0.
     */
    public void hideImmediately() {
        if (visibilityState == 4 || visibilityState == 5) {
            return;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        visibilityState = 4;
        currentAlpha = 0;
        hideAnimator = null;
        primaryDrawable.setAlpha(0);
        if (secondaryDrawable != null) {
            secondaryDrawable.setAlpha(0);
        }
        if (updateListener != null) {
            updateListener.onAnimationUpdate(null);
        }
    }

    /**
     * Works like fadeOut in the other direction: ignored while shown or fading in, it rises to 255
     * and starts from 0 when the animator has no value yet.
     */
    public void fadeIn() {
        if (visibilityState == 6) {
            return;
        } else if (visibilityState == 7){
            return;
        }
        ensureHideAnimator();
        cancelShowAnimator();
        Object object = hideAnimator.getAnimatedValue();
        Integer currentValue = (object == null) ? 0 : ((Integer) object).intValue();
        hideAnimator.setIntValues(currentValue, 255);
        hideAnimator.removeListener(hideStateListener);
        hideAnimator.addListener(showStateListener);
        hideAnimator.start();
    }

    /**
     * Each frame value v sets secondaryAlpha and, through applyAlpha, overrides the alpha the fade
     * animator set.
     */
    private void ensureShowAnimator(long duration) {
        if (showAnimator != null) {
            showAnimator.cancel();
        } else {
            showAnimator = new ValueAnimator();
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    secondaryAlpha = (Integer) animation.getAnimatedValue();
                    applyAlpha((Integer) animation.getAnimatedValue());
                    if (updateListener != null) {
                        updateListener.onAnimationUpdate(animation);
                    }
                }
            });
        }
        showAnimator.setDuration(duration);
    }


    /**
     * Runs only with a secondary drawable and an animationState other than 0 or 2. When it skips
     * and a secondary exists, secondaryAlpha is reset to 255, which stops draw from painting the
     * secondary.
     */
    public void crossFade(long duration) {
        if (secondaryDrawable == null || animationState == 0 || animationState == 2) {
            if (secondaryAlpha != 255) {
                if (secondaryDrawable != null && animationState != 1) {
                    secondaryAlpha = 255;
                    return;
                }
                return;
            }
            return;
        }
        ensureShowAnimator(duration);
        Object object = showAnimator.getAnimatedValue();
        Integer currentValue = object == null ? 0 : ((Integer)object).intValue();
        showAnimator.setIntValues(currentValue, 255);
        showAnimator.removeListener(crossFadeStateListener);
        showAnimator.addListener(idleStateListener);
        showAnimator.start();
    }

    public CursorTransitionDrawable(Drawable primaryDrawable, Drawable secondaryDrawable) {
        this(primaryDrawable);
        this.secondaryDrawable = secondaryDrawable;
    }


    /**
     * Example: alpha 100 gives the primary 100 and the secondary 155.
     */
    private void applyAlpha(int alpha) {
        primaryDrawable.setAlpha(alpha);
        if (secondaryDrawable != null) {
            secondaryDrawable.setAlpha(255 - alpha);
        }
    }

    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Nothing is drawn when hidden or at zero fade alpha. Otherwise the primary needs a positive
     * secondaryAlpha and the secondary needs one below 255, and animationState gates both.
     */
    public void draw(Canvas canvas) {
        if (secondaryAlpha > 0 && animationState != 3 && currentAlpha > 0 && visibilityState != 4) {
            primaryDrawable.draw(canvas);
        }
        if (secondaryDrawable != null && secondaryAlpha < 255 && animationState != 0
                && currentAlpha > 0 && visibilityState != 4) {
            secondaryDrawable.draw(canvas);
        }

    }

    /**
     * Float edges are truncated to int, the same for both drawables.
     */
    public void setBounds(RectF rectF) {
        primaryDrawable.setBounds((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
        if (secondaryDrawable != null) {
            secondaryDrawable.setBounds((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);
        }
    }
}
