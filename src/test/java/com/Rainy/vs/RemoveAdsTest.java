package com.Rainy.vs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Rainy.vs.ui.subscription.PurchaseVipActivity;
import com.android.billingclient.api.BillingClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ad.PayManager;
import app.ad.SubscriptionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remove-ads icon opens PurchaseVipActivity; the billing stand-in never takes a payment. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	private static void installPlayStore() throws Exception {
		TestHost.installPlayStore();
		assertTrue(TestHost.waitFor(() -> PayManager.getInstance().isNoAdsActive() && PayManager.getInstance().isSkuLoaded()));
	}

	@Test
	public void removeAdsListsSkusAndStaysUnpaid() throws Exception {
		TestHost.grantStorage();
		installPlayStore();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View icon = main.findViewById(R.id.iv_remove_ads);
		assertEquals(View.VISIBLE, icon.getVisibility());
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		icon.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PurchaseVipActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<PurchaseVipActivity> vip = Robolectric.buildActivity(PurchaseVipActivity.class, next).setup();
		ViewGroup skus = vip.get().findViewById(R.id.layout_sku);
		// 推荐的六个月套餐放在最后, 标为免费试用, 不显示价格
		String[][] shown = {{"1 Month", "$2.99 / Month"}, {"3 Months", "$2.33 / Month"}, {"12 Months", "$1.67 / Month"},
				{"3-Day Free Trial", null}};
		assertEquals(shown.length, skus.getChildCount());
		for (int i = 0; i < shown.length; i++) {
			View item = skus.getChildAt(i);
			TextView price = item.findViewById(R.id.tv_price_desc);
			assertEquals(shown[i][0], ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(shown[i][1] == null ? View.GONE : View.VISIBLE, price.getVisibility());
			assertEquals(shown[i][1] == null ? View.VISIBLE : View.GONE, item.findViewById(R.id.iv_hot_flag).getVisibility());
			if (shown[i][1] != null) {
				assertEquals(shown[i][1], price.getText().toString());
			}
		}
		skus.getChildAt(0).performClick();
		assertTrue(TestHost.waitFor(() -> "Subscription failed".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(PayManager.getInstance().isVipPurchased());
		// 不在售的商品不算会员
		BillingClient.recordPurchaseForTest(BillingClient.SkuType.INAPP, "id_vip_no_ads");
		vip.pause().resume();
		TestHost.idle(0);
		assertFalse(PayManager.getInstance().isVipPurchased());
		assertEquals(View.VISIBLE, skus.getVisibility());
		// 在 Play 商店付过款后回到本页: 会员开通, 套餐列表隐藏
		BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, SubscriptionManager.SKU_SIX_MONTH);
		vip.pause().resume();
		assertTrue(TestHost.waitFor(() -> PayManager.getInstance().isVipPurchased() && skus.getVisibility() == View.GONE));
	}
}
