/*
 * Grid whose items the user can drag to reorder them, or drop onto areas at the top of the screen
 * to remove them or make a shortcut. A touch down on an item records it and captures a scaled
 * bitmap of its first child. A later startDrag posts the long-press runnable, which hides the item
 * and floats the bitmap in its own window. While dragging, onTouchEvent moves the image, swaps
 * adapter items when the finger crosses another cell, animates the shifted cells and auto-scrolls
 * near the edges. The adapter must implement DragGridAdapter, and most drag steps call
 * DragMoveListener without a null check, so a listener must be set before dragging.
 */
package com.Rainy.vs.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.DeviceRegion;
import com.ludashi.framework.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import app.ad.ErrorLogger;

public class DragGridView extends GridView {

    public static final String TAG = DragGridView.class.getSimpleName();
    /**
     * Pixels scrolled per auto-scroll tick; ticks repeat every 25 ms while the finger stays past
     * an edge.
     */
    private static final int SCROLL_STEP = 20;

    /**
     * 是否正在拖动
     */
    private boolean isDragging = false;
    /**
     * These fields copy the values given to the GridView setters, because onMeasure works out its
     * own column count from them. They have no initializers, so values stored while the GridView
     * constructor applies XML attributes survive.
     */
    private int columnWidth;
    /**
     * Has no initializer, so a true value set by setNumColumns during the GridView constructor is
     * kept; otherwise the constructor falls back to AUTO_FIT.
     */
    private boolean numColumnsSet;
    private int numColumns;
    private int horizontalSpacing;
    /**
     * Adapter position under the first touch. dragPosition starts equal to it and then follows the
     * item each time it is swapped.
     */
    private int downPosition;
    private int dragPosition;
    private View dragItemView = null;
    private View dragView = null;

    /**
     * 拖拽时自动滚动的上下边沿
     */
    private int topEdge;
    /**
     * Set on each touch down to 1/5 and 4/5 of the grid height. For example, a 1000 px tall grid
     * scrolls up while the finger is above y=200 and down while it is below y=800.
     */
    private int bottomEdge;
    /**
     * Cleared while a reorder animation runs, so no second swap starts partway through.
     */
    private boolean swapEnabled = true;
    private Bitmap dragBitmap;
    /**
     * Enlargement of the floating image; 1.2 makes a 100 px item show as 120 px.
     */
    private float dragScale = 1.2f;
    private Vibrator vibrator; //震动器对象
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    private ImageView dragImageView;
    private FrameLayout dragContainer;
    /**
     * Distance from the finger to the floating window's top-left corner. It is fixed when the drag
     * view is shown, so the image keeps its place relative to the finger.
     */
    private int dragOffsetX; //  拖拽view和点击点之间的offset
    private int dragOffsetY;
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    /**
     * DragGrid中的adapter
     */
    private DragGridAdapter dragAdapter;

    private DragMoveListener dragMoveListener;

    /**
     * Bound to the looper of the thread that builds the view. Both runnables are posted here and
     * cancelled on touch up or cancel.
     */
    private Handler handler = new Handler();

    // 用于实现长按拖拽的Runnable
    private Runnable longPressRunnable = new Runnable() {

        // Runs 10 ms after startDrag unless cancelled first. It stops parents from intercepting
        // further touches and sets isDragging so onTouchEvent takes over. It then hides the
        // pressed item and floats its bitmap at the down point. It relies on the dragItemView and
        // dragBitmap set by the latest ACTION_DOWN.
        @Override
        public void run() {
            requestDisallowInterceptTouchEvent(true);
            isDragging = true;
            vibrator.vibrate(30);
            dragItemView.setVisibility(View.INVISIBLE);
            if (dragMoveListener != null) {
                dragMoveListener.onDragStart();
            }
            // 显示拖拽view
            showDragView(dragBitmap, downX, downY);
        }
    };

