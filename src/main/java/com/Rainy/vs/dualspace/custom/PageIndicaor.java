package com.Rainy.vs.dualspace.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的页面指示器，每页画一个指示项，当前页高亮
 */
public class PageIndicaor extends View implements PageIndicator {

    private ViewPager viewPager;
    private boolean indicatorEnabled = false;
    private Class<? extends IndicatorItem> indicatorClass = IndicatorItem.class;
    private IndicatorItem indicatorItem;
    private int pageCount = 0;
    private int currentPage = 0;

    public PageIndicaor(Context context) {
        super(context);
    }

    public PageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicaor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageIndicaor enableIndicator(boolean enable) {
        indicatorEnabled = enable;
        requestLayout();
        invalidate();
        return this;
    }

    public PageIndicaor setIndicatorClass(Class<? extends IndicatorItem> clazz) {
        indicatorClass = clazz;
        indicatorItem = null;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        refresh();
    }

    /**
     * 页数或当前页变化后重新读取 ViewPager 的状态
     */
    public void refresh() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            pageCount = viewPager.getAdapter().getCount();
            currentPage = viewPager.getCurrentItem();
        } else {
            pageCount = 0;
            currentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void scrollToPage(ViewPager viewPager, int page) {
        viewPager.setCurrentItem(page, true);
        currentPage = page;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private IndicatorItem getIndicatorItem() {
        if (indicatorItem == null) {
            try {
                indicatorItem = indicatorClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            indicatorItem.init(getContext());
        }
        return indicatorItem;
    }

    /**
     * 只有一页或未开启时不画
     */
    private int getShownCount() {
        return indicatorEnabled && pageCount > 1 ? pageCount : 0;
    }

    private int getContentWidth(IndicatorItem item, int count) {
        return count > 0 ? count * item.getWidth() + (count - 1) * item.getSpacing() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IndicatorItem item = getIndicatorItem();
        int width = getContentWidth(item, getShownCount()) + getPaddingLeft() + getPaddingRight();
        int height = item.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getShownCount();
        if (count == 0) {
            return;
        }
        IndicatorItem item = getIndicatorItem();
        int contentWidth = getContentWidth(item, count);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - item.getHeight()) / 2f;
        for (int i = 0; i < count; i++) {
            item.draw(canvas, left, top, i == currentPage);
            left += item.getWidth() + item.getSpacing();
        }
    }
}
