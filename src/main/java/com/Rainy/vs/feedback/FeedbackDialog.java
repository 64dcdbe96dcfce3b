/*
 * Shows a full-width, cancelable dialog at the bottom of the screen that pages the mail apps
 * supplied by FeedbackManager through a ViewPager with an indicator. All setup runs inside the
 * constructor: window feature, layout, view injection, window sizing, then page binding. A tapped
 * item is passed to whichever AppSelectListener is registered when the tap happens, so the
 * listener may be set after construction.
 */
package com.Rainy.vs.feedback;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.Rainy.vs.R;
import com.Rainy.vs.dualspace.custom.IndicatorItem;
import com.Rainy.vs.dualspace.custom.PageIndicaor;

import app.ad.InjectView;
import app.ad.ViewInjector;

public class FeedbackDialog extends Dialog {
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    @InjectView(R.id.indicator)
    PageIndicaor indicator;
    private FeedbackPagerAdapter pagerAdapter;
    private AppSelectListener itemListener;

    public interface AppSelectListener {
        void onAppSelected(FeedbackApp app);
    }

    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initDialog();
    }

    /**
     * Replaces any previous listener. Passing null makes taps do nothing.
     */
    public void setItemListener(AppSelectListener listener) {
        if (itemListener != null) {
            itemListener = null;
        }
        itemListener = listener;
    }

    private void initDialog() {
        // Android requires window features to be requested before setContentView, or it throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        ViewInjector.inject(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
        // A transparent window background removes the default dialog frame, leaving only the
        // layout's own drawing.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        bindPages();
    }

    private void bindPages() {
        // The adapter is built once. Its click handler reads itemListener on every tap instead of
        // capturing it.
        if (null == pagerAdapter) {
            pagerAdapter = new FeedbackPagerAdapter(getContext());
            pagerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taken from the clicked list's own adapter, so the item comes from the page
                    // that was tapped.
                    FeedbackApp item = (FeedbackApp) parent.getAdapter().getItem(position);
                    if (itemListener != null) {
                        itemListener.onAppSelected(item);
                    }
                }
            });
        }
        viewPager.setAdapter(pagerAdapter);
        indicator.enableIndicator(true).setIndicatorClass(IndicatorItem.class).setViewPager(viewPager);
        // The items are loaded after the pager and indicator are wired, and refresh then runs
        // against the loaded list.
        pagerAdapter.setItems(FeedbackManager.getInstance().getMailApps());
        indicator.refresh();
    }
}
