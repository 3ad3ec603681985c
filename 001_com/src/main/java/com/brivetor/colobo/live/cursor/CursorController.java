/*
 * Keeps a highlight cursor over the view that has focus and draws it through a
 * CursorTransitionDrawable. scheduleUpdate posts an UpdateTask to a Handler. When it runs,
 * updateCursorRect turns screen positions into coordinates local to the cursor host. The first
 * rect snaps into place; later ones animate through a ValueAnimator whose RectEvaluator
 * interpolates the four edges. Each frame, setCurrentRect moves the drawable bounds and
 * invalidates the region. Fades and cross-fades go to the transition drawable, whose frame
 * callback repaints the current rect, and the host paints through draw.
 */
package com.brivetor.colobo.live.cursor;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.tv.core.utils.AppDataStore;

import java.lang.ref.WeakReference;

public class CursorController implements CursorRenderer {
    /**
     * Made by the no-argument constructor, so it posts to the looper of the thread that builds the
     * controller, and UpdateTask runs there.
     */
    private Handler handler;
    /**
     * Divisor in computeDuration: a move between centers this many pixels apart takes 150 ms times
     * speedFactor.
     */
    private  final int referenceWidth;
    private  RectF currentRect;
    private  final CursorHost cursorView;
    private CursorTransitionDrawable transition;
    /**
     * Last target rect; hasChanged compares against it so a repeated request does not restart the
     * move once the cursor has arrived.
     */
    private RectF lastRect;
    private  ValueAnimator moveAnimator;
    private Interpolator interpolator = new DecelerateInterpolator();
    private UpdateTask scheduledUpdate;
    private RectF unionRect;
    private RectUpdateListener updateListener;
    private RectEvaluator evaluator;
    /**
     * Upper bound in ms for a move; zero or negative, such as the initial -1, means no cap.
     */
    private long maxDuration;
    private boolean initialized;
    //The lower, the faster
    private float speedFactor = 1.0f;

    /**
     * Registers itself with the host as its renderer and hooks the transition's frame callback; a
     * null host or drawable throws.
     */
    public CursorController(CursorHost cursorView, int referenceWidth, CursorTransitionDrawable cursorTransitionDrawable) {
        handler = new Handler();
        scheduledUpdate = new UpdateTask();
        maxDuration = -1;
        unionRect = new RectF();
        new Rect();
        currentRect = new RectF();
        updateListener = new RectUpdateListener();
        evaluator = new RectEvaluator();

        if (cursorView == null) {
            throw new RuntimeException("cursor wrapper view must not be null");
        }
        if (cursorTransitionDrawable == null) {
            throw new RuntimeException("cursorTransitionDrawable must not be null");
        }
        this.cursorView = cursorView;
        cursorView.setCursorManager(this);
        this.referenceWidth = referenceWidth;
        bindTransitionDrawable(cursorTransitionDrawable);
    }

    /**
     * Reuses one animator. Cancel leaves currentRect at its last frame, so an interrupted move
     * continues from where the cursor is. The start value is a copy because currentRect changes
     * every frame. Example: centers (100,100) and (400,500) give a distance of 500.
     */
    private void animateTo(RectF newRect) {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        } else {
            moveAnimator = new ValueAnimator();
            moveAnimator.setInterpolator(interpolator);
            moveAnimator.addUpdateListener(updateListener);
        }

