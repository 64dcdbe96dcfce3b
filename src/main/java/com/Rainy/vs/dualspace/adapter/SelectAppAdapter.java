/*
 * Backs a grid of apps with checkboxes and caps the selection at nine. getView reuses rows through
 * SelectAppHolder. Each bind shows a model's name, checked state and icon, and sets a click
 * listener that toggles the box, writes model.checked, updates selectedCount and tells the
 * SelectionListener. selectedCount changes only through these clicks; setApps and binding do not
 * recompute it from the models.
 */
package com.Rainy.vs.dualspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Rainy.vs.R;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.ludashi.framework.utils.ContextHolder;

import java.util.List;

public class SelectAppAdapter extends BaseAdapter {

    private final Context context;
    /**
     * While true, clicks on items do nothing at all: no toggle, no count change, no callback.
     */
    public boolean selectionLocked;
    /**
     * Running count that is raised or lowered on each click and clamped at 0; setApps does not
     * reset it.
     */
    public int selectedCount = 0;
    SelectionListener listener;
    List<AppItemModel> apps;

    public SelectAppAdapter(Context context, List<AppItemModel> apps) {
        this.apps = apps;
        this.context = context;
    }

    public void setApps(List<AppItemModel> apps) {
        // Keeps the caller's list rather than a copy, so clicks write checked straight into the
        // caller's models.
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectAppHolder holder;
        if (convertView == null) {
            // Inflated without a parent and given a holder as its tag, which the else branch reads
            // back when a row is recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_select_app,
                    null);
            holder = new SelectAppHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectAppHolder) convertView.getTag();
        }
        // Rebinding also replaces the click listener, so a recycled row acts on the model now at
        // this position.
        holder.bindItem(apps.get(position));
        return convertView;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean checked, int selectedCount, int size);
    }

    class SelectAppHolder {
        public View itemView;
        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBox;

        private SelectAppHolder(View view) {
            this.itemView = view;
            nameView = (TextView) view.findViewById(R.id.tv_app_name);
            iconView = (ImageView) view.findViewById(R.id.img_app_icon);
            checkBox = (CheckBox) view.findViewById(R.id.ck_select_app);
        }

        void bindItem(final AppItemModel model) {
            nameView.setText(model.getName());
            checkBox.setChecked(model.checked);
            iconView.setImageDrawable(model.getLogoDrawable());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectionLocked) {
                        // The limit applies only to adding: at 9 selected, tapping an unchecked
                        // app shows the toast and returns, while tapping a checked one still
                        // unchecks it and drops the count to 8.
                        if (selectedCount >= 9 && !checkBox.isChecked()) {
                            Toast.makeText(ContextHolder.get(),
                                    ContextHolder.get().getString(R.string.clone_app_limit),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        checkBox.toggle();
                        // The model is updated from the box after the toggle, so a later rebind
                        // shows the same state.
                        model.checked = checkBox.isChecked();
                        selectedCount = model.checked ? selectedCount + 1 : selectedCount - 1;
                        // Stops the count from going below zero if more items are unchecked than
                        // were counted as checked.
                        selectedCount = selectedCount < 0 ? 0 : selectedCount;
                        if (listener != null) {
                            // Passes the new state, the updated count and the total number of
                            // apps, for example true, 3, 20.
                            listener.onSelectionChanged(checkBox.isChecked(), selectedCount,
                                    apps.size());
                        }

                    }
                }
            });
        }
    }
}
