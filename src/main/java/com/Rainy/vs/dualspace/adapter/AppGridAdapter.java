/*
 * Grid adapter for a DragGridView of app items, one of which may be an add symbol. It copies the
 * given list into its own ArrayList and binds each cell through an AppItemHolder stored in the
 * view's tag. Dragging works through several calls: a long press on a non-add item starts the
 * drag, setHiddenPosition makes the dragged cell invisible, reorderItems moves the item within the
 * list and removeItem deletes it. All these methods share the one list, so every position refers
 * to its current order.
 */
package com.Rainy.vs.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Rainy.vs.R;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.Rainy.vs.ui.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppGridAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener, DragGridView.DragGridAdapter {

    /**
     * -1 means no cell is hidden; getView draws the cell at this position invisible.
     */
    public int selectedPosition = -1;// 选中的位置
    private Context context;
    /**
     * The adapter's own copy, so later changes to the caller's list do not reach it.
     */
    private ArrayList<AppItemModel> apps = new ArrayList<AppItemModel>();

    public AppGridAdapter(Context context, List<AppItemModel> apps) {
        super();
        this.context = context;
        this.apps.addAll(apps);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid itself.
     */
    public void replaceApps(List<AppItemModel> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_device_rcmd_gird_item, null);
            holder = new AppItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        // Holders are reused, so bindItem resets every field it may have changed on an earlier
        // item.
        holder.bindItem(position);

        if (position == selectedPosition) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Only newPosition is range-checked; oldPosition must already be a valid index.
        if (newPosition < apps.size() && newPosition >= 0) {
            AppItemModel temp = apps.get(oldPosition);
            // Adjacent swaps carry the item one step at a time; moving from 1 to 3 in [A,B,C,D]
            // swaps (1,2) then (2,3), giving [A,C,D,B], and the items in between shift back by
            // one.
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    // 执行交换
                    Collections.swap(apps, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(apps, i, i - 1);
                }
            }
            // After the swaps temp already sits at newPosition, so this set leaves the list
            // unchanged; when both positions are equal nothing moves.
            apps.set(newPosition, temp);
        }
    }

    /**
     * 设置选中的position,并更新ui
     */
    @Override
    public void setHiddenPosition(int position) {
        selectedPosition = position;
        // Refreshing makes getView redraw so the newly hidden cell turns invisible and the
        // previous one visible again.
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int index) {
        // Removes only when the index is below the size, then refreshes so the grid matches the
        // list.
        if (apps != null && index < apps.size()) {
            apps.remove(index);
            // 每次删除以后就必须刷新
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // An out-of-range position returns false, leaving the long press unconsumed.
        if (position < 0 || position >= apps.size()) {
            return false;
        }
        AppItemModel model = apps.get(position);
        // The add symbol cannot be dragged, so its long press is not consumed.
        if (model.isAddSymbol) {
            return false;
        } else {
            if (parent instanceof DragGridView) {
                ((DragGridView) parent).startDrag();
            }
            return true;
        }
    }

    private final class AppItemHolder {
        public View itemView;
        public ImageView iconView;
        public ImageView recommendView;
        public TextView nameView;

        public AppItemHolder(View view) {
            super();
            itemView = view;
            iconView = (ImageView) view.findViewById(R.id.iv_appicon);
            recommendView = (ImageView) view.findViewById(R.id.iv_recommend);
            nameView = (TextView) view.findViewById(R.id.tv_appname);
        }

        /**
         * 绑定数据
         *
         * @param position 位置
         */
        public void bindItem(int position) {
            AppItemModel app = apps.get(position);

            // The badge is hidden first and shown again only for a recommended item that is not
            // installed.
            recommendView.setVisibility(View.GONE);
            if (app.isAddSymbol) {
                // 添加按钮
                iconView.setImageResource(R.drawable.ic_add_folder);
                nameView.setVisibility(View.GONE);
                // 添加一个判断是否为‘+’的标志
                itemView.setTag(R.id.plus_sign_tag, true);
            } else {
                itemView.setTag(R.id.plus_sign_tag, false);
                iconView.setImageDrawable(app.getLogoDrawable());

                nameView.setText(app.getName());
                nameView.setVisibility(View.VISIBLE);

                // 显示推荐
                if (!app.installed && app.isRecommend) {
                    recommendView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