    // 自动滚动的Runnable
    private Runnable autoScrollRunnable = new Runnable() {

        // Ends whenever the first or the last item is visible. Otherwise it scrolls 20 px and
        // re-posts itself every 25 ms while moveY is past an edge. Between the edges it scrolls by
        // 0 and stops.
        @Override
        public void run() {
            // 当移动到最前或者最后时，停止滚动
            if (getFirstVisiblePosition() == 0
                    || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(autoScrollRunnable);
                return;
            }
            // 达到滚动的条件
            int scrollBy = 0;
            if (moveY > bottomEdge) {
                scrollBy = SCROLL_STEP;
                handler.postDelayed(autoScrollRunnable, 25);
            } else if (moveY < topEdge) {
                scrollBy = -SCROLL_STEP;
                handler.postDelayed(autoScrollRunnable, 25);
            } else {
                handler.removeCallbacks(autoScrollRunnable);
            }

            smoothScrollBy(scrollBy, 10);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The system-service lookups are skipped in the layout editor so the view can render
        // there.
        if (!isInEditMode()) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // If the GridView constructor set no column count from XML, AUTO_FIT is assumed and
        // onMeasure computes one.
        if (!numColumnsSet) {
            numColumns = AUTO_FIT;
        }
    }

    public void setDragMoveListener(DragMoveListener dragMoveListener) {
        this.dragMoveListener = dragMoveListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (!isInEditMode()) {
            // Any other adapter type throws, except in the layout editor, because the drag steps
            // call dragAdapter without checking it.
            if (adapter instanceof DragGridAdapter) {
                dragAdapter = (DragGridAdapter) adapter;
            } else {
                throw new IllegalStateException("the adapter must be implements DragGridAdapter");
            }
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        numColumnsSet = true;
        this.numColumns = numColumns;
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        this.columnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * With AUTO_FIT and a known column width, fits as many columns as possible, counting the
     * spacing between them. Example: 700 px wide minus 20 px padding on each side leaves 660 px.
     * Column width 200 gives 3 columns, and 3*200+2*20=640 fits. With 40 px spacing, 680 does not
     * fit and the count drops to 2. The result is stored only in the field, which animateReorder
     * uses to find row wraps. Because the field then stops being AUTO_FIT, the count is computed
     * only on the first measure.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (numColumns == AUTO_FIT) {
            // 如果多列，且包含子元素
            if (columnWidth > 0) {
                // 获取可用空间：总空间-左右padding
                int widthSize = MeasureSpec.getSize(widthSpec);
                widthSize = Math.max(widthSize - getPaddingLeft() - getPaddingRight(), 0);
                int columnCount = widthSize / columnWidth;
                if (columnCount > 0) {
                    boolean canDisplay = false;
                    // Stops once the columns fit or only one column is left.
                    do {
                        int totalWidth = columnWidth * columnCount + horizontalSpacing * (columnCount - 1);
                        if (totalWidth > widthSize) {
                            columnCount--;
                        } else {
                            canDisplay = true;
                        }
                    } while (!canDisplay && columnCount != 1);
                } else {
                    columnCount = 1;
                }
                numColumns = columnCount;
            } else {
                numColumns = 2;
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 按下时记录位置并生成拖拽镜像，移出子视图或抬起时取消长按拖拽
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Touches outside every item skip the drag setup and go straight to normal
                // dispatch.
                dragPosition = pointToPosition(downX, downY);
                downPosition = dragPosition;
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(event);
                }
                // The child index is the adapter position minus the first visible position,
                // because the grid holds views only for visible rows.
                dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
                // Each item must be a ViewGroup; its first child is the view that gets captured
                // and floated.
                dragView = ((ViewGroup) dragItemView).getChildAt(0);

                int[] viewLocation = new int[2];
                dragView.getLocationOnScreen(viewLocation);

                // 获取自动滚动的上下边沿
                topEdge = getHeight() / 5;
                bottomEdge = getHeight() * 4 / 5;

                // The drawing cache yields a bitmap of the child, which is scaled by dragScale
                // into dragBitmap and then freed. This happens on every down on an item, whether
                // or not a drag follows.
                dragView.setDrawingCacheEnabled(true);
                Bitmap originalBitmap = dragView.getDrawingCache();
                dragBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (originalBitmap.getWidth() * dragScale),
                        (int) (originalBitmap.getHeight() * dragScale), true);
                dragView.destroyDrawingCache();
                break;

            case MotionEvent.ACTION_MOVE:
                // 如果手指移出了按下的子视图，则停止长按的检测
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Leaving the pressed item before the long-press runnable fires cancels the drag
                // start. Once the drag has begun, this check has no further effect.
                if (!isPointInView(dragItemView, x, y)) {
                    // 停止长按的检测
                    handler.removeCallbacks(longPressRunnable);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指抬起，停止长按的检测
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Must follow an ACTION_DOWN on an item, since the runnable uses the views captured there. The
     * drag starts only if the finger neither lifts nor leaves the item within 10 ms.
     */
    public void startDrag() {
        handler.postDelayed(longPressRunnable, 10);
    }

    /**
     * Compares grid-relative touch coordinates with the child's bounds inside the grid. Points on
     * an edge count as inside, and a null view counts as outside.
     */
    private boolean isPointInView(View v, int x, int y) {
        boolean isInView = false;
        if (v != null) {
            int left = v.getLeft();
            int top = v.getTop();
            if (x < left || x > left + v.getWidth() || y < top || y > v.getHeight() + top) {
                isInView = false;
            } else {
                isInView = true;
            }
        }
        return isInView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a drag is active, every event is consumed here, so the grid neither scrolls nor
        // clicks under the finger.
        if (isDragging && dragImageView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    updateDragPosition(moveX, moveY, (int) ev.getRawY());
                    break;

                case MotionEvent.ACTION_UP:
                    drop((int) ev.getX(), (int) ev.getY(), (int) ev.getRawY());
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // 手势被系统取消：不删除，只把拖拽的子视图放回
                    dragAdapter.setHiddenPosition(-1);
                    removeDragView();
                    if (dragMoveListener != null) {
                        dragMoveListener.onDragEnd();
                    }
                    isDragging = false;
                    break;

                default:
                    break;
            }
            return true;

        }
        return super.onTouchEvent(ev);
    }

    /***
     * 显示拖拽的View
     *
     * @param bitmap
     * @param x       拖拽的x坐标
     * @param y       拖拽的y坐标
     */
    private void showDragView(Bitmap bitmap, int x, int y) {
        // Places the window so the enlarged image is centred on the item: it moves up and left by
        // half the extra size. Example: a 100 px square item at screen (300, 500) with scale 1.2
        // has 10 px extra, so the window goes to (290, 490). A touch at grid point (40, 60) gives
        // offsets 250 and 430.
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSLUCENT;//图片之外其他地方透明
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;

        int[] location = new int[2];
        dragView.getLocationOnScreen(location);

        int extraWidth = (int) (dragView.getWidth() / 2 * (dragScale - 1));
        int extraHeight = (int) (dragView.getHeight() / 2 * (dragScale - 1));
        dragOffsetX = location[0] - extraWidth - x;
        dragOffsetY = location[1] - extraHeight - y;
        dragParams.x = location[0] - extraWidth;
        dragParams.y = location[1] - extraHeight;

        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches pass through the image, so the grid keeps
        // receiving the move events.
        dragParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dragParams.alpha = 1.0f;

        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        dragContainer = new FrameLayout(getContext());
        dragContainer.addView(dragImageView);
        windowManager.addView(dragContainer, dragParams);
    }

    /***
     * 从界面上面移除拖拽镜像
     */
    private void removeDragView() {
        // Guarded on dragImageView, so drop, cancel and detach can all call it without removing
        // the window twice.
        if (dragImageView != null) {
            windowManager.removeView(dragContainer);
            dragContainer = null;
            dragImageView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any floating window left by an unfinished drag when the grid leaves its window.
        super.onDetachedFromWindow();
        removeDragView();
        if (dragMoveListener != null) {
            dragMoveListener.onDetached();
        }
    }

    /**
     * 更新拖拽View的位置
     *
     * @param rawY 点击位置距离整个窗口距离
     */
    private void updateDragPosition(int moveX, int moveY, int rawY) {
        // Adds the grid-relative finger position to the offsets from showDragView, so the image
        // keeps its start-of-drag distance from the finger.
        dragParams.x = dragOffsetX + moveX;
        dragParams.y = dragOffsetY + moveY;

        windowManager.updateViewLayout(dragContainer, dragParams);

        swapIfNeeded(moveX, moveY);

        // Removing before posting keeps only one auto-scroll runnable queued, however many move
        // events arrive.
        handler.removeCallbacks(autoScrollRunnable);
        handler.post(autoScrollRunnable);


        // Tests the floating window's top: the image counts as in the top areas when its y plus 50
        // is above getDeleteViewBottom. The screen half then picks the area. The left half is the
        // shortcut area and the right half the delete area, mirrored when
        // DeviceRegion.languageCode is ar. Both enter callbacks, and both leave callbacks, fire on
        // every move.
        if (dragParams.y + 50 < getDeleteViewBottom()) {
            String language = DeviceRegion.languageCode;
            boolean isRtlLang = TextUtils.equals(language, "ar");
            boolean isLeft = moveX < ScreenUtils.getScreenWidth(getContext()) / 2;
            if (isRtlLang && !isLeft || (!isRtlLang && isLeft)) {
                dragMoveListener.onShortcutAreaEnter();
                dragMoveListener.onDeleteAreaLeave();
            } else {
                dragMoveListener.onDeleteAreaEnter();
                dragMoveListener.onShortcutAreaLeave();
            }
        } else {
            dragMoveListener.onShortcutAreaLeave();
            dragMoveListener.onDeleteAreaLeave();
        }
    }

    /**
     * 交换子视图的位置
     */
    private void swapIfNeeded(int x, int y) {
        // Swaps only onto a real position that differs from the current one and is not fixed. No
        // swap happens while an earlier reorder animation is running.
        final int pos = pointToPosition(x, y);
        if (pos != dragPosition && pos != AdapterView.INVALID_POSITION && !dragMoveListener.isFixedPosition(pos)) {
            if (swapEnabled) {

                dragMoveListener.onItemMoved(dragPosition, pos);

                // The adapter moves the item and hides its new slot, so the cell under the finger
                // stays blank while its image floats.
                dragAdapter.reorderItems(dragPosition, pos);
                dragAdapter.setHiddenPosition(pos);
                final int oldPosition = dragPosition;
                dragPosition = pos;

                // The animation waits for the next pre-draw, once the grid has laid out the
                // reordered views. The listener removes itself, so it runs only once.
                final ViewTreeObserver observer = getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        observer.removeOnPreDrawListener(this);
                        animateReorder(oldPosition, pos);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 创建移动动画
     */
    private AnimatorSet createTranslateAnimator(View target,
                                                float startX, float endX, float startY, float endY) {
        ObjectAnimator translateX = ObjectAnimator.ofFloat(target, "translationX", startX, endX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(target, "translationY", startY, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateX, translateY);
        return animatorSet;
    }

    /**
     * 位置交换后子视图的移动动画
     */
    private void animateReorder(int oldPosition, int newPosition) {
        // Each view between the old and new positions has already moved one slot, so it is
        // animated from its former place back to zero translation. Moving forward, views come in
        // from one cell to the right; a view that wrapped to a row's end starts one row lower and
        // numColumns-1 cells left. Example with 4 columns, moving from 1 to 5: positions 1, 2 and
        // 4 slide in from the right, and 3 starts one row down, three cells left.
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                // If any of these views is off screen, the whole animation is skipped and the
                // views simply appear in their new slots.
                if (view == null) {
                    return;
                }
                if ((pos + 1) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, -view.getWidth() * (numColumns - 1), 0,
                            view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, view.getWidth(), 0, 0, 0));
                }
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    return;
                }
                if ((pos + numColumns) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, view.getWidth() * (numColumns - 1), 0,
                            -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, -view.getWidth(), 0, 0, 0));
                }
            }
        }
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(300);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Swaps are blocked for the 300 ms the animation runs and allowed again when it ends.
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                swapEnabled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                swapEnabled = true;
            }
        });
        resultSet.start();
    }

    /**
     * 拖拽释放
     */
    private void drop(int moveX, int moveY, int rawY) {
        // Shows the dragged cell again and ends the drag. It then checks the same top areas as
        // updateDragPosition, using the window position from the last move. The shortcut half
        // reports a shortcut drop; the other half reports the item removed and then removes it
        // from the adapter. A drop below the areas leaves the item where reordering put it.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        dragAdapter.setHiddenPosition(-1);
        removeDragView();
        if (dragMoveListener != null) {
            dragMoveListener.onDragEnd();
        }
        if (dragParams.y + 50 < getDeleteViewBottom()) {
            String language = DeviceRegion.languageCode;
            boolean isRtlLang = TextUtils.equals(language, "ar");
            boolean isLeft = moveX < ScreenUtils.getScreenWidth(getContext()) / 2;
            if (isRtlLang && !isLeft || (!isRtlLang && isLeft)) {
                dragMoveListener.onShortcutDrop(dragPosition);
            } else {
                dragMoveListener.onItemRemoved(dragPosition);
                dragAdapter.removeItem(dragPosition);
            }
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resourceId = Integer.parseInt(field.get(dimen).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return statusBarHeight;
    }

    /**
     * 拖拽删除区域的底部高度，用于判定是否可以删除
     */
    private int getDeleteViewBottom() {
        // Boundary below which the delete and shortcut areas end: 30 plus ScreenUtils.dpToPx of
        // 55.
        return 30 + ScreenUtils.dpToPx(SuperBoostApplication.getInstance(), 55.0F);
    }

    /**
     * 向Adapter提供的接口
     */
    public interface DragGridAdapter {

        /**
         * 拖拽调换位置
         *
         * @param fromPos
         * @param toPos
         */
        void reorderItems(int fromPos, int toPos);

        /**
         * 拖拽过程中,对应位置的子视图不显示
         *
         * @param position
         */
        void setHiddenPosition(int position);


        /**
         * 删除位置
         *
         * @param position
         */
        void removeItem(int position);
    }

    /**
     * isFixedPosition is asked for each swap candidate, and onItemMoved fires before the adapter
     * reorders. onItemRemoved fires before the adapter removes the item.
     */
    public interface DragMoveListener {

        /**
         * 拖拽开始
         */
        void onDragStart();

        /**
         * @return true 表示该位置不参与交换
         */
        boolean isFixedPosition(int position);

        /**
         * 移动触发回调
         *
         * @param oldPosition 移动前子视图位置
         * @param newPosition 移动到子视图位置
         */
        void onItemMoved(int oldPosition, int newPosition);

        /**
         * Fires on every move outside the delete half, including moves over the shortcut half.
         */
        void onDeleteAreaLeave();

        /**
         * @param position 子视图位置
         */
        void onShortcutDrop(int position);

        /**
         * @param position 子视图位置
         */
        void onItemRemoved(int position);

        /**
         * Fires on every move over the delete half, not only on first entry.
         */
        void onDeleteAreaEnter();

        /**
         * Fires on every move over the shortcut half, not only on first entry.
         */
        void onShortcutAreaEnter();

        /**
         * 拖拽结束
         */
        void onDragEnd();

        /**
         * Fires on every move outside the shortcut half, including moves over the delete half.
         */
        void onShortcutAreaLeave();

        /**
         * 当从窗口中移除时回调
         */
        void onDetached();
    }
}
