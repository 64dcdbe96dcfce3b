/*
 * Reacts to drag gestures on the paged app grid on behalf of MainActivity: it toggles fullscreen
 * and the delete bar around a drag, highlights drop targets, and turns drops into changes on the
 * shared VaPkgManager list. Every position the grid reports is page-relative, so each handler adds
 * the current page offset before touching the list. A shortcut drop may first install or reinstall
 * the app through AppDataCleaner and creates the shortcut only in that callback's success branch.
 */
package com.Rainy.vs;

import android.view.View;
import android.widget.Toast;

import com.Rainy.vs.dualspace.model.AppItemModel;
import com.Rainy.vs.ui.DragGridView;
import com.lody.virtual.client.core.VirtualCore;

import app.ad.AppDataCleaner;
import app.ad.StatisticsManager;
import app.ad.VaPkgManager;

/**
 * Every callback reaches into the activity's views, pager and adapter, so it assumes those are
 * already set up.
 */
class AppGridDragListener implements DragGridView.DragMoveListener {

    MainActivity activity;

    AppGridDragListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart() {
        activity.dragLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity.showDeleteBar();
    }

    @Override
    public void onDragEnd() {

        // Undoes onDragStart, then redraws the grid from the list, which a drop may have reordered
        // or shrunk.
        activity.dragLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.hideDeleteBar();
        activity.onListUpdated(VaPkgManager.getInstance().getShownApps());
    }

    @Override
    public void onDeleteAreaEnter() {
        activity.setDeleteIconFocus(true);
    }

    @Override
    public void onShortcutAreaEnter() {
        activity.setShortcutIconFocus(true);
    }

    @Override
    public void onDeleteAreaLeave() {
        activity.setDeleteIconFocus(false);
    }

    @Override
    public void onShortcutAreaLeave() {
        activity.setShortcutIconFocus(false);
    }

    @Override
    public void onItemRemoved(int position) {

        // position is relative to the current page
        position += activity.viewPager.getCurrentItem() * activity.pagerAdapter.getPageSize();
        AppItemModel item = VaPkgManager.getInstance().getItem(position);

        // The toast and the VirtualCore call need the item, but uninstallAt below runs whether or
        // not the lookup found one.
        if (item != null) {
            Toast.makeText(activity, String.format(activity.getString(R.string.app_deleted), item.getName())
                    , Toast.LENGTH_SHORT).show();
            VirtualCore.get().b(0,
                    item.getPackageName(),
                    null,
                    new PlainShortcutCallback());
        }
        VaPkgManager.getInstance().uninstallAt(position);
    }

    private void createShortcut(AppItemModel appItem) {
        VirtualCore.get().a(0, appItem.getPackageName(), null,
                new ScaledShortcutCallback());
        Toast.makeText(activity, activity.getString(R.string.create_short_cut_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShortcutDrop(int position) {
        position += activity.viewPager.getCurrentItem() * activity.pagerAdapter.getPageSize();
        final AppItemModel item = VaPkgManager.getInstance().getItem(position);
        if (item != null) {
            // Three cases follow: not in VirtualCore, so install fresh; known to both VirtualCore
            // and AppDataCleaner, so reinstall with true and show the updating status; known only
            // to VirtualCore, so go straight to the shortcut.
            if (VirtualCore.get().isAppInstalled(item.getPackageName())) {
                if(AppDataCleaner.getInstance().isInstalled(item.getPackageName())){
                    activity.onLaunchStart();
                    activity.showUpdatingStatus(item.getName());
                    AppDataCleaner.getInstance().install(item.getSourceDir(), true, new AppDataCleaner.Callback() {
                        @Override
                        public void onSuccess() {
                            activity.hideLoading();
                            StatisticsManager.getInstance().sendNormalStatistics("main_click", "app_item_update", false);
                            createShortcut(item);
                        }

                        @Override
                        public void onFailure() {
                            activity.hideLoading();
                            Toast.makeText(activity, String.format(activity.getString(R.string.app_install_failed), item.getName())
                                    , Toast.LENGTH_SHORT).show();
                        }
                    });

                }else{
                    createShortcut(item);
                }
            } else {
                activity.onLaunchStart();
                activity.showInstallingStatus(item.getName());
                AppDataCleaner.getInstance().install(item.getSourceDir(), false, new AppDataCleaner.Callback() {
                    @Override
                    public void onSuccess() {
                        StatisticsManager.getInstance().sendNormalStatistics("install_vapp", item.getPackageName(), false);
                        activity.hideLoading();
                        // The item is marked installed before resortApps so the resort sees its
                        // new state, and the shortcut is made only after a successful install.
                        item.installed = true;
                        VaPkgManager.getInstance().resortApps();
                        createShortcut(item);
                    }

                    @Override
                    public void onFailure() {
                        activity.hideLoading();
                        Toast.makeText(activity, String.format(activity.getString(R.string.app_install_failed), item.getName())
                                , Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Sent for every dropped item that was found, whichever branch ran and however its
            // callback ends.
            StatisticsManager.getInstance().sendNormalStatistics("create_shortcut", item.getPackageName(), false);
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

        // Both ends get the same page offset, so a move always stays on the current page.
        int currentItem = activity.viewPager.getCurrentItem();
        fromPosition += currentItem * activity.pagerAdapter.getPageSize();
        toPosition += currentItem * activity.pagerAdapter.getPageSize();
        VaPkgManager.getInstance().moveItem(fromPosition, toPosition);
    }

    @Override
    public boolean isFixedPosition(int position) {
        position += activity.viewPager.getCurrentItem() * activity.pagerAdapter.getPageSize();
        // Reports as fixed only the absolute positions that VaPkgManager treats as its add entry.
        return VaPkgManager.getInstance().isAddItem(position);
    }

    @Override
    public void onDetached() {

        // Restores the bars and delete area like onDragEnd but skips the list refresh.
        activity.dragLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.hideDeleteBar();
    }
}
