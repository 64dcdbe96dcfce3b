package com.google.billing;

import java.util.List;

/**
 * 提供计费配置：可售的 sku 列表和校验用的公钥
 */
public interface BillingConfigProvider {
    /**
     * 订阅类 sku
     */
    List<String> getSubscriptionSkus();

    /**
     * 商品 sku
     */
    List<String> getProductSkus();

    /**
     * Play 后台的应用公钥
     */
    String getPublicKey();
}
