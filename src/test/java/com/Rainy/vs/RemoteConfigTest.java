package com.Rainy.vs;

import com.Rainy.vs.ad.AdConfigFetcher;
import com.Rainy.vs.ad.AdConstants.AdIds;
import com.Rainy.vs.ad.AdConstants.AdPlacement;
import com.Rainy.vs.ad.AdConstants.FacebookAdIds;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import app.ad.AdSettings;
import app.ad.AgreementConfig;
import app.ad.PayConfig;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The remote config modules fetched at the Application start and stored under the names that are read. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestHost.server();
		// 与默认值不同的订阅配置，才看得出是否写入
		server.setModule("getSubscriptionLife", new JSONObject("{errno:0,data:{is_open:false,service_life:'12',"
				+ "upper_limit_times:7,list_show:['3','12']}}"));
	}

	@Test
	public void modulesFetchedAtStartLandWhereTheyAreRead() throws Exception {
		assertTrue(TestHost.waitFor(() -> !PayConfig.isNoAdsEnabled()));
		assertEquals(new HashSet<>(Arrays.asList("getGuojiUpdateConfig", "getGuojiAdBanner", "getGuojiAdChaping",
				"getGuojiAdHfzjmChaping", "getGuojiAdKaiping", "getGuojiAdGlobalConfig", "getGuojiAdHoutaiChaping",
				"getGuojiAdShortcutChaping", "getWhatsappUpdateConfig", "getSubscriptionLife")),
				new HashSet<>(server.getRequestedModules()));

		assertEquals(232475, AdSettings.getUpdateWhatsappVersion());
		assertEquals("id_subscription_no_ads_one_year", PayConfig.getRecommendSku());
		assertEquals(7, PayConfig.getFreeTrialMaxCount());
		assertArrayEquals(new String[]{"3", "12"}, PayConfig.getShowIdList());
		assertTrue(AgreementConfig.getInstance().getUpdateInfo().startsWith("1. Faster app cloning\n"));
		assertTrue(AgreementConfig.getInstance().shouldShowUpdate());

		assertEquals(60, AdSettings.getHttpReqCacheTime());
		assertEquals(3, AdSettings.getFiveStarIntervalDay());
		assertTrue(AdSettings.isMainBannerEnable(false));
		assertEquals(2, AdSettings.getMainInsertadSource(0));
		assertEquals(30, AdSettings.getMainInsertadInterval(0));
		assertEquals(1, AdSettings.getVappSplashInsertadSource(0));
		assertEquals("facebook,google", AdSettings.getSourcePriority(AdPlacement.SPLASH));
		assertEquals(24, AdSettings.getBgInsertAvoidNewuserTime(0));
		assertFalse(AdSettings.isShortcutInsertadEnable(true));
		assertEquals("ca-app-pub-0000000000000000~1000000000", AdIds.appId);
		assertEquals("ca-app-pub-0000000000000000/1000000002", AdIds.mainInsert);
		assertEquals("ca-app-pub-0000000000000000/1000000012", AdIds.backgroundInsert3);
		assertEquals("000000000000000_100000000000009", FacebookAdIds.vappSplashInsert);
	}

	@Test
	public void fetchedOnlyWhenDueAndErrorAnswersKeepValues() throws Exception {
		assertTrue(TestHost.waitFor(() -> AdSettings.getLastHttpReqTime() > 0 && !PayConfig.isNoAdsEnabled()));
		server.clearRecords();
		server.setModule("getWhatsappUpdateConfig", new JSONObject("{errno:1,data:{whatsapp_version:1}}"));
		try {
			long minute = 60 * 1000L;
			// 缓存时间（服务器下发60分钟）未到：不请求；已过：请求
			AdSettings.setLastHttpReqTime(System.currentTimeMillis() - 59 * minute);
			AdConfigFetcher.fetchAdConfigIfDue();
			long due = System.currentTimeMillis() - 61 * minute;
			AdSettings.setLastHttpReqTime(due);
			AdConfigFetcher.fetchAdConfigIfDue();
			assertTrue(TestHost.waitFor(() -> AdSettings.getLastHttpReqTime() > due));
			assertEquals(1, server.getModuleRequests().size());
			assertEquals(232475, AdSettings.getUpdateWhatsappVersion());
		} finally {
			server.setModule("getWhatsappUpdateConfig", new JSONObject("{errno:0,data:{whatsapp_version:232475}}"));
		}
	}
}
