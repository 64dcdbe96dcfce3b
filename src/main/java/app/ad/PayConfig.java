/*
 * Persists payment and ad-related settings in the "pay_config" preference store through static
 * getters and setters, each with a fallback used before anything is written. The subscription flow
 * and the server config write these values, and the subscription and pay managers read them back,
 * so they survive restarts. The show-id list is stored as one comma-joined string and split again
 * on read.
 */
package app.ad;

import android.text.TextUtils;

import com.Rainy.vs.util.pref.PrefHelper;

/**
 * 记录本地的一些配置
 */
public class PayConfig {

    private static final String PREFS_NAME = "pay_config";

    private static final String KEY_NO_ADS_SUBSCRIBED = "key_subscribe_not_ad";
    private static final String KEY_NO_ADS_RECOMMEND_SKU = "key_subscribe_not_ad_recommend";
    private static final String KEY_NO_ADS_ENABLED = "key_subscribe_not_ad_enable";
    private static final String KEY_SHOW_ID_LIST = "key_subscribe_show_id_list";
    private static final String KEY_CLOSE_ADS_COUNT = "key_close_ads_count";
    private static final String KEY_FREE_TRIAL_COUNT = "key_show_free_trial_count";
    private static final String KEY_FREE_TRIAL_MAX_COUNT = "key_show_free_trial_max_count";
    /**
     * Upper bound for the close-ads counter; increaseCloseAdsCount wraps back to 1 after reaching
     * it.
     */
    public static final int MAX_CLOSE_ADS_COUNT = 5;
    private static final String SIX_MONTH_SKU_ID = "id_subscription_no_ads_six_month";
    private static final String DEFAULT_SHOW_ID_LIST = "1,3,6,12";
    private static final int DEFAULT_FREE_TRIAL_MAX_COUNT = 500;

    /**
     * 记录购买后的sku
     */
    public static void setNoAdsSku(String sku) {
        PrefHelper.putString(KEY_NO_ADS_SUBSCRIBED, sku, PREFS_NAME);
    }

    public static String getNoAdsSku() {
        return PrefHelper.getString(KEY_NO_ADS_SUBSCRIBED, null, PREFS_NAME);
    }

    /**
     * 根据订阅周期设置推荐的 sku
     */
    public static void setRecommendSku(String life) {
        // life is a month count as text; for example "12" stores the one-year sku, while a
        // non-numeric value stores the empty string returned by getSkuByMonths.
        PrefHelper.putString(KEY_NO_ADS_RECOMMEND_SKU, SubscriptionManager.getInstance().getSkuByMonths(life), PREFS_NAME);
    }

    public static String getRecommendSku() {
        // Until a recommendation is saved, the six-month sku is the recommended one.
        return PrefHelper.getString(KEY_NO_ADS_RECOMMEND_SKU, SIX_MONTH_SKU_ID, PREFS_NAME);
    }

    /**
     * 去广告是否打开，直接读开关，如果未成功读取到，默认开关打开
     */
    public static void setNoAdsEnabled(boolean enabled) {
        PrefHelper.putBoolean(KEY_NO_ADS_ENABLED, enabled, PREFS_NAME);
    }

    public static boolean isNoAdsEnabled() {
        // Defaults to true, so the no-ads feature counts as enabled until the server config turns
        // it off.
        return PrefHelper.getBoolean(KEY_NO_ADS_ENABLED, true, PREFS_NAME);
    }

    public static void increaseCloseAdsCount() {
        int count = getCloseAdsCount();
        // The counter runs 1 to 5 and then wraps: at 5 it becomes 0 and the increment below stores
        // 1, giving 0,1,2,3,4,5,1.
        if (count >= MAX_CLOSE_ADS_COUNT) {
            count = 0;
        }
        PrefHelper.putInt(KEY_CLOSE_ADS_COUNT, ++count, PREFS_NAME);
    }

    public static void resetCloseAdsCount() {
        PrefHelper.putInt(KEY_CLOSE_ADS_COUNT, 0, PREFS_NAME);
    }

    public static int getCloseAdsCount() {
        return PrefHelper.getInt(KEY_CLOSE_ADS_COUNT, 0, PREFS_NAME);
    }

    public static void setFreeTrialCount(int count) {
        PrefHelper.putInt(KEY_FREE_TRIAL_COUNT, count, PREFS_NAME);
    }

    public static int getFreeTrialCount() {
        return PrefHelper.getInt(KEY_FREE_TRIAL_COUNT, 0, PREFS_NAME);
    }

    public static void setFreeTrialMaxCount(int maxCount) {
        PrefHelper.putInt(KEY_FREE_TRIAL_MAX_COUNT, maxCount, PREFS_NAME);
    }

    public static int getFreeTrialMaxCount() {
        // Falls back to 500 until a server value is saved.
        return PrefHelper.getInt(KEY_FREE_TRIAL_MAX_COUNT, DEFAULT_FREE_TRIAL_MAX_COUNT, PREFS_NAME);
    }

    public static void setShowIdList(String[] list) {
        // A null array leaves the stored list unchanged; an empty array stores an empty string,
        // which getShowIdList then reads back as null.
        if (list != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.length; i++) {
                buffer.append(list[i]);
                // Commas go only between items, so {"1","3"} becomes "1,3".
                if (i != list.length - 1) {
                    buffer.append(",");
                }
            }
            PrefHelper.putString(KEY_SHOW_ID_LIST, buffer.toString(), PREFS_NAME);
        }
    }

    public static String[] getShowIdList() {
        // An unset preference gives the default periods "1,3,6,12".
        String value = PrefHelper.getString(KEY_SHOW_ID_LIST, DEFAULT_SHOW_ID_LIST, PREFS_NAME);
        String[] results = null;
        if (!TextUtils.isEmpty(value)) {
            String[] list = value.split(",");
            if (list != null) {
                results = list;
            }
        }
        return results;
    }

}