        float dx = currentRect.centerX() - newRect.centerX();
        float dy = currentRect.centerY() - newRect.centerY();
        moveAnimator.setObjectValues(new RectF(currentRect), newRect);
        moveAnimator.setInterpolator(interpolator);
        moveAnimator.setEvaluator(evaluator);
        long duration = computeDuration((int) Math.sqrt(dx * dx + dy * dy));
        moveAnimator.setDuration(duration);
        moveAnimator.start();
    }



    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }
    /**
     * clipView comes from UpdateTask's target reference and targetView from its focus reference.
     * With no clip, the focus view's screen bounds are used. With a clip but a missing view, the
     * clip is taken as already host-local. With both, the clip is offset by clipView's screen
     * position.
     */
    private void updateCursorRect(View clipView, View targetView, Rect explicitClip) {
        int[] tempPos = new int[2];
        int clipW;
        int clipH;
        // true when the clip rect already holds cursor-local coordinates
        boolean useClipOrigin;

        if (explicitClip == null) {
            if (targetView == null) {
                return;
            }
            targetView.getLocationOnScreen(tempPos);
            clipW = targetView.getWidth();
            clipH = targetView.getHeight();
            useClipOrigin = false;
        } else if (clipView == null || targetView == null) {
            clipW = explicitClip.width();
            clipH = explicitClip.height();
            useClipOrigin = true;
        } else {
            clipView.getLocationOnScreen(tempPos);
            tempPos[0] += explicitClip.left;
            tempPos[1] += explicitClip.top;
            clipW = explicitClip.width();
            clipH = explicitClip.height();
            useClipOrigin = false;
        }
        int finalX;
        int finalY;
        if (useClipOrigin) {
            finalX = explicitClip.left;
            finalY = explicitClip.top;
        } else {
            int [] currentPos = new int[2];
            // Example: clipView at (50,80), clip (10,20,110,60) and host at (0,30) give tempPos
            // (60,100) and a rect of (60,70,160,110).
            cursorView.getLocationOnScreen(currentPos);
            finalX = tempPos[0] - currentPos[0];
            finalY = tempPos[1] - currentPos[1];
        }

        RectF newRect = new RectF(finalX, finalY, clipW + finalX, clipH + finalY);
        if(!initialized){
            initialized = true;
            lastRect = newRect;
            setCurrentRect(newRect);

        }else {
            if (hasChanged(newRect)){
                lastRect = newRect;
                animateTo(newRect);
            }
        }
    }
    /**
     * Each alpha frame repaints the current rect grown by 1 px per side; the animator argument is
     * ignored, so hideImmediately can pass null.
     */
    private void bindTransitionDrawable(CursorTransitionDrawable transitionDrawable) {
        this.transition = transitionDrawable;
        transitionDrawable.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cursorView.invalidate((int)currentRect.left - 1, (int)currentRect.top - 1, (int)currentRect.right + 1, (int)currentRect.bottom + 1);
            }
        });
    }
    public void startCrossFade(long duration) {
        transition.crossFade(duration);
    }

    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
    }

    /**
     * Drops any pending post, so several calls in one loop pass end in a single update for the
     * last request. When the stored IS_SUPPORT_TOUCH flag is true, nothing is scheduled.
     */
    public void scheduleUpdate(View clipView, View nextView, Rect clipRect) {
        if (AppDataStore.getInstance().getBoolean("IS_SUPPORT_TOUCH", false)) {
            return;
        }
        handler.removeCallbacks(scheduledUpdate);
        scheduledUpdate.clear();
        scheduledUpdate.setTargetView(clipView);
        scheduledUpdate.setFocusView(nextView);
        scheduledUpdate.setClipRect(clipRect);
        handler.post(scheduledUpdate);
    }
    /**
     * Invalidates the union of the old and new bounds, so the area the cursor left is repainted
     * too. The argument is copied with set, which matters because RectEvaluator reuses its result.
     */
    private void setCurrentRect(RectF currentRect) {
        unionRect.set(this.currentRect);
        unionRect.union(currentRect);
        this.currentRect.set(currentRect);
        this.transition.setBounds(currentRect);
        cursorView.invalidate((int)unionRect.left - 1, (int)unionRect.top - 1, (int)unionRect.right + 1, (int)unionRect.bottom + 1);
    }


    /**
     * A repeated request while the cursor is still moving restarts the animation from the current
     * spot, with a duration based on the distance left.
     */
    private boolean hasChanged(RectF newRect) {
        return !lastRect.equals(newRect) || !currentRect.equals(newRect);
    }

    public void hide() {
        transition.fadeOut();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            // With the flag true, the cursor is hidden on every frame, so the draw below paints
            // nothing.
            if (AppDataStore.getInstance().getBoolean("IS_SUPPORT_TOUCH", false)) {
                transition.hideImmediately();
            }
            transition.draw(canvas);
        }
    }

    /**
     * Example: 300 px with referenceWidth 1920 and speedFactor 1 gives 300/1920*150 = 23 ms. A
     * zero distance, such as a resize around the same center, uses 150 ms; a positive maxDuration
     * caps either.
     */
    private long computeDuration(int distance) {
        long duration;
        if (distance != 0) {
            duration = (long) ((float) distance * 1.0f / (float) this.referenceWidth * 150.0f * speedFactor);
        } else {
            duration = 150L;
        }
        if (this.maxDuration > 0) {
            return Math.min(this.maxDuration, duration);
        } else {
            return duration;
        }
    }

    /**
     * With the flag true it first hides at once, so the fade-in starts from 0 on a fresh animator.
     */
    public void show() {
        if (AppDataStore.getInstance().getBoolean("IS_SUPPORT_TOUCH", false)) {
            transition.hideImmediately();
        }
        transition.fadeIn();
    }
    /**
     * Interpolates each edge linearly: at fraction 0.5, a left edge going from 0 to 100 is 50. It
     * returns the same tempRect on every call, so callers must copy it.
     */
    private static class RectEvaluator implements TypeEvaluator<RectF> {

        RectF tempRect = new RectF();
        @Override
        public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
            tempRect.set((startValue.left + (endValue.left - startValue.left) * fraction),
                    (startValue.top + (endValue.top - startValue.top) * fraction),
                    (startValue.right + (endValue.right - startValue.right) * fraction),
                    (startValue.bottom + (endValue.bottom - startValue.bottom) * fraction)
            );
            return tempRect;
        }
    }

    private class RectUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            RectF animatedValue =  (RectF) animation.getAnimatedValue();
            setCurrentRect(animatedValue);
        }
    }
    /**
     * Views are held weakly; one collected before the post runs arrives as null, and
     * updateCursorRect takes its null branches.
     */
    private class UpdateTask implements Runnable {
        Rect clipRect;
        WeakReference<View> targetRef;
        WeakReference<View> focusRef;


        public void clear(){
            this.focusRef = null;
        }
        void setFocusView(View view){
            this.focusRef = new WeakReference<View>(view);
        }
        @Override
        public void run() {
            View target = this.targetRef == null ? null : (View)targetRef.get();
            View focus = this.focusRef == null ? null : (View)focusRef.get();
            CursorController.this.updateCursorRect(target,focus, clipRect);
        }

        public void setTargetView (View view) {
            this.targetRef = new WeakReference<View>(view);
        }


        public void setClipRect(Rect rect) {
            this.clipRect = rect;
        }
    }


}
