// Stand-in for android.support.v4.widget.ViewDragHelper (newer support-v4, not served; r7 lacks it):
// the members DragLayout calls. Drags a child captured through Callback.tryCaptureView, clamps it through
// clampViewPositionHorizontal/Vertical, and settles it with an OverScroller (smoothSlideViewTo, driven by
// continueSettling from the parent's computeScroll), as the real helper does.
package android.support.v4.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class ViewDragHelper {
    private static final int INVALID_POINTER = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    private static final int BASE_SETTLE_DURATION = 256; // ms
    private static final int MAX_SETTLE_DURATION = 600; // ms

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public static abstract class Callback {

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private final ViewGroup parentView;
    private final Callback callback;
    private final OverScroller scroller;
    private int touchSlop;
    private final float maxVelocity;
    private final float minVelocity;

    private int dragState;
    private View capturedView;
    private int activePointerId = INVALID_POINTER;
    private int trackedPointerId = INVALID_POINTER;
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private VelocityTracker velocityTracker;

    private final Runnable setIdleRunnable = new Runnable() {
        @Override
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        final ViewDragHelper helper = new ViewDragHelper(forParent.getContext(), forParent, cb);
        helper.touchSlop = (int) (helper.touchSlop * (1 / sensitivity));
        return helper;
    }

    private ViewDragHelper(Context context, ViewGroup forParent, Callback cb) {
        parentView = forParent;
        callback = cb;
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxVelocity = vc.getScaledMaximumFlingVelocity();
        minVelocity = vc.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context, sInterpolator);
    }

    private void cancel() {
        activePointerId = INVALID_POINTER;
        trackedPointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Animate the view child to the given (left, top) position; call continueSettling from computeScroll.
     */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        capturedView = child;
        activePointerId = INVALID_POINTER;
        boolean continueSliding = forceSettleCapturedViewAt(finalLeft, finalTop, 0, 0);
        if (!continueSliding && dragState == STATE_IDLE && capturedView != null) {
            capturedView = null;
        }
        return continueSliding;
    }

    private boolean forceSettleCapturedViewAt(int finalLeft, int finalTop, int xvel, int yvel) {
        if (capturedView == null) {
            return false;
        }
        final int startLeft = capturedView.getLeft();
        final int startTop = capturedView.getTop();
        final int dx = finalLeft - startLeft;
        final int dy = finalTop - startTop;

        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }

        final int duration = computeSettleDuration(capturedView, dx, dy, xvel, yvel);
        scroller.startScroll(startLeft, startTop, dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    private int computeSettleDuration(View child, int dx, int dy, int xvel, int yvel) {
        xvel = clampMag(xvel, (int) minVelocity, (int) maxVelocity);
        yvel = clampMag(yvel, (int) minVelocity, (int) maxVelocity);
        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);
        final int absXVel = Math.abs(xvel);
        final int absYVel = Math.abs(yvel);
        final int addedVel = absXVel + absYVel;
        final int addedDistance = absDx + absDy;

        final float xweight = xvel != 0 ? (float) absXVel / addedVel : (float) absDx / addedDistance;
        final float yweight = yvel != 0 ? (float) absYVel / addedVel : (float) absDy / addedDistance;

        int xduration = computeAxisDuration(dx, xvel, callback.getViewHorizontalDragRange(child));
        int yduration = computeAxisDuration(dy, yvel, callback.getViewVerticalDragRange(child));

        return (int) (xduration * xweight + yduration * yweight);
    }

    private int computeAxisDuration(int delta, int velocity, int motionRange) {
        if (delta == 0) {
            return 0;
        }

        final int width = parentView.getWidth();
        final int halfWidth = width / 2;
        final float distanceRatio = Math.min(1f, (float) Math.abs(delta) / width);
        final float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration(distanceRatio);

        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            final float range = (float) Math.abs(delta) / Math.max(1, motionRange);
            duration = (int) ((range + 1) * BASE_SETTLE_DURATION);
        }
        return Math.min(duration, MAX_SETTLE_DURATION);
    }

    private int clampMag(int value, int absMin, int absMax) {
        final int absValue = Math.abs(value);
        if (absValue < absMin) return 0;
        if (absValue > absMax) return value > 0 ? absMax : -absMax;
        return value;
    }

    private float clampMag(float value, float absMin, float absMax) {
        final float absValue = Math.abs(value);
        if (absValue < absMin) return 0;
        if (absValue > absMax) return value > 0 ? absMax : -absMax;
        return value;
    }

    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * (float) Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Move the settling view one step; true while settling goes on (then invalidate the parent).
     */
    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            final int dx = x - capturedView.getLeft();
            final int dy = y - capturedView.getTop();

            if (dx != 0) {
                capturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                capturedView.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                callback.onViewPositionChanged(capturedView, x, y, dx, dy);
            }

            if (keepGoing && x == scroller.getFinalX() && y == scroller.getFinalY()) {
                scroller.abortAnimation();
                keepGoing = false;
            }

            if (!keepGoing) {
                if (deferCallbacks) {
                    parentView.post(setIdleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return dragState == STATE_SETTLING;
    }

    private void dispatchViewReleased(float xvel, float yvel) {
        callback.onViewReleased(capturedView, xvel, yvel);

        if (dragState == STATE_DRAGGING) {
            // onViewReleased didn't call a method that would have changed this. Go idle.
            setDragState(STATE_IDLE);
        }
    }

    private void setDragState(int state) {
        parentView.removeCallbacks(setIdleRunnable);
        if (dragState != state) {
            dragState = state;
            if (dragState == STATE_IDLE) {
                capturedView = null;
            }
        }
    }

    private boolean tryCaptureViewForDragging(View toCapture, int pointerId) {
        if (toCapture == capturedView && activePointerId == pointerId) {
            // Already done!
            return true;
        }
        if (toCapture != null && callback.tryCaptureView(toCapture, pointerId)) {
            activePointerId = pointerId;
            capturedView = toCapture;
            setDragState(STATE_DRAGGING);
            return true;
        }
        return false;
    }

    private boolean checkTouchSlop(View child, float dx, float dy) {
        if (child == null) {
            return false;
        }
        final boolean checkHorizontal = callback.getViewHorizontalDragRange(child) > 0;
        final boolean checkVertical = callback.getViewVerticalDragRange(child) > 0;

        if (checkHorizontal && checkVertical) {
            return dx * dx + dy * dy > touchSlop * touchSlop;
        } else if (checkHorizontal) {
            return Math.abs(dx) > touchSlop;
        } else if (checkVertical) {
            return Math.abs(dy) > touchSlop;
        }
        return false;
    }

    private View findTopChildUnder(int x, int y) {
        final int childCount = parentView.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = parentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void saveInitialMotion(float x, float y, int pointerId) {
        trackedPointerId = pointerId;
        initialMotionX = lastMotionX = x;
        initialMotionY = lastMotionY = y;
    }

    private void trackEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Whether the parent should intercept the touch event (call from onInterceptTouchEvent).
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        trackEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                final int pointerId = ev.getPointerId(0);
                saveInitialMotion(x, y, pointerId);

                final View toCapture = findTopChildUnder((int) x, (int) y);
                // Catch a settling view if possible.
                if (toCapture == capturedView && dragState == STATE_SETTLING) {
                    tryCaptureViewForDragging(toCapture, pointerId);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragState == STATE_DRAGGING) {
                    break;
                }
                final int index = ev.findPointerIndex(trackedPointerId);
                if (index < 0) {
                    break;
                }
                final float x = ev.getX(index);
                final float y = ev.getY(index);
                final View toCapture = findTopChildUnder((int) initialMotionX, (int) initialMotionY);
                if (checkTouchSlop(toCapture, x - initialMotionX, y - initialMotionY)
                        && tryCaptureViewForDragging(toCapture, trackedPointerId)) {
                    lastMotionX = x;
                    lastMotionY = y;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (ev.getPointerId(ev.getActionIndex()) == trackedPointerId) {
                    cancel();
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                cancel();
                break;
            }
        }

        return dragState == STATE_DRAGGING;
    }

    /**
     * Process a touch event received by the parent view (call from onTouchEvent).
     */
    public void processTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        trackEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                final int pointerId = ev.getPointerId(0);
                final View toCapture = findTopChildUnder((int) x, (int) y);

                saveInitialMotion(x, y, pointerId);
                // Since the parent is already directly processing this touch event,
                // there is no reason to delay for a slop before dragging.
                tryCaptureViewForDragging(toCapture, pointerId);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerId = dragState == STATE_DRAGGING ? activePointerId : trackedPointerId;
                final int index = ev.findPointerIndex(pointerId);
                if (index < 0) {
                    break;
                }
                final float x = ev.getX(index);
                final float y = ev.getY(index);
                if (dragState == STATE_DRAGGING) {
                    final int idx = (int) (x - lastMotionX);
                    final int idy = (int) (y - lastMotionY);
                    dragTo(capturedView.getLeft() + idx, capturedView.getTop() + idy, idx, idy);
                    lastMotionX += idx;
                    lastMotionY += idy;
                } else {
                    final View toCapture = findTopChildUnder((int) initialMotionX, (int) initialMotionY);
                    if (checkTouchSlop(toCapture, x - initialMotionX, y - initialMotionY)
                            && tryCaptureViewForDragging(toCapture, pointerId)) {
                        lastMotionX = x;
                        lastMotionY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerId = ev.getPointerId(ev.getActionIndex());
                if (dragState == STATE_DRAGGING && pointerId == activePointerId) {
                    releaseViewForPointerUp();
                }
                if (pointerId == trackedPointerId) {
                    cancel();
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (dragState == STATE_DRAGGING) {
                    releaseViewForPointerUp();
                }
                cancel();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (dragState == STATE_DRAGGING) {
                    dispatchViewReleased(0, 0);
                }
                cancel();
                break;
            }
        }
    }

    private void releaseViewForPointerUp() {
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        final float xvel = clampMag(velocityTracker.getXVelocity(activePointerId), minVelocity, maxVelocity);
        final float yvel = clampMag(velocityTracker.getYVelocity(activePointerId), minVelocity, maxVelocity);
        dispatchViewReleased(xvel, yvel);
    }

    private void dragTo(int left, int top, int dx, int dy) {
        int clampedX = left;
        int clampedY = top;
        final int oldLeft = capturedView.getLeft();
        final int oldTop = capturedView.getTop();
        if (dx != 0) {
            clampedX = callback.clampViewPositionHorizontal(capturedView, left, dx);
            capturedView.offsetLeftAndRight(clampedX - oldLeft);
        }
        if (dy != 0) {
            clampedY = callback.clampViewPositionVertical(capturedView, top, dy);
            capturedView.offsetTopAndBottom(clampedY - oldTop);
        }

        if (dx != 0 || dy != 0) {
            final int clampedDx = clampedX - oldLeft;
            final int clampedDy = clampedY - oldTop;
            callback.onViewPositionChanged(capturedView, clampedX, clampedY, clampedDx, clampedDy);
        }
    }
}
