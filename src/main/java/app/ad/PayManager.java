/*
 * Drives in-app subscription billing: init builds the billing connection, whose setup callback
 * marks billing ready and queries details for the four subscription SKUs, which come back through
 * SubscribeSkuListener into handleSkuDetails. Purchase and purchase-query callbacks filter
 * purchases to known SKUs, hand them to SubscriptionManager, which records the subscribed state in
 * PayConfig, and then notify registered PayListeners. getSubscriptionItems combines the loaded SKU
 * details with the server-driven period list and recommended SKU from PayConfig to build the shown
 * items, and SubscriptionLifeCallback stores that server config.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.util.BillingSupport;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.billing.BillingManager;
import com.google.billing.BillingConfigProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅管理，需要开启项目配置才能正常使用
 */
public class PayManager implements BillingManager.BillingUpdatesListener {
    public static final String TAG = "PayManager";
    /**
     * Created lazily in getInstance; volatile so the double-checked lock there does not hand out a
     * partly built object.
     */
    private volatile static PayManager instance = null;
    /**
     * Stays null when billing is unsupported or init has not run; every method that uses it checks
     * for null and then does nothing.
     */
    private BillingManager billingClient;

    /**
     * 提供可用的 sku 列表
     */
    private BillingConfigProvider purchaseHandler;

    /**
     * 拿到的商品信息，sku 和周期等
     */
    private final List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * 是否获取到商品
     */
    private boolean skuLoaded;

    /**
     * 支付状态的监听者
     */
    private List<PayListener> listeners = new ArrayList<>();

