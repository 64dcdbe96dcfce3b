/*
 * Lets the user drag one child, the FrameLayout with id fl_native_banner_drag, using a
 * ViewDragHelper, and snaps it to one of two heights on release. Every intercept and touch event
 * goes to the helper, and computeScroll keeps invalidating while the helper's smooth slide
 * settles. At the rest position the child's bottom meets the layout's bottom. Releasing less than
 * 100dp below rest slides back there and reports onCollapse; otherwise the child slides to 180dp
 * below rest and reports onExpand.
 */
package com.Rainy.vs.dualspace.custom;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.ludashi.framework.utils.DensityUtils;

public class DragLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private FrameLayout draggedView;

    private StretchListener stretchListener;

    public interface StretchListener {
        void onCollapse();

        void onExpand();
    }

    public DragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int pointerId) {
                // Only the banner view can be picked up; touches on any other child never start a
                // drag.
                return view == draggedView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the child within [paddingLeft, width - childWidth]; e.g. width 1080 and
                // child 1000 allow left from paddingLeft up to 80.
                if (getPaddingLeft() > left)
                    left = getPaddingLeft();
                else if (getWidth() - child.getWidth() < left)
                    left = getWidth() - child.getWidth();
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Only a minimum is enforced: the child can't rise above the bottom-aligned rest
                // top, but nothing bounds how far down it moves.
                if (top < getHeight() - child.getHeight())
                    top = getHeight() - child.getHeight();
                return top;
            }

            @Override
            public void onViewReleased(final View releasedChild, float xvel, float yvel) {
                if (releasedChild == draggedView) {
                    // Offset below rest decides the snap. Example: height 1000 and child 300 put
                    // rest at 700; at density 2, 100dp is 200px. Releasing at top 780 (offset 80)
                    // slides back to 700. Releasing at 950 (offset 250) slides to 700 + 360 =
                    // 1060.
                    if (releasedChild.getTop() - (getHeight() - releasedChild.getHeight()) < DensityUtils.dp2px(SuperBoostApplication.getInstance(), 100.0F)) {
                        dragHelper.smoothSlideViewTo(draggedView, draggedView.getLeft(), getHeight() - releasedChild.getHeight());
                        if (stretchListener != null)
                            stretchListener.onCollapse();
                    } else {
                        dragHelper.smoothSlideViewTo(draggedView, draggedView.getLeft(), (getHeight() - releasedChild.getHeight()) + DensityUtils.dp2px(SuperBoostApplication.getInstance(), 180.0F));
                        if (stretchListener != null)
                            stretchListener.onExpand();
                    }
                    // Starts the redraw cycle that drives computeScroll through the slide.
                    invalidate();
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // Non-zero ranges let the helper take over drags that begin on clickable content
                // inside the child.
                return 1000;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return 1000;
            }
        });
    }

    public void setStretchListener(StretchListener stretchListener) {
        this.stretchListener = stretchListener;
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always true, so this layout keeps receiving every event of a gesture it sees.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the slide one frame, and each invalidate schedules another
        // computeScroll until the helper reports it has settled.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects a FrameLayout with this id among the inflated children; if none is found,
        // draggedView is null and tryCaptureView never accepts a view.
        draggedView = (FrameLayout) findViewById(R.id.fl_native_banner_drag);
    }
}
