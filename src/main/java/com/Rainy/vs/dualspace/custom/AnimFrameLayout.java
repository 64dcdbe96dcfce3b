/*
 * Dismisses an overlay when a press starts and ends outside its second child. On ACTION_DOWN, the
 * child at index 1 writes its hit rectangle into the shared hitRect, in this layout's coordinates,
 * the same space as the event's x and y. A press outside that rectangle sets outsideTouch and is
 * consumed. On ACTION_UP or ACTION_CANCEL after such a press, the dismiss listener fires only if
 * the pointer is still outside. Presses that start inside the child go to FrameLayout's normal
 * handling.
 */
package com.Rainy.vs.dualspace.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class AnimFrameLayout extends FrameLayout {
    private Rect hitRect;

    public AnimFrameLayout(Context context) {
        super(context);
        initHitRect();
    }

    public AnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHitRect();
    }

    public AnimFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHitRect();
    }

    private void initHitRect() {
        hitRect = new Rect();
    }

    private boolean containsPoint(int x, int y) {
        return hitRect.contains(x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private View child;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (outsideTouch) {
                    if (!containsPoint((int) event.getX(), (int) event.getY())) {
                        if (dismissListener != null)
                            dismissListener.onDismiss();
                    }
                    // The rest of an outside gesture is always consumed, so a release that lands
                    // inside the child neither dismisses nor reaches the child.
                    return handled;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Needs at least two children: index 1 is the content whose bounds decide inside
                // versus outside, and index 0 plays no part.
                child = getChildAt(1);
                child.getHitRect(hitRect);
                outsideTouch = false;
                if (!containsPoint((int) event.getX(), (int) event.getY())) {
                    outsideTouch = true;
                    // Returning true for the down event is what keeps the matching up or cancel
                    // event coming to this view.
                    return handled;
                }
                break;
        }
        // For a press inside the child, if FrameLayout returns false here, later events of that
        // gesture do not reach this view.
        handled = super.onTouchEvent(event);
        return handled;
    }

    private boolean outsideTouch;
    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
