/*
 * Receives the SKU details queried when billing setup finishes and, on an OK response, passes them
 * to PayManager.handleSkuDetails; other responses are only logged.
 */
package app.ad;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * 订阅列表的 skuDetails 回来后监听记住结果
 */
public class SubscribeSkuListener implements SkuDetailsResponseListener {
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        Logger.info("SubscribeSkuDetailsResponseListener", "onSkuDetailsResponse code "+responseCode+" list "+skuDetailsList);
        if(responseCode == BillingClient.BillingResponse.OK){
            // An OK response with a null or empty list is dropped inside handleSkuDetails.
            PayManager.getInstance().handleSkuDetails(skuDetailsList);
        }
    }
}
