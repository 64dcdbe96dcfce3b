/*
 * Splits a flat list of app items into pages of columns × rows for a pager, with each page a
 * DragGridView backed by an AppGridAdapter. setApps copies the list, empties the page cache and
 * notifies. getItemPosition returns POSITION_NONE, so the pager rebuilds every page, and
 * instantiateItem either reuses a cached grid by swapping in its slice or inflates and wires a new
 * one. Listeners must be set before pages are created, because only newly inflated grids receive
 * them.
 */
package com.Rainy.vs.dualspace.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.Rainy.vs.R;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.Rainy.vs.ui.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LauncherPagerAdapter extends PagerAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "LauncherPagerAdapter";
    /**
     * Cache keyed by page index. destroyItem only detaches a view, so an entry stays here and is
     * reused until setApps clears the map.
     */
    public HashMap<Integer, DragGridView> pageViews;
    private Context context;
    private int columns = 3;
    private int rows = 3;
    /**
     * The adapter's own list; setApps copies the caller's items into it rather than keeping the
     * caller's list.
     */
    private ArrayList<AppItemModel> apps = new ArrayList<AppItemModel>();
    private DragGridView.DragMoveListener dragMoveListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private LayoutInflater inflater;

    public LauncherPagerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pageViews = new HashMap<Integer, DragGridView>();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDragMoveListener(DragGridView.DragMoveListener dragListener) {
        this.dragMoveListener = dragListener;
    }

    public void setApps(List<AppItemModel> apps) {
        pageViews.clear();
        this.apps.clear();
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    public int getPageSize() {
        // With the defaults of 3 columns and 3 rows this is 9 items per page.
        return columns * rows;
    }

    public void setColumns(int columns) {
        // Neither notifies nor clears cached pages, so the new width only affects the next
        // getCount and instantiateItem calls.
        this.columns = columns;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if (apps == null || apps.size() == 0) {
            return 0;
        } else {
            // Rounds up so that a partial last page still counts; for example, 10 apps at 9 per
            // page gives ceil(1.11) = 2 pages.
            return (int) Math.ceil(apps.size() * 1.0 / (columns * rows));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-instantiate every page after notifyDataSetChanged, which is
        // how cached grids get their new slices.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        DragGridView layout = null;
        int appsCount = apps.size();
        int startIndex = position * getPageSize();
        // End is capped at the list size; with 10 apps, page 0 covers 0..9, and page 1 starts at
        // 9, has only 1 left and ends at 10.
        int endIndex = appsCount - startIndex > getPageSize() ? startIndex + getPageSize() : appsCount;
        // subList returns a view backed by apps, not a copy, and that view is what each page
        // adapter receives.
        List<AppItemModel> subList = apps.subList(startIndex, endIndex);

        if (pageViews.containsKey(position)) {

            layout = pageViews.get(position);
            ((AppGridAdapter) layout.getAdapter()).replaceApps(subList);


        } else {

            layout = (DragGridView) inflater.inflate(R.layout.grid_view_folder, null);

            // Cached before it is wired, so a later call for the same position takes the reuse
            // branch.
            pageViews.put(position, layout);

            layout.setId(position);
            AppGridAdapter pageAdapter = new AppGridAdapter(context, subList);
            layout.setAdapter(pageAdapter);
            // The page adapter itself handles long clicks, while plain clicks and drag moves go to
            // the listeners held by this class.
            layout.setOnItemLongClickListener(pageAdapter);
            layout.setOnItemClickListener(itemClickListener);
            layout.setDragMoveListener(dragMoveListener);
        }

        container.addView(layout);
        return layout;
    }
}
