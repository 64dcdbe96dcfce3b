package com.Rainy.vs.dualspace.custom;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * Set the current page.
     */
    public void setCurrentItem(int item);

    public void scrollToPage(ViewPager viewPager, int page);
}
