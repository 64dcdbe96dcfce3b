package com.Rainy.vs;

import android.content.Context;
import android.os.Bundle;

import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.service.SuperBoostService;
import com.Rainy.vs.util.pref.PrefHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ludashi.framework.utils.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Install, update, main open and service alive log their Firebase events. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	private static List<String> names() {
		List<String> names = new ArrayList<>();
		for (FirebaseAnalytics.Event e : FirebaseAnalytics.getLoggedEvents()) {
			names.add(e.name);
		}
		return names;
	}

	private static Bundle last(String name) {
		List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
		for (int i = events.size() - 1; i >= 0; i--) {
			if (events.get(i).name.equals(name)) {
				return events.get(i).params;
			}
		}
		return null;
	}

	@Test
	public void installUpdateMainOpenAndServiceAliveLogged() throws Exception {
		// 首次安装的启动：只有 new_install
		assertEquals(List.of("new_install"), names());
		assertEquals(43, last("new_install").getInt("app_version"));

		TestHost.grantStorage();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("main_open", names().get(1));

		// 旧版本(42)升级后再次启动应用
		PrefHelper.putInt("sp_app_update", 42, "sp_app_file");
		SuperBoostApplication app = new SuperBoostApplication();
		ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
				ClassParameter.from(Context.class, TestHost.context().getApplicationContext()));
		app.onCreate();
		assertEquals(List.of("new_install", "main_open", "appupdate"), names());
		assertEquals(42, last("appupdate").getInt("old_version"));

		// 服务启动，当天未上报过存活：5秒后 service_alive
		PrefHelper.putLong("sp_report_daily_notify_succ_timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
		Robolectric.buildService(SuperBoostService.class).create();
		assertTrue(TestHost.waitFor(() -> names().contains("service_alive")));
		assertEquals("service_start", names().get(3));
		assertEquals(DateUtils.format(new Date()), last("service_alive").getString("date"));
	}
}
