/*
 * Base for view animations: a subclass adds its animators to the shared AnimatorSet in
 * applyAnimation, and start runs them on a target. Each run first resets the target's alpha,
 * scale, translation and rotation to neutral values. It then applies the duration (200 ms unless
 * changed), interpolator, start delay and listener before setting the target and starting the set.
 * The setters return this so they can be chained before start.
 */
package com.Rainy.vs.dualspace.custom;

import android.view.View;
import android.view.animation.Interpolator;

import android.animation.Animator;
import android.animation.AnimatorSet;

public abstract class ViewAnimator {

    protected long duration = 200;
    /**
     * One set per instance, reused by every start on this object.
     */
    protected AnimatorSet animator = new AnimatorSet();

    private long delay;
    private Interpolator interpolator;
    private AnimatorEventListener listener;


    public abstract void applyAnimation(View target);

    protected void animate(View target) {
        // Resetting before applyAnimation means each run begins from neutral values, whatever
        // state an earlier run left the view in.
        reset(target);
        applyAnimation(target);

        // AnimatorSet.setDuration overrides the durations of all animators the subclass added.
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        // A delay is only written when positive, so setting 0 later leaves whatever start delay
        // the set already holds.
        if (delay > 0) {
            animator.setStartDelay(delay);
        }

        if (listener != null) {
            // Earlier listeners are cleared only when a new one is set, so each event reaches the
            // current listener once.
            animator.removeAllListeners();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }

        // Passes the view on to every animator in the set, so subclasses may add animators without
        // a target of their own.
        animator.setTarget(target);
        animator.start();
    }

    public static void reset(View view) {
        view.setAlpha(1.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        view.setRotation(0.0F);
        view.setRotationY(0.0F);
        view.setRotationX(0.0F);
    }

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator setListener(AnimatorEventListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(View target) {
        animate(target);
    }

    public interface AnimatorEventListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
