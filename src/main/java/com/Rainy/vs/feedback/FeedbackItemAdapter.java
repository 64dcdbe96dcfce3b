/*
 * Adapts one page's slice of the mail-app list for a grid cell. The constructor copies only that
 * page's items, and getView binds each app's label and icon through a reused view holder.
 */
package com.Rainy.vs.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Rainy.vs.R;
import com.ludashi.framework.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理邮件应用列表
 */
public class FeedbackItemAdapter extends BaseAdapter {
    private List<FeedbackApp> items;
    private LayoutInflater inflater;

    public FeedbackItemAdapter(List<FeedbackApp> items, int page) {
        this.items = new ArrayList<>();
        // The slice is [page × PAGE_SIZE, start + PAGE_SIZE), cut off at the list end. With 9
        // apps, page 1 holds indices 4 to 7 and page 2 holds only index 8.
        int start = page * FeedbackPagerAdapter.PAGE_SIZE;
        int end = start + FeedbackPagerAdapter.PAGE_SIZE;
        for (int i = start; i < items.size() && i < end; i++) {
            this.items.add(items.get(i));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final FeedbackApp item = items.get(position);
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. The inflater is created
        // lazily from the parent's context.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.getContext());
            }

            convertView = inflater.inflate(R.layout.item_mail_feedback, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.label);
        holder.iconView.setImageDrawable(item.icon);

        // Padding is set in both branches so that a recycled view never keeps padding from an
        // earlier highlighted item.
        if (DeviceUtils.needsIconPadding() && item.isHighlighted) {
            holder.iconView.setPadding(12, 12, 12, 12);
        } else {
            holder.iconView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    //邮箱应用的名字和icon
    class ViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
