/*
 * Receives VIP SKU detail responses and only logs the response code and list, keeping no state.
 */
package app.ad;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class VipSkuListener implements SkuDetailsResponseListener {
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        Logger.info("VipSkuDetailsResponseListener", "onSkuDetailsResponse code " + responseCode + " list " + skuDetailsList);
    }
}
