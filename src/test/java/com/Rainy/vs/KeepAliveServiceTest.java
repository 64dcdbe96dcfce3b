package com.Rainy.vs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.Rainy.vs.service.SuperBoostService;
import com.Rainy.vs.service.alive.ReliveService;
import com.Rainy.vs.service.alive.accountsync.SyncAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

	private static final String AUTHORITY = "com.Rainy.vs.daemon.provider";

	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestHost.server();
	}

	@Test
	public void serviceStartKeepsAliveAndEachWakeSendsItsStat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Application.onCreate 启动了服务
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SuperBoostService.class.getName(), start.getComponent().getClassName());
		ServiceController<SuperBoostService> controller = Robolectric.buildService(SuperBoostService.class, start)
				.create().startCommand(0, 1);
		SuperBoostService service = controller.get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertFalse(shadowOf(service).isForegroundStopped());

		TreeMap<Integer, JobInfo> jobs = new TreeMap<>();
		for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
			assertEquals(ReliveService.class.getName(), job.getService().getClassName());
			jobs.put(job.getId(), job);
		}
		assertEquals("[1, 2, 3, 4]", jobs.keySet().toString());
		assertEquals(TimeUnit.MINUTES.toMillis(15), jobs.get(ReliveService.JOB_PERIODIC).getIntervalMillis());
		assertTrue(jobs.get(ReliveService.JOB_CHARGING).isRequireCharging());

		Account[] accounts = AccountManager.get(app).getAccountsByType("multspace.daemon");
		assertEquals(1, accounts.length);
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AUTHORITY));
		List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], AUTHORITY);
		assertEquals(1, syncs.size());
		assertEquals(3600L, syncs.get(0).period);

		// 各种唤醒: 任务, 同步, 亮灭屏广播 (服务自己注册的 DaemonReceiver)
		Robolectric.buildService(ReliveService.class).create().get().onStartJob(jobParams(ReliveService.JOB_NETWORK));
		deliverWake(controller, 2);
		new SyncAdapter(app, true).onPerformSync(accounts[0], new Bundle(), AUTHORITY, null, new SyncResult());
		deliverWake(controller, 3);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestHost.idle(0);
		deliverWake(controller, 4);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		TestHost.idle(0);
		deliverWake(controller, 5);

		final String[] wakes = {"waked_by_jobSchedule_for_network", "waked_by_syncAdapter",
				"waked_by_receiver_for_android.intent.action.SCREEN_OFF", "waked_by_receiver_for_android.intent.action.SCREEN_ON"};
		assertTrue(server.getStatLines().toString(), TestHost.waitFor(() -> {
			for (String wake : wakes) {
				if (!hasStat("service_alive_record", wake)) {
					return false;
				}
			}
			return true;
		}));
	}

	@Test
	public void destroyedServiceRestartsItselfAndOnlyWakesAreCounted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		server.clearRecords();
		ServiceController<SuperBoostService> controller = Robolectric.buildService(SuperBoostService.class).create();
		// 被杀后自己重新启动; 不带唤醒信息的启动不统计, 新服务收到的唤醒照常统计
		controller.destroy();
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(SuperBoostService.class.getName(), restart.getComponent().getClassName());
		ServiceController<SuperBoostService> again = Robolectric.buildService(SuperBoostService.class, restart)
				.create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		TestHost.idle(0);
		deliverWake(again, 2);
		assertTrue(TestHost.waitFor(() -> hasStat("service_alive_record", "waked_by_receiver_for_android.intent.action.ACTION_POWER_CONNECTED")));
		int records = 0;
		for (String line : server.getStatLines()) {
			records += line.contains("&type=service_alive_record&") ? 1 : 0;
		}
		assertEquals(1, records);
	}

	/** 系统把唤醒者启动服务的 intent 交给正在运行的服务 */
	private static void deliverWake(ServiceController<SuperBoostService> controller, int startId) {
		Intent wake = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SuperBoostService.class.getName(), wake.getComponent().getClassName());
		controller.withIntent(wake).startCommand(0, startId);
	}

	private static boolean hasStat(String type, String action) {
		for (String line : server.getStatLines()) {
			if (line.contains("action=" + action + "&") && line.contains("&type=" + type + "&")) {
				return true;
			}
		}
		return false;
	}

	private static JobParameters jobParams(int jobId) {
		return ReflectionHelpers.callConstructor(JobParameters.class,
				ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
				ClassParameter.from(int.class, jobId), ClassParameter.from(PersistableBundle.class, new PersistableBundle()),
				ClassParameter.from(Bundle.class, new Bundle()), ClassParameter.from(ClipData.class, null),
				ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
				ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
				ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
				ClassParameter.from(Network.class, null));
	}
}
