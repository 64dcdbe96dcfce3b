/*
 * One selectable SKU row. The constructor inflates R.layout.item_ad_purchase into this
 * LinearLayout and keeps its title, price, hot-flag and root views, and setData then styles those
 * views from a SkuInfo.
 */
package com.Rainy.vs.ui.subscription;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Rainy.vs.R;

import app.ad.SkuInfo;

public class SkuItemView extends LinearLayout {

    private Context context;
    private TextView titleView;
    private TextView priceView;
    private ImageView hotFlagView;
    private RelativeLayout rootLayout;

    public SkuItemView(Context context) {
        super(context);
        this.context = context;

        // Focusable and clickable, so the whole row receives the click listener set in
        // PurchaseVipActivity.
        setFocusable(true);
        setClickable(true);
        LayoutInflater.from(this.context).inflate(R.layout.item_ad_purchase, this, true);
        titleView = findViewById(R.id.tv_title);
        priceView = findViewById(R.id.tv_price_desc);
        hotFlagView = findViewById(R.id.iv_hot_flag);
        rootLayout = findViewById(R.id.layout_root);
    }

    /**
     * Each view set in one branch is also set in the other, so a row restyled from a free-trial
     * SKU to a paid one, or back, keeps no leftover state. A free-trial row shows the hot flag and
     * no price; a paid row shows its price description and no flag.
     */
    public void setData(SkuInfo sku) {
        titleView.setText(sku.title);
        if (sku.isFreeTrial) {
            rootLayout.setBackgroundResource(R.drawable.selector_recommend_sku_item_bg);
            hotFlagView.setVisibility(VISIBLE);
            hotFlagView.setImageResource(R.drawable.icon_vip_hot);
            priceView.setVisibility(GONE);
            titleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_vip_text, null));
        } else {
            rootLayout.setBackgroundResource(R.drawable.selector_sku_item_bg);
            priceView.setText(sku.priceDescription);
            priceView.setVisibility(VISIBLE);
            hotFlagView.setVisibility(GONE);
            titleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        }
    }
}
