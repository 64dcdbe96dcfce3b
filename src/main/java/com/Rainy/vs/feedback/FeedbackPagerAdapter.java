/*
 * Shows the mail-app list in a ViewPager as pages of PAGE_SIZE apps, each page a prebuilt GridView
 * backed by a FeedbackItemAdapter slice. setItems copies the list, rebuilds every page and
 * notifies the pager. The item click listener must be set before setItems, because buildPages
 * copies the current listener into each grid.
 */
package com.Rainy.vs.feedback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.Rainy.vs.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends PagerAdapter {
    private List<GridView> pages;
    private ArrayList<FeedbackApp> items = new ArrayList<>();
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    public static final int PAGE_SIZE = 4;
    public static final int NUM_COLUMNS = 4;

    public FeedbackPagerAdapter(Context context) {
        this.pages = new ArrayList<>();
        this.context = context;
    }

    /**
     * 设置列表项
     */
    public void setItems(List<FeedbackApp> apps) {
        items.clear();
        items.addAll(apps);
        buildPages();
        notifyDataSetChanged();
    }

    private void buildPages() {
        pages.clear();
        // Rounds up. For example, 9 apps give 9 / 4 + 1 = 3 pages, 8 apps give 2, and 0 apps give
        // 0.
        int pageCount = items.size() % PAGE_SIZE == 0 ? items.size() / PAGE_SIZE : items.size() / PAGE_SIZE + 1;
        for (int i = 0; i < pageCount; i++) {
            GridView page = (GridView) LayoutInflater.from(context).inflate(R.layout.feedback_grid_view, null);
            FeedbackItemAdapter adapter = new FeedbackItemAdapter(items, i);
            page.setNumColumns(NUM_COLUMNS);
            // The listener is read now, so calling setOnItemClickListener later does not reach
            // pages that are already built.
            page.setOnItemClickListener(itemClickListener);
            page.setSelector(context.getResources().getDrawable(R.drawable.feedback_item_selector));
            page.setAdapter(adapter);
            pages.add(page);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-instantiate every page after
        // notifyDataSetChanged, because the page views are replaced.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view itself is added and returned as the page key, which is why
        // isViewFromObject compares by identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
