/*
 * Supplies the billing configuration: an empty subscription SKU list, product SKUs taken from
 * SubscriptionManager.skuByMonths, and a public key string concatenated from several fragments and
 * cached after the first build.
 */
package app.ad;

import android.text.TextUtils;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.google.billing.BillingConfigProvider;

import java.util.ArrayList;
import java.util.List;

public class BillingKeyProvider implements BillingConfigProvider {

    private static final String BILLING_KEY
            = "stICHZN5ak+3KxX095GMr0nMuO+o5gC1qx2zR4Ig0QM8Uj9Gqnubu3wlMb4Zmd9VD5zb02T1HJX223pSD4SoVVTrW5Fznlv/u6ohvLy0m";
    private String keyCache;

    @Override
    public List<String> getSubscriptionSkus() {
        return new ArrayList<String>();
    }

    @Override
    public List<String> getProductSkus() {
        List<String> skuList = new ArrayList<>();
        // Values are copied in the map's index order, so the list follows skuByMonths' iteration
        // order; an empty map yields an empty list.
        for (int i = 0; i < SubscriptionManager.skuByMonths.size(); i++) {
            skuList.add(SubscriptionManager.skuByMonths.valueAt(i));
        }
        return skuList;
    }

    @Override public String getPublicKey() {
        // The key is built lazily on first call; because the check is isEmpty, an empty build
        // result would be rebuilt on every call.
        if (TextUtils.isEmpty(keyCache)) {
            keyCache = buildPublicKey();
        }
        return keyCache;
    }

    private String buildPublicKey() {
        StringBuffer publicKey = new StringBuffer();
        // Order matters: head, then the app_key resource, then BILLING_KEY, then the middle
        // fragment; swapping any append changes the resulting key.
        publicKey.append(getKeyHead())
                .append(getAppKey())
                .append(getKeyTail())
                .append(getKeyMiddle());

        return publicKey.toString();
    }

    private String getKeyHead() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsB09CxHEljDTrjd2vpwErAvVKgG7ShRlWED0V79e0WA5bSr08dbWrecqsTdt";
    }

    private String getAppKey() {
        // Reads application resources, so the application instance must exist before getPublicKey
        // is first called.
        return SuperBoostApplication.getInstance().getResources().getString(R.string.app_key);
    }

    private String getKeyTail() {
        return BILLING_KEY;
    }

    private StringBuffer getKeyMiddle() {
        // The int from getKeyVersion is appended as its decimal text ahead of the literal.
        return new StringBuffer().append(getKeyVersion()).append("0mWpu7q9jV3TS9Mlrh3EVgIGJqx+McTK8x6pHrzAzMWeCBH/iJFpUh0Ttzww9cnNgvNJwIDAQAB");
    }

    private int getKeyVersion() {
        return 4;
    }
}
