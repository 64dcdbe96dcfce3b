package com.Rainy.vs.dualspace.custom;

import android.view.View;
import android.view.animation.Interpolator;

import lib.AnimatorBase;
import lib.AnimatorGroup;
import lib.ViewProperties;

public abstract class ViewAnimator {

    protected long duration = 200;
    protected AnimatorGroup animator = new AnimatorGroup();

    private long delay;
    private Interpolator interpolator;
    private AnimatorEventListener listener;


    public abstract void applyAnimation(View target);

    protected void animate(View target) {
        reset(target);
        applyAnimation(target);

        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (delay > 0) {
            animator.setStartDelay(delay);
        }

        if (listener != null) {
            animator.addListener(new AnimatorBase.Listener() {
                @Override
                public void onAnimationStart(AnimatorBase animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(AnimatorBase animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(AnimatorBase animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(AnimatorBase animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }

        animator.setTarget(target);
        animator.start();
    }

    public static void reset(View view) {
        ViewProperties.setAlpha(view, 1.0F);
        ViewProperties.setScaleX(view, 1.0F);
        ViewProperties.setScaleY(view, 1.0F);
        ViewProperties.setTranslationX(view, 0.0F);
        ViewProperties.setTranslationY(view, 0.0F);
        ViewProperties.setRotation(view, 0.0F);
        ViewProperties.setRotationY(view, 0.0F);
        ViewProperties.setRotationX(view, 0.0F);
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
        void onAnimationStart(AnimatorBase animation);

        void onAnimationEnd(AnimatorBase animation);

        void onAnimationCancel(AnimatorBase animation);

        void onAnimationRepeat(AnimatorBase animation);
    }
}
