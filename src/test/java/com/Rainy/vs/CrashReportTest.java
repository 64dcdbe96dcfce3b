package com.Rainy.vs;

import android.os.Environment;

import com.Rainy.vs.base.DeviceRegion;
import com.Rainy.vs.service.SuperBoostService;
import com.Rainy.vs.util.pref.PrefHelper;
import com.ludashi.framework.utils.FileUtils;
import com.ludashi.framework.utils.MainThread;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.ad.CrashReporter;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the crash server's https runs on the JDK's TLS; Conscrypt lacks its EC groups
public class CrashReportTest {

	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestHost.server();
	}

	@Before
	public void setUp() {
		TestHost.grantStorage();
		server.clearRecords();
	}

	@Test
	public void uncaughtCrashIsSavedThenUploadedOnceByTheServiceStart() throws Exception {
		crash(new IllegalStateException("boom in the clone list"));
		File saved = new File(Environment.getExternalStorageDirectory(), DeviceRegion.StorageDirs.DIR_CRASH + "/crash_report");
		assertTrue(FileUtils.readString(saved).contains("IllegalStateException: boom in the clone list"));

		startService();
		List<Map<String, String>> forms = server.getCrashForms();
		assertEquals(1, forms.size());
		assertTrue(forms.get(0).get("LOGCAT").startsWith("java.lang.IllegalStateException: boom in the clone list"));
		assertEquals("43", forms.get(0).get("APP_VERSION_CODE"));
		assertEquals("multspace", forms.get(0).get("my_app_info"));

		// 再次启动服务不会重复上报
		startService();
		assertEquals(1, server.getCrashForms().size());
	}

	@Test
	public void atMostTenCrashesAreUploadedADay() throws Exception {
		for (int i = 1; i <= 11; i++) {
			crash(new RuntimeException("crash " + i));
			startService();
		}
		List<Map<String, String>> forms = server.getCrashForms();
		assertEquals(10, forms.size());
		assertTrue(forms.get(9).get("LOGCAT").startsWith("java.lang.RuntimeException: crash 10"));
		// 跨天后重新计数, 还没上报的这一条照常上报
		PrefHelper.putLong("last_report_crash_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
		startService();
		forms = server.getCrashForms();
		assertEquals(11, forms.size());
		assertTrue(forms.get(10).get("LOGCAT").startsWith("java.lang.RuntimeException: crash 11"));
	}

	/** 程序里没接住的异常交给 Application 注册的默认处理器 (它最后退出进程) */
	private static void crash(Throwable ex) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashReporter);
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), ex);
			fail("the process was not ended");
		} catch (SecurityException exit) {
			assertEquals("exit 1", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** 启动服务, 等它在后台线程补发崩溃日志的工作做完 */
	private static void startService() throws Exception {
		final ThreadPoolExecutor async = ReflectionHelpers.getStaticField(MainThread.class, "executor");
		final long done = async.getCompletedTaskCount();
		Robolectric.buildService(SuperBoostService.class).create();
		assertTrue(TestHost.waitFor(() -> async.getCompletedTaskCount() > done && async.getActiveCount() == 0));
	}
}
