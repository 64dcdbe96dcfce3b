/*
 * Holds the VIP sku id, also as a one-element list, and a lazily created singleton that reports
 * its purchased flag through PurchaseListener; onPurchasesUpdated ignores the list it receives.
 */
package app.ad;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Vip 管理
 */
public class VipManager implements PurchaseListener {

    public static final String VIP_SKU = "id_vip_no_ads";

    public static final List<String> VIP_SKU_LIST = new ArrayList<>();

    private boolean vipPurchased = false;

    private VipManager() {
    }

    static {
        VIP_SKU_LIST.add(VIP_SKU);
    }

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private volatile static VipManager instance = null;

    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchaseList) {
    }

    @Override
    public boolean isConnected() {
        return vipPurchased;
    }
}
