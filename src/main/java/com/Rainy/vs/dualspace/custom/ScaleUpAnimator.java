/*
 * Scales a view up to one and a half times its size on both axes at once, with a duration of 200.
 */
package com.Rainy.vs.dualspace.custom;

import android.view.View;

import android.animation.ObjectAnimator;

public class ScaleUpAnimator extends ViewAnimator {

    public ScaleUpAnimator() {
        duration = 200;
    }

    @Override
    public void applyAnimation(View target) {
        // Both axes start from an explicit 1.0, so a view already scaled snaps back to normal size
        // before growing.
        animator.playTogether(ObjectAnimator.ofFloat(target, "scaleX", 1.0F, 1.5F),
                ObjectAnimator.ofFloat(target, "scaleY", 1.0F, 1.5F));
    }
}
