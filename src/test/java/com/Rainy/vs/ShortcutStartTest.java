package com.Rainy.vs;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intent of a pinned shortcut opens MainActivity, which launches that clone. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutStartTest {

	private static final String FB = "com.facebook.katana";
	private static final String IG = "com.instagram.android";

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	@Test
	public void shortcutLaunchesTheClone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo fb = TestHost.installHostApp(FB, "Facebook");
		TestHost.grantStorage();
		Intent shortcut = pin(app, fb);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shortcut).setup();
		Intent splash = splashStarted(app, true);
		assertEquals(FB, splash.getStringExtra("pkg_name"));
		// 闪屏页经引擎启动分身
		Robolectric.buildActivity(VAppSplashActivity.class, splash).setup();
		assertTrue(TestHost.waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && FB.equals(next.getComponent().getPackageName());
		}));
		// the shortcut is used once: coming back to the home screen launches nothing more
		main.pause().resume();
		assertEquals(null, splashStarted(app, false));
	}

	@Test
	public void shortcutReachesRunningHomeAndIgnoresRemovedClone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo fb = TestHost.installHostApp(FB, "Facebook");
		PackageInfo ig = TestHost.installHostApp(IG, "Instagram");
		TestHost.grantStorage();
		Intent fbShortcut = pin(app, fb);
		Intent igShortcut = pin(app, ig);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestHost.idle(500);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		// MainActivity is singleTask: a shortcut tapped while it runs comes through onNewIntent
		main.pause().newIntent(fbShortcut).resume();
		assertEquals(FB, splashStarted(app, true).getStringExtra("pkg_name"));

		// the clone was deleted since the shortcut was pinned: nothing is launched
		VirtualCore.get().g(IG, -1);
		main.pause().newIntent(igShortcut).resume();
		assertEquals(null, splashStarted(app, false));
		assertFalse(main.get().isFinishing());
	}

	/** The clone is in the engine and pinned as a launcher shortcut; returns the shortcut's intent. */
	private static Intent pin(Application app, PackageInfo info) {
		VirtualCore.get().b(info.applicationInfo.sourceDir, 32);
		VirtualCore.get().a(0, info.packageName, null, null);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	/** The splash started next, if any (waits for it when one is expected). */
	private static Intent splashStarted(Application app, boolean expected) throws Exception {
		Intent[] out = new Intent[1];
		if (!expected) {
			TestHost.idle(1000);
		}
		TestHost.waitFor(() -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (VAppSplashActivity.class.getName().equals(next.getComponent().getClassName())) {
					out[0] = next;
					return true;
				}
			}
			return !expected;
		});
		return out[0];
	}
}
