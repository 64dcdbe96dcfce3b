package com.Rainy.vs;

import android.app.Dialog;
import android.content.Intent;

import com.Rainy.vs.ui.subscription.FreeTrialActivity;
import com.Rainy.vs.ui.subscription.FreeTrialDialog;
import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.ad.AdSettings;
import app.ad.PayManager;
import app.ad.SubscriptionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FreeTrialActivity.startIfNeeded shows the free trial only when billing is active and the user is not VIP. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // PayManager lives on in the JVM: the first test sees it before billing joined
public class FreeTrialTest {

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	private static void installPlayStore() throws Exception {
		TestHost.installPlayStore();
		assertTrue(TestHost.waitFor(() -> PayManager.getInstance().isSkuLoaded() && AdSettings.getLastHttpReqTime() > 0));
	}

	@Test
	public void freeTrialShowsWhenBillingIsActiveAndNotVip() throws Exception {
		// 没有 Play 商店: 计费不可用, 不显示
		assertFalse(FreeTrialActivity.startIfNeeded(true));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		installPlayStore();
		assertTrue(FreeTrialActivity.startIfNeeded(true));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FreeTrialActivity.class.getName(), started.getComponent().getClassName());
		FreeTrialActivity activity = Robolectric.buildActivity(FreeTrialActivity.class, started).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FreeTrialDialog && dialog.isShowing());
		// 开始: 拉起购买, 计费替身答未付款
		dialog.findViewById(R.id.btn_start).performClick();
		assertTrue(TestHost.waitFor(() -> "Subscription failed".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(activity.isFinishing());
		dialog.findViewById(R.id.iv_close).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
		// 已是会员: 不再显示
		BillingClient.recordPurchaseForTest(BillingClient.SkuType.SUBS, SubscriptionManager.SKU_ONE_MONTH);
		PayManager.getInstance().queryPurchases();
		assertTrue(TestHost.waitFor(() -> PayManager.getInstance().isVipPurchased()));
		assertFalse(FreeTrialActivity.startIfNeeded(true));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		BillingClient.clearPurchasesForTest();
	}

	@Test
	public void serverSwitchOffHidesFreeTrial() throws Exception {
		JSONObject modules = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/modules.json")), "UTF-8"));
		JSONObject life = modules.getJSONObject("getSubscriptionLife");
		TestHost.server().setModule("getSubscriptionLife", new JSONObject(life.toString()).put("data",
				life.getJSONObject("data").put("is_open", false)));
		try {
			installPlayStore();
			assertFalse(PayManager.getInstance().isVipPurchased());
			assertFalse(FreeTrialActivity.startIfNeeded(true));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			TestHost.server().setModule("getSubscriptionLife", modules.getJSONObject("getSubscriptionLife"));
		}
	}
}
