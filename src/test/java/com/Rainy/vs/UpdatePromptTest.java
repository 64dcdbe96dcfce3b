package com.Rainy.vs;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.Rainy.vs.ui.UpdateAgreementDialog;
import com.Rainy.vs.util.pref.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.ad.AdSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version on the server makes MainActivity show UpdateAgreementDialog, at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	/** The server answers getGuojiUpdateConfig; the app starts (its config fetch runs), then the home screen opens. */
	private static Dialog openMain(int appver) throws Exception {
		TestHost.server().setModule("getGuojiUpdateConfig", new JSONObject().put("errno", 0).put("data",
				new JSONObject().put("appver", appver).put("update_info", new JSONArray().put("1. Faster").put("2. Fixes"))));
		TestHost.grantStorage();
		assertTrue(TestHost.waitFor(() -> AdSettings.getLastHttpReqTime() > 0));
		return startMain();
	}

	private static Dialog startMain() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null) {
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof UpdateAgreementDialog && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void updatePromptOpensStoreOnceADay() throws Exception {
		Dialog dialog = openMain(44);
		assertEquals("1. Faster\n2. Fixes\n", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.Rainy.vs", store.getDataString());
		// 同一天再打开: 不再提示
		assertNull(startMain());
		// 一天后: 再提示; 取消不打开商店
		PrefHelper.putLong("key_last_pop_update_time", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
		dialog = startMain();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noPromptForCurrentVersion() throws Exception {
		assertNull(openMain(43));
	}
}
