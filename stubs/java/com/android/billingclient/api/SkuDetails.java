// Stand-in for Google Play Billing 1.x (not served by any registry here): one product's details,
// parsed from the JSON form Play answers with (here: an entry of the catalogue file).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        parsedJson = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    public long getPriceAmountMicros() {
        return parsedJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return parsedJson.optString("price_currency_code");
    }

    /**
     * ISO 8601 period such as P1M or P1Y, null for a one-time product.
     */
    public String getSubscriptionPeriod() {
        return parsedJson.has("subscriptionPeriod") ? parsedJson.optString("subscriptionPeriod") : null;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
