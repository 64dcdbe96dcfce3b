/*
 * Keeps the no-ads subscription state in a lazily created singleton: a fixed map from month counts
 * to the four subscription SKUs, and a subscribed flag restored from the sku saved in PayConfig.
 * PayManager uses the map to turn server period strings into SKUs and feeds filtered purchase
 * results into onPurchasesUpdated, which updates both the flag and the saved sku.
 */
package app.ad;

import android.text.TextUtils;
import android.util.SparseArray;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅管理
 */
public class SubscriptionManager implements PurchaseListener {
    //订阅套餐：包月，三个月，半年，一年
    public static final String SKU_ONE_MONTH = "id_subscription_no_ads_one_month";
    public static final String SKU_THREE_MONTH = "id_subscription_no_ads_three_month";
    public static final String SKU_SIX_MONTH = "id_subscription_no_ads_six_month";
    public static final String SKU_ONE_YEAR = "id_subscription_no_ads_one_year";
    public static final int MONTHS_1 = 1;
    public static final int MONTHS_3 = 3;
    public static final int MONTHS_6 = 6;
    public static final int MONTHS_12 = 12;
    /**
     * 月数到 sku 的映射
     */
    public static final SparseArray<String> skuByMonths = new SparseArray<>();

    static {
        skuByMonths.put(MONTHS_1, SKU_ONE_MONTH);
        skuByMonths.put(MONTHS_3, SKU_THREE_MONTH);
        skuByMonths.put(MONTHS_6, SKU_SIX_MONTH);
        skuByMonths.put(MONTHS_12, SKU_ONE_YEAR);
    }

    private boolean subscribed = false;
    private volatile static SubscriptionManager instance = null;

    private SubscriptionManager() {
        String sku = PayConfig.getNoAdsSku();
        // Subscribed only if the saved sku is one of the four; the empty string written on
        // unsubscribe matches none.
        for (int i = 0; i < skuByMonths.size(); i++) {
            if (TextUtils.equals(sku, skuByMonths.valueAt(i))) {
                subscribed = true;
                break;
            }
        }
    }

    public static SubscriptionManager getInstance() {
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取对应月份的 sku
     */
    public String getSkuByMonths(String monthStr) {
        try {
            int month = Integer.valueOf(monthStr);
            // Unmapped numbers such as "2" return null, while non-numeric or null input is logged
            // and returns the empty string.
            return skuByMonths.get(month);
        } catch (NumberFormatException e) {
            ErrorLogger.logException(e);
        }
        return "";
    }

    public List<String> getAllSkuIds() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < skuByMonths.size(); i++) {
            list.add(skuByMonths.valueAt(i));
        }
        return list;
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchaseList) {
        // Expects a non-null list, and PayManager always passes one; when several purchases exist,
        // only the first one's sku is saved.
        if (purchaseList.size() > 0) {
            // 有sku被订阅，取第一个
            subscribed = true;
            PayConfig.setNoAdsSku(purchaseList.get(0).getSku());
        } else {
            // 没有订阅
            subscribed = false;
            PayConfig.setNoAdsSku("");
        }
    }

    @Override
    public boolean isConnected() {
        return subscribed;
    }


}
