// Stand-in for Google Play Billing 1.x (com.android.billingclient:billing, not served by any registry here).
// It answers unpaid: SKU details come from a catalogue file (system property "billing.skus.file",
// default stubs/billing/skus.json), queryPurchases answers none, a purchase flow answers USER_CANCELED.
// Only a test's own call to recordPurchaseForTest adds a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static final String CATALOGUE_PROPERTY = "billing.skus.file";
    public static final String DEFAULT_CATALOGUE = "stubs/billing/skus.json";

    /**
     * Purchases recorded by tests only, with their sku type.
     */
    private static final List<Purchase> recordedPurchases = new ArrayList<>();
    private static final List<String> recordedTypes = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        int code;
        final List<SkuDetails> result = new ArrayList<>();
        if (!ready) {
            code = BillingResponse.SERVICE_DISCONNECTED;
        } else {
            try {
                JSONArray catalogue = new JSONArray(readCatalogue());
                for (int i = 0; i < catalogue.length(); i++) {
                    SkuDetails details = new SkuDetails(catalogue.getJSONObject(i).toString());
                    if (params.getSkusList().contains(details.getSku())
                            && details.getType().equals(params.getSkuType())) {
                        result.add(details);
                    }
                }
                code = BillingResponse.OK;
            } catch (IOException | JSONException e) {
                code = BillingResponse.ERROR;
            }
        }
        final int responseCode = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, result);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (recordedPurchases) {
            for (int i = 0; i < recordedPurchases.size(); i++) {
                if (recordedTypes.get(i).equals(skuType)) {
                    list.add(recordedPurchases.get(i));
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    /**
     * No payment can be made here: the flow always answers USER_CANCELED.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = ready ? BillingResponse.USER_CANCELED : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(code, null);
            }
        });
        return ready ? BillingResponse.OK : code;
    }

    /**
     * Test-only: records a purchase of sku (of type skuType) that queryPurchases then reports.
     * Nothing in the app calls this.
     */
    public static Purchase recordPurchaseForTest(String skuType, String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "test-order-" + sku);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", "test-token-" + sku);
            json.put("autoRenewing", SkuType.SUBS.equals(skuType));
            Purchase purchase = new Purchase(json.toString(), "");
            synchronized (recordedPurchases) {
                recordedPurchases.add(purchase);
                recordedTypes.add(skuType);
            }
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Test-only: forgets the purchases recorded by recordPurchaseForTest.
     */
    public static void clearPurchasesForTest() {
        synchronized (recordedPurchases) {
            recordedPurchases.clear();
            recordedTypes.clear();
        }
    }

    private static String readCatalogue() throws IOException {
        File file = new File(System.getProperty(CATALOGUE_PROPERTY, DEFAULT_CATALOGUE));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
