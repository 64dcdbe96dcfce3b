/*
 * Lists purchasable subscription SKUs as clickable rows and starts the billing flow for the row
 * tapped, or hides the list when the user already holds VIP. onCreate chooses between those two
 * states. SKUs are read from PayManager at once when already loaded, or after a
 * SubscribeSkuListener callback finds them loaded. Each row's view tag holds its index into
 * skuList, which onClick uses to find the SkuInfo to buy. PayManager's purchase and VIP callbacks
 * switch the page to the subscribed layout, and the listener is registered from onCreate until
 * onDestroy.
 */
package com.Rainy.vs.ui.subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Rainy.vs.R;
import com.Rainy.vs.base.BaseActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ludashi.framework.utils.DisplayUtils;

import java.util.List;

import app.ad.PayManager;
import app.ad.SkuInfo;
import app.ad.SubscribeSkuListener;
import app.ad.SubscriptionManager;
import app.ad.StatisticsManager;

public class PurchaseVipActivity extends BaseActivity implements View.OnClickListener, PayManager.PayListener {

    private LinearLayout skuLayout;
    private ImageView iconView;
    private List<SkuInfo> skuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_vip);
        skuLayout = findViewById(R.id.layout_sku);
        iconView = findViewById(R.id.iv_icon);
        PayManager.getInstance().addListener(this);

        if (PayManager.getInstance().isVipPurchased()) {
            adjustForSubscribed();
        } else {
            loadSkus();
        }
    }

    /**
     * Both paths end in populateSkus; on the query path this happens only if the callback finds
     * the SKUs loaded, and otherwise the list stays empty.
     */
    private void loadSkus() {
        if (PayManager.getInstance().isSkuLoaded()) {
            populateSkus();
        } else {
            PayManager.getInstance().querySkuDetails(BillingClient.SkuType.SUBS,
                    SubscriptionManager.getInstance().getAllSkuIds(),
                    new SkuDetailsCallback()
            );
        }
    }

    /**
     * Hides the SKU rows and moves the icon down 80 dp. The icon's existing params are cast to
     * RelativeLayout params, and fresh wrap-content params are made only when none are set.
     */
    private void adjustForSubscribed() {
        skuLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        params.topMargin = DisplayUtils.dpToPx(this, 80);
        iconView.setLayoutParams(params);
    }

    private void populateSkus() {
        // This guard makes repeated calls harmless: a second call, for example from the callback
        // after a direct populate, would otherwise add every row twice.
        if (skuLayout.getChildCount() > 0) {
            return;
        }
        skuList = PayManager.getInstance().getSubscriptionItems();

        // The loop index becomes the row's tag, so skuList must not be reassigned while the rows
        // exist, or taps would pick the wrong item.
        for (int i = 0; i < skuList.size(); i++) {
            SkuInfo skuItem = skuList.get(i);
            SkuItemView skuView = new SkuItemView(this);
            skuView.setTag(i);
            skuView.setData(skuItem);
            skuView.setOnClickListener(this);
            skuLayout.addView(skuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private class SkuDetailsCallback extends SubscribeSkuListener {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            // The superclass handles the response first; rows are built only if PayManager then
            // reports the SKUs as loaded.
            super.onSkuDetailsResponse(responseCode, skuDetailsList);
            if (PayManager.getInstance().isSkuLoaded()) {
                populateSkus();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are re-queried each time the page returns to the foreground, including the
        // first resume after onCreate.
        PayManager.getInstance().queryPurchases();
    }

    @Override
    public void onClick(View v) {

        // Other views are ignored. The tag is the row position set in populateSkus; for example,
        // the third row carries 2 and maps to skuList.get(2).
        if (v instanceof SkuItemView) {
            int itemIndex = (int) v.getTag();
            SkuInfo skuItem = skuList.get(itemIndex);
            purchaseSku(skuItem);
        }
    }

    private void purchaseSku(SkuInfo sku) {
        if (sku == null) {
            return;
        }
        // The click is recorded before billing starts, so it is counted even if the purchase flow
        // fails.
        trackSkuClick(sku);
        PayManager.getInstance().launchPurchaseFlow(this, sku.sku, sku.skuType);
    }

    private void trackSkuClick(SkuInfo sku) {
        String event = "";
        // Free-trial SKUs send one event whatever their id. Other ids map to a duration event, and
        // an id not listed in the switch leaves the event empty, so nothing is sent.
        if (sku.isFreeTrial) {
            event = "click_subscribe_free_trial";
        } else {
            switch (sku.sku) {
                case "id_vip_no_ads":
                    event = "click_subscribe_life_time";
                    break;
                case "id_subscription_no_ads_one_month":
                    event = "click_subscribe_one_month";
                    break;
                case "id_subscription_no_ads_three_month":
                    event = "click_subscribe_three_month";
                    break;
                case "id_subscription_no_ads_six_month":
                    event = "click_subscribe_six_month";
                    break;
                case "id_subscription_no_ads_one_year":
                    event = "click_subscribe_one_year";
                    break;
            }
        }
        if (!TextUtils.isEmpty(event)) {
            StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS", event, false);
        }
    }

    /**
     * Its public View-parameter signature is the one Android needs for an android:onClick layout
     * handler; it acts like the system back button.
     */
    public void clickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onPurchaseResult(boolean success) {
        if (success) {
            StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS",
                    "page_subscribe_success",
                    false
            );
            // Success switches straight to the subscribed layout, and the page stays open.
            adjustForSubscribed();
        } else {
            StatisticsManager.getInstance().sendNormalStatistics("REMOVE_ADS",
                    "page_subscribe_failure",
                    false
            );
        }
    }

    @Override
    public void onVipStatusChanged(boolean active) {
        // A false status is ignored, so losing VIP while the page is open does not bring the rows
        // back.
        if (active) {
            adjustForSubscribed();
        }
    }

    @Override
    public void onSkuLoaded() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removal pairs with addListener in onCreate.
        PayManager.getInstance().removeListener(this);
    }
}
