package com.google.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 对 BillingClient 的封装：连接、查询商品和已购、拉起购买，结果通过 BillingUpdatesListener 回调
 */
public class BillingManager implements PurchasesUpdatedListener {
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private BillingClient billingClient;
    private boolean isServiceConnected;
    private final BillingUpdatesListener updatesListener;
    private final BillingConfigProvider configProvider;
    private final List<Purchase> purchases = new ArrayList<>();
    private int billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onBillingClientSetupError();

        void onConsumeFinished(String productId, int state);

        void onPurchasesFinished(int responseCode, List<Purchase> purchaseList);

        void onQueryPurchasesFinished(int responseCode, List<Purchase> purchaseList);
    }

    public BillingManager(Context context, BillingUpdatesListener updatesListener, BillingConfigProvider configProvider) {
        this.updatesListener = updatesListener;
        this.configProvider = configProvider;
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                BillingManager.this.updatesListener.onBillingClientSetupFinished();
                queryPurchases();
            }
        });
    }

    /**
     * 购买流程的结果
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchaseList) {
        if (responseCode == BillingClient.BillingResponse.OK && purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                handlePurchase(purchase);
            }
            updatesListener.onPurchasesFinished(responseCode, new ArrayList<>(purchases));
        } else {
            updatesListener.onPurchasesFinished(responseCode, purchaseList);
        }
    }

    /**
     * 拉起购买
     */
    public void initiatePurchaseFlow(final Activity activity, final String skuId, final String billingType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(skuId)
                        .setType(billingType)
                        .build();
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    public void destroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            isServiceConnected = false;
        }
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(itemType)
                        .build();
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    /**
     * 查询已购买的商品和订阅
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> list = new ArrayList<>();
                if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                    list.addAll(result.getPurchasesList());
                    Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (subsResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                        list.addAll(subsResult.getPurchasesList());
                    }
                }
                onQueryPurchasesFinished(result.getResponseCode(), list);
            }
        });
    }

    private void onQueryPurchasesFinished(int responseCode, List<Purchase> purchaseList) {
        if (responseCode != BillingClient.BillingResponse.OK) {
            updatesListener.onQueryPurchasesFinished(responseCode, null);
            return;
        }
        purchases.clear();
        for (Purchase purchase : purchaseList) {
            handlePurchase(purchase);
        }
        updatesListener.onQueryPurchasesFinished(responseCode, new ArrayList<>(purchases));
    }

    /**
     * 只记下本应用在售的 sku
     */
    private void handlePurchase(Purchase purchase) {
        if (configProvider.getProductSkus().contains(purchase.getSku())
                || configProvider.getSubscriptionSkus().contains(purchase.getSku())) {
            purchases.add(purchase);
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                billingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    updatesListener.onBillingClientSetupError();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }
}
