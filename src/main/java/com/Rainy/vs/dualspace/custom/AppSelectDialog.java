/*
 * Shows a full-screen, bottom-anchored dialog with a grid of apps to pick and hands the picks to
 * an AppSelectCallback. setAppList fills the list the adapter shares and pre-checks the first
 * entry. show unlocks selection and writes the "selected of total" title, which the adapter's
 * selection callback then keeps current. OK locks selection and collects the checked apps, with
 * those needing a download placed last. It passes them to the callback and swaps the buttons for a
 * spinning progress tip; dismissing the dialog stops the spinner. setAppList belongs before show,
 * since show takes the total from the list size.
 */
package com.Rainy.vs.dualspace.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.dualspace.adapter.SelectAppAdapter;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.Rainy.vs.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import app.ad.AppDataCleaner;
import app.ad.InjectView;
import app.ad.ViewInjector;

public class AppSelectDialog extends Dialog {

    @InjectView(value = R.id.grid)
    GridView appGrid;
    private boolean cloning = false;
    private SelectAppAdapter appAdapter;
    /**
     * The same instance is handed to the adapter in setupViews and is only changed in place, so
     * the adapter and this dialog always read the same entries.
     */
    private List<AppItemModel> appList = new ArrayList<>();
    @InjectView(value = R.id.btn_ok)
    Button btnOK;
    @InjectView(value = R.id.btn_cancel)
    Button btnCancel;
    @InjectView(value = R.id.tv_title)
    TextView tvTitle;
    @InjectView(value = R.id.ll_clone_tips)
    View llCloneTips;
    @InjectView(value = R.id.tv_clone_tips)
    TextView tvCloneTips;
    @InjectView(value = R.id.iv_circle)
    ImageView ivCircle;

    public void setTipsText(String tipsText) {
        tvCloneTips.setText(tipsText);
    }

    @InjectView(value = R.id.ll_btn_group)
    View llBtnGroup;

    /**
     * Set from the list size in show and lowered by removeApps.
     */
    private int totalCount = 0;
    AppSelectCallback selectListener;

    public AppSelectDialog(Context context) {
        super(context, R.style.select_app_dialog);
        setupViews(context);
    }

    public AppSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupViews(context);
    }

    protected AppSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // The layout is set first so ViewInjector.inject has views to bind, and every following
        // line dereferences those injected fields.
        setContentView(R.layout.dialog_select_app);
        ViewInjector.inject(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT both ways lets the window span the screen, and the gravity keeps its
        // content at the bottom centre.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        appAdapter = new SelectAppAdapter(context, appList);
        appGrid.setAdapter(appAdapter);
        appAdapter.setListener(new SelectAppAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean selected, int selectedCount, int total) {
                tvTitle.setText(getContext().getString(R.string.add_app_to_shortcut, selectedCount, total));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the hand-off; show clears it again.
                appAdapter.selectionLocked = true;
                List<AppItemModel> normalApps = new ArrayList<>();
                List<AppItemModel> specialApps = new ArrayList<>();
                // Example: five apps with a, b and c checked, where only b needs a download, gives
                // normalApps [a, c] and specialApps [b], combined below as [a, c, b].
                for (AppItemModel app : appList) {
                    if (app.checked) {
                        if (AppDataCleaner.getInstance().needsDownload(app.getPackageName())) {
                            app.isNeedDown = true;
                            specialApps.add(app);
                        } else {
                            app.isNeedDown = false;
                            normalApps.add(app);
                        }
                    }
                }
                // 需要下载的应用加在后面
                normalApps.addAll(specialApps);
                // With nothing checked, OK simply closes the dialog.
                if (ListUtils.isListEmpty(normalApps)) {
                    AppSelectDialog.this.dismiss();
                } else {
                    tvCloneTips.setText(SuperBoostApplication.getInstance().getString(R.string.cloning_application));
                    if (!ListUtils.isListEmpty(normalApps)) {
                        removeApps(normalApps);
                        startSpinner();
                        llBtnGroup.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        setOnDismissListener(dismissListener);
    }

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopSpinner();
        }
    };

    private void showButtons() {
        llCloneTips.setVisibility(View.GONE);
        llBtnGroup.setVisibility(View.VISIBLE);
    }

    private void removeApps(List<AppItemModel> removeApps) {
        // Counts change and the callback runs only when a listener is registered. Example: 5 apps
        // with 3 handed off takes selectedCount from 3 to 0 and totalCount from 5 to 2. Without a
        // listener nothing is reported, yet the caller still starts the spinner.
        if (selectListener != null) {
            appAdapter.selectedCount = appAdapter.selectedCount - removeApps.size();
            totalCount = totalCount - removeApps.size();
            selectListener.onAppsSelected(removeApps);
        }
    }

    @Override
    public void show() {
        // totalCount is recomputed from the list on every show, which undoes the reduction made by
        // an earlier OK.
        super.show();
        appAdapter.selectionLocked = false;
        totalCount = appList == null ? 0 : appList.size();
        tvTitle.setText(getContext().getString(R.string.add_app_to_shortcut, appAdapter.selectedCount, totalCount));
    }

    public void setAppList(List<AppItemModel> appList) {
        // Clearing and refilling the entries keeps the adapter's reference valid, and later
        // additions or removals in the caller's list do not reach the grid.
        this.appList.clear();
        this.appList.addAll(appList);
        appAdapter.selectedCount = 0;
        showButtons();
        // A non-empty list always opens with its first app checked and selectedCount 1; an empty
        // one opens with 0.
        if (this.appList.size() > 0) {
            this.appList.get(0).checked = true;
            appAdapter.selectedCount = 1;
        }
        appAdapter.setApps(this.appList);
    }

    private void startSpinner() {
        llCloneTips.setVisibility(View.VISIBLE);
        // Pivots of 0.5 relative to self spin the image about its own centre, and the linear
        // interpolator keeps the speed constant at one full turn per 1000 ms, repeating until
        // cleared.
        Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        ivCircle.startAnimation(animation);
    }

    private void stopSpinner() {
        if (ivCircle != null) {
            ivCircle.clearAnimation();
        }
        if (llCloneTips != null) {
            llCloneTips.setVisibility(View.GONE);
        }
    }

    public void setSelectListener(AppSelectCallback selectListener) {
        this.selectListener = selectListener;
    }

    public boolean getCloning() {
        return cloning;
    }

    public void setCloning(boolean cloning) {
        this.cloning = cloning;
    }

    public interface AppSelectCallback {
        void onAppsSelected(List<AppItemModel> apps);
    }
}
