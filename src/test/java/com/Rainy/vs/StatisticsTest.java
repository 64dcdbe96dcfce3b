package com.Rainy.vs;

import com.Rainy.vs.service.SuperBoostService;
import com.Rainy.vs.util.pref.PrefHelper;
import com.ludashi.framework.utils.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.ad.StatisticsManager;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each report reaches the stats server; the daily service_alive report is sent once a day and retried. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private static final String SUCC = "sp_report_daily_notify_succ_timestamp";
	private static final String FAILED = "sp_report_daily_notify_failed_timestamp";

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	private static List<String> lines(String part) {
		return TestHost.server().getStatLines().stream().filter(l -> l.contains(part)).collect(Collectors.toList());
	}

	@Test
	public void reportsReachTheStatsServerWithTheirParameters() throws Exception {
		StatisticsManager.getInstance().sendNormalStatistics("main_click", "add_item_click", true);
		StatisticsManager.getInstance().sendStatisticsWithExt("DOWNLOAD", "down_fail", "whats app/1", false);
		assertTrue(TestHost.waitFor(() -> lines("action=add_item_click&").size() == 1 && lines("action=down_fail&").size() == 1
				&& PrefHelper.getBoolean("sp_cache_report_prefix_add_item_click", false)));
		String normal = lines("action=add_item_click&").get(0);
		assertTrue(normal, normal.contains("&appver=43&") && normal.contains("&channel=multspace&")
				&& normal.contains("&type=main_click&") && normal.matches(".*&mid=[^&]+&.*") && !normal.contains("ex1="));
		assertTrue(lines("action=down_fail&").get(0).matches(".*&type=DOWNLOAD&.*&ex1=whats\\+app%2F1$"));
		// 应用启动时的安装上报
		assertTrue(TestHost.waitFor(() -> !lines("action=app_new_install&appver=").isEmpty()
				&& !lines("action=app_new_install_pkgname&").isEmpty()));
	}

	@Test
	public void dailyServiceAliveRetriedAfterFailureThenSentOncePerDay() throws Exception {
		String today = DateUtils.format(new Date());
		long todayStart = DateUtils.parse(today, "yyyy-MM-dd").getTime();
		// 上次成功是去年的同一天
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		PrefHelper.putLong(SUCC, lastYear.getTimeInMillis());
		ReplacementServer.stop();
		try {
			Robolectric.buildService(SuperBoostService.class).create();
			assertTrue(TestHost.waitFor(() -> PrefHelper.getLong(FAILED, 0L) != 0L));
			assertEquals(todayStart, PrefHelper.getLong(FAILED, 0L));
		} finally {
			TestHost.server();
		}
		// 失败的上报在延时后重发
		assertTrue(TestHost.waitFor(() -> {
			TestHost.idle(TimeUnit.MINUTES.toMillis(5));
			return PrefHelper.getLong(SUCC, 0L) == todayStart && PrefHelper.getLong(FAILED, -1L) == 0L;
		}));
		assertEquals(1, lines("&type=service_alive&").size());
		assertTrue(lines("&type=service_alive&").get(0).matches("action=service&.*&ex1=" + today + "$"));

		// 同一天再次启动服务：定时任务(5秒)不再上报
		Robolectric.buildService(SuperBoostService.class).create();
		assertFalse(TestHost.waitFor(() -> lines("&type=service_alive&").size() > 1));
	}
}
