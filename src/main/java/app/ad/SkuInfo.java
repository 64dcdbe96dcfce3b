/*
 * Turns a Play Billing SkuDetails into the text fields shown on a subscription page. The
 * constructor first parses the subscription period into a month count and periodText, then uses
 * that count to compute a per-month price string, and finally picks a title and price description
 * from string resources. The recommended SKU is flagged as a trial offer instead. periodText is
 * set during parsing and read when the title is formatted, so parsing must run first.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.Rainy.vs.R;
import com.android.billingclient.api.SkuDetails;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * skuDetails 简单包装，方便订阅活动页的内容展示
 */
public class SkuInfo {
    public String skuType;
    public String sku;
    public int periodMonths;
    public boolean isFreeTrial;
    public boolean isTrialOffer;
    /**
     * 标题，一月订阅，六月订阅，连续包年等等
     */
    public String title;
    /**
     * 价格文案
     */
    public String priceText;
    /**
     * 价格描述，例如 $1 / 月
     */
    public String priceDescription;
    /**
     * 周期的月数文案，例如 1，3，6，12
     */
    public String periodText;

    /**
     * These are the characters kept when pulling the count out of a period string; it includes the
     * dot.
     */
    public final static String DIGITS = "0123456789.";

    public SkuInfo() {
    }

    /**
     * Rejects null input and needs ContextHolder to already hold a context for resource lookups.
     */
    public SkuInfo(SkuDetails skuDetails) {
        if (skuDetails == null) {
            throw new IllegalArgumentException("skuDetails is null");
        }
        Context context = com.ludashi.framework.utils.ContextHolder.getContext();
        skuType = skuDetails.getType();
        sku = skuDetails.getSku();
        // 解析
        periodMonths = parsePeriodMonths(skuDetails);
        // 解析月订阅价格
        priceText = formatMonthlyPrice(skuDetails, periodMonths);
        // 判断是否是免费试用
        if (TextUtils.equals(sku, PayConfig.getRecommendSku())) {
            isFreeTrial = true;
            isTrialOffer = true;
            title = context.getString(R.string.three_day_free_trial);
        } else {
            // 如果是普通的订阅
            if (periodMonths == 1) {
                title = context.getString(R.string.one_month);
            } else {
                // Here periodText is the month count set by parsePeriodMonths, e.g. "12" for P1Y.
                title = String.format(context.getString(R.string.other_months), periodText);
            }
            // 计算价格 $1 / 月
            priceDescription = String.format("%1$s / %2$s", priceText,
                    periodMonths == 0 ?
                            String.format(context.getString(R.string.other_months), periodText)
                            : context.getString(R.string.unit_month));
        }
    }

    /**
     * 解析订阅周期的信息
     * 所有周期必须是 P1Y P10M 格式
     */
    private int parsePeriodMonths(SkuDetails skuDetails) {
        String period = skuDetails.getSubscriptionPeriod();
        if (period == null) {
            // 没有订阅周期
            periodText = period;
            return 0;
        }
        char[] chars = period.toCharArray();
        StringBuilder number = new StringBuilder();
        // The unit is the last character, so "P1Y" gives "Y".
        String unit = period.substring(period.length() - 1);
        for (char c : chars) {
            if (DIGITS.indexOf(c) != -1) {
                number.append(c);
            }
        }
        try {
            periodText = number.toString();
            // "P3M" returns 3 with periodText "3"; "P1Y" returns 12 with periodText "12". Other
            // units such as W or D, or no digits, throw and are caught below.
            int count = Integer.valueOf(periodText);
            if (TextUtils.equals(unit, "M")) {
                return count;
            } else if (TextUtils.equals(unit, "Y")) {
                periodText = "" + (count * 12);
                return count * 12;
            }
            throw new NumberFormatException("can not calculate period, do not match pattern P3M, P1Y");
        } catch (NumberFormatException e) {
            ErrorLogger.logException(e);
        }
        // On failure the raw period string becomes periodText and the month count is 0.
        periodText = period;
        return 0;
    }

    /**
     * 计算并格式化每月的价格
     */
    private String formatMonthlyPrice(SkuDetails skuDetails, int periodMonths) {
        BigDecimal price = BigDecimal.valueOf(skuDetails.getPriceAmountMicros());
        BigDecimal million = BigDecimal.valueOf(1000000L);
        // A count of 0 is treated as one month, so the full price is shown. Rounding happens
        // twice, e.g. 59,990,000 micros gives 59.99, which over 12 months gives 5.00.
        BigDecimal months = BigDecimal.valueOf(periodMonths == 0 ? 1 : periodMonths);
        BigDecimal finalPrice = price.divide(million, 2, RoundingMode.HALF_UP)
                .divide(months, 2, RoundingMode.HALF_UP);
        // Uses the default locale's currency layout but the SKU's own currency code.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(skuDetails.getPriceCurrencyCode()));
        return format.format(finalPrice.doubleValue());
    }

}
