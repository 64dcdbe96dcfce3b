package com.Rainy.vs;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.AppInstallInfo;
import com.Rainy.vs.service.SuperBoostService;
import com.Rainy.vs.util.pref.PrefHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.ad.AdSettings;
import app.ad.CrashReporter;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application of the manifest runs its chain and the launcher shows the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestHost.server();
	}

	@Test
	public void appStartRunsChainAndShowsHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SuperBoostApplication);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashReporter.getInstance());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SuperBoostService.class.getName(), service.getComponent().getClassName());
		assertTrue(PrefHelper.getBoolean(AppInstallInfo.KEY_APP_NEW_INSTALL, false, AppInstallInfo.PREF_FILE_APP));
		assertEquals(43, PrefHelper.getInt(AppInstallInfo.KEY_APP_UPDATE, 0, AppInstallInfo.PREF_FILE_APP));

		TestHost.installHostApp("com.instagram.android", "Instagram");
		TestHost.grantStorage();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<String> modules = Arrays.asList("getGuojiUpdateConfig", "getGuojiAdBanner", "getGuojiAdChaping",
				"getGuojiAdHfzjmChaping", "getGuojiAdKaiping", "getGuojiAdGlobalConfig", "getGuojiAdHoutaiChaping",
				"getGuojiAdShortcutChaping", "getWhatsappUpdateConfig", "getSubscriptionLife");
		assertTrue("config fetched", TestHost.waitFor(() -> server.getRequestedModules().containsAll(modules)));
		assertTrue("install stat", TestHost.waitFor(() -> server.getStatLines().toString().contains("app_new_install")));

		// 首页: 推荐的 Instagram 与 "+" 格子
		assertTrue(TestHost.waitFor(() -> firstPage(activity) != null && firstPage(activity).getAdapter().getCount() == 2));
		assertFalse(activity.isFinishing());

		// 旧版本升级后的启动: 上报 app_update, 不等缓存期满重新拉取配置
		assertTrue(TestHost.waitFor(() -> AdSettings.getLastHttpReqTime() > 0));
		PrefHelper.putInt(AppInstallInfo.KEY_APP_UPDATE, 42, AppInstallInfo.PREF_FILE_APP);
		server.clearRecords();
		app.onCreate();
		assertTrue(TestHost.waitFor(() -> server.getStatLines().toString().contains("app_update")));
		assertTrue(TestHost.waitFor(() -> server.getRequestedModules().containsAll(modules)));
		assertEquals(43, PrefHelper.getInt(AppInstallInfo.KEY_APP_UPDATE, 0, AppInstallInfo.PREF_FILE_APP));
	}

	private static GridView firstPage(MainActivity activity) {
		ViewPager pager = activity.findViewById(R.id.view_pager);
		return pager.getChildCount() > 0 ? (GridView) pager.getChildAt(0) : null;
	}
}
