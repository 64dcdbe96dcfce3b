/*
 * Callback contract for purchase updates, plus a connection-state query.
 */
package app.ad;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(List<Purchase> purchases);
    boolean isConnected();
}