    /**
     * 设置次字段，才允许开展部分有付费的逻辑操作
     */
    private boolean billingReady = false;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
    }

    public void addListener(PayListener listener) {
        // Duplicates are ignored, so a listener registered twice is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PayListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 订阅功能是否可用
     * 如果启动未完成，或者开关未打开则不可用
     */
    public boolean isNoAdsActive() {
        return billingReady && PayConfig.isNoAdsEnabled();
    }

    /**
     * Returns quietly when billing is unsupported, leaving the client null; the null-context check
     * runs only after that, so it cannot fire on such devices.
     */
    public void init(Context context) {
        if (!BillingSupport.isAvailable()) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        purchaseHandler = new BillingKeyProvider();
        billingClient = new BillingManager(context, this, purchaseHandler);
    }

    @Override
    public void onBillingClientSetupFinished() {
        Logger.info(TAG, "onBillingClientSetupFinished");
        // Readiness is set before the SKU query, so isNoAdsActive already holds while details
        // load; results reach handleSkuDetails through SubscribeSkuListener.
        billingReady = true;
        // 获取当前所有月订阅的套餐的详细信息
        getInstance().querySkuDetails(BillingClient.SkuType.SUBS, SubscriptionManager.getInstance().getAllSkuIds(), new SubscribeSkuListener());
    }

    @Override
    public void onBillingClientSetupError() {
        Logger.info(TAG, "onBillingClientSetupError");
        billingReady = false;
        // 0 is BillingResponse.OK, so with a null list this stores an empty purchase set, clearing
        // any saved subscription, and tells listeners the user is not VIP.
        onQueryPurchasesFinished(0, null);
    }

    @Override
    public void onConsumeFinished(String productId, int state) {
        Logger.info(TAG, "onBillingClientSetupFinished token " + productId + " result " + state);
    }

    @Override
    public void onPurchasesFinished(int responseCode, List<Purchase> purchaseList) {
        Logger.info(TAG, "onPurchasesFinished code " + responseCode + " list " + purchaseList);
        // On success the purchase state update runs first, so listeners get onVipStatusChanged
        // before onPurchaseResult(true).
        if (responseCode == BillingClient.BillingResponse.OK) {
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.subscribe_success), Toast.LENGTH_SHORT).show();
            // 更新用户状态
            onQueryPurchasesFinished(responseCode, purchaseList);
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            //用户取消
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.subscribe_failure), Toast.LENGTH_SHORT).show();
        } else {
            // 其余状态处理
            Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.subscribe_failure), Toast.LENGTH_SHORT).show();
        }
        //通知观察者
        for (PayListener listener : listeners) {
            // Every listener hears the outcome, with cancellation and other errors both reported
            // as false.
            listener.onPurchaseResult(responseCode == BillingClient.BillingResponse.OK);
        }
    }

    @Override
    public void onQueryPurchasesFinished(int responseCode, List<Purchase> purchaseList) {
        Logger.info(TAG, "onQueryPurchasesFinished " + purchaseList);
        // Non-OK results change nothing and keep the previous subscribed state.
        if (responseCode == BillingClient.BillingResponse.OK) {
            List<Purchase> purchaseList1 = new ArrayList<>();
            if (purchaseList != null && !purchaseList.isEmpty()) {
                for (Purchase purchase : purchaseList) {
                    // 只保留已知 sku 的订阅
                    if (purchaseHandler.getProductSkus().contains(purchase.getSku())) {
                        purchaseList1.add(purchase);
                    }
                }
                // The filtered list, possibly empty, goes to SubscriptionManager, which records
                // only its first sku; an empty list marks the user unsubscribed.
                SubscriptionManager.getInstance().onPurchasesUpdated(purchaseList1);
            } else {
                SubscriptionManager.getInstance().onPurchasesUpdated(purchaseList1);
            }
            //通知观察者
            for (PayListener listener : listeners) {
                listener.onVipStatusChanged(isVipPurchased());
            }
        }
    }

    /**
     * 拉起购买
     */
    public void launchPurchaseFlow(Activity activity, String oldSku, String newSku) {
        if (billingClient != null) {
            billingClient.initiatePurchaseFlow(activity, oldSku, newSku);
        }
    }

    public void disconnect() {
        if (billingClient != null) {
            billingClient.destroy();
        }
    }

    /**
     * 客户端连接正常时查询已购买的商品
     */
    public void queryPurchases() {
        // Queries only while the client reports an OK connection code.
        if (billingClient != null && billingClient.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            billingClient.queryPurchases();
        }
    }

    /**
     * 获取订阅的商品信息，例如包月，包年，周期，sku等等
     */
    public void querySkuDetails(String skuType, List<String> skuIdList, SkuDetailsResponseListener listener) {
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(skuType, skuIdList, listener);
        }
    }

    /**
     * 是否已经开通订阅
     */
    public boolean isVipPurchased() {
        // Reflects SubscriptionManager's cached flag, which is restored from the saved sku at
        // startup and refreshed by purchase results, not a live billing call.
        boolean isConnected = SubscriptionManager.getInstance().isConnected();
        Logger.info(TAG, "isVipPurchased " + isConnected);
        return isConnected;
    }

    /**
     * Stores the server's subscription config in PayConfig: enabled switch, recommended period,
     * free-trial cap and the periods to show.
     */
    public static class SubscriptionLifeCallback implements ApiModule {

        public static final String TYPE_NAME = "getSubscriptionLife";

        @Override
        public String getModuleName() {
            return TYPE_NAME;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean isSuccess, JSONObject resultData) {
            // optInt returns 0 for a missing errno, so a response without it is treated as
            // success; the method returns true whatever the outcome.
            if (isSuccess && resultData != null && 0 == resultData.optInt("errno")) {
                JSONObject data = resultData.optJSONObject("data");
                // Missing fields fall back to opt defaults: is_open false turns the feature off,
                // an empty service_life stores an empty recommended sku, and a missing limit
                // stores 0.
                if (data != null && data.length() > 0) {
                    // 开关状态
                    PayConfig.setNoAdsEnabled(data.optBoolean("is_open"));
                    // 设置推荐的产品
                    PayConfig.setRecommendSku(data.optString("service_life"));
                    // 免费试用的最大次数，服务器传什么用什么
                    PayConfig.setFreeTrialMaxCount(data.optInt("upper_limit_times"));
                    // 展示周期列表
                    JSONArray listShow = data.optJSONArray("list_show");
                    if (listShow != null) {
                        String[] strings = new String[listShow.length()];
                        try {
                            for (int index = 0; index < listShow.length(); index++) {
                                // getString turns non-string entries such as numbers into text, so
                                // [1,3] is stored as "1,3".
                                strings[index] = listShow.getString(index);
                            }
                        } catch (JSONException e) {
                            ErrorLogger.logException(e);
                        }
                        PayConfig.setShowIdList(strings);
                    }
                }
            }
            return true;
        }
    }

    public boolean isSkuLoaded() {
        return skuLoaded;
    }

    public void handleSkuDetails(List<SkuDetails> list) {
        // A null or empty result is ignored, keeping the earlier details and skuLoaded unchanged.
        if (list != null && !list.isEmpty()) {
            synchronized (skuDetailsList) {
                skuDetailsList.clear();
                // The whole list is replaced under the lock, and getSubscriptionItems reads under
                // the same lock, so it never sees a half-filled list.
                skuDetailsList.addAll(list);
                skuLoaded = true;
            }
            Logger.info(TAG, "onQuerySkuFinished");
            for (PayListener listener : listeners) {
                listener.onSkuLoaded();
            }
        }
    }

    /**
     * 获取订阅列表信息，按服务器返回的顺序排列，推荐的套餐放在最后
     */
    public List<SkuInfo> getSubscriptionItems() {
        List<SkuInfo> list = new ArrayList<>();
        // Order follows the stored period list; for example "1,3,6,12" with the six-month sku
        // recommended yields one, three and twelve months, then six months appended at the end.
        String[] freePeriods = PayConfig.getShowIdList();
        if (freePeriods != null) {
            for (String p : freePeriods) {
                String sku = SubscriptionManager.getInstance().getSkuByMonths(p);
                // Unmapped and non-numeric periods give null or empty here and are skipped, as are
                // SKUs whose details were not loaded.
                if (!TextUtils.isEmpty(sku)) {
                    synchronized (skuDetailsList) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            // sku 相同且不是 recommend
                            if (TextUtils.equals(skuDetails.getSku(), sku)
                                    && !TextUtils.equals(sku, PayConfig.getRecommendSku())) {
                                list.add(new SkuInfo(skuDetails));
                                break;
                            }
                        }
                    }
                }
            }
        }

        String recommendSku = PayConfig.getRecommendSku();
        // The recommended item is added only if it is one of the four known SKUs and its details
        // were loaded; otherwise the list has no recommended entry.
        if (SubscriptionManager.getInstance().getAllSkuIds().contains(recommendSku)) {
            synchronized (skuDetailsList) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (TextUtils.equals(skuDetails.getSku(), recommendSku)) {
                        list.add(new SkuInfo(skuDetails));
                        break;
                    }
                }
            }
        }

        return list;
    }

    public interface PayListener {
        /**
         * sku 获取成功
         */
        void onSkuLoaded();

        /**
         * 支付结果回调
         */
        void onPurchaseResult(boolean isSuccess);

        /**
         * 会员状态改变
         */
        void onVipStatusChanged(boolean isVip);
    }
}
