package com.Rainy.vs;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a tile installs the clone if needed, then the splash starts it through the engine. */
@RunWith(RobolectricTestRunner.class)
public class LaunchCloneTest {

	private static final String FB = "com.facebook.katana";
	private static final String IG = "com.instagram.android";
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestHost.server();
	}

	@Test
	public void tapTileClonesThenSplashStartsTheClone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestHost.installHostApp(FB, "Facebook");
		TestHost.installHostApp(IG, "Instagram");
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> tile(main, "Facebook") >= 0 && tile(main, "Instagram") >= 0));

		tap(main, "Facebook");
		assertTrue("clone installed", TestHost.waitFor(() -> VirtualCore.get().isAppInstalled(FB)));
		Intent splash = nextStarted(app);
		assertEquals(VAppSplashActivity.class.getName(), splash.getComponent().getClassName());
		assertEquals(FB, splash.getStringExtra("pkg_name"));
		assertTrue(TestHost.waitFor(() -> server.getStatLines().toString().contains("install_vapp")));

		// the splash shows no ad (no counter) and has the engine start the clone's launch intent
		ActivityController<VAppSplashActivity> splashCtl = Robolectric.buildActivity(VAppSplashActivity.class, splash).setup();
		assertEquals(View.GONE, splashCtl.get().findViewById(R.id.rl_sp_counter).getVisibility());
		Intent clone = nextStarted(app);
		assertEquals(FB + "/.Main", clone.getComponent().flattenToShortString());
		assertTrue(splashCtl.get().isFinishing());

		// cloned now: the tap goes straight to the splash
		tap(main, "Facebook");
		assertEquals(FB, nextStarted(app).getStringExtra("pkg_name"));

		// Instagram has just left the device (its tile still shows): its clone cannot be installed
		shadowOf(app.getPackageManager()).removePackage(IG);
		tap(main, "Instagram");
		assertTrue(TestHost.waitFor(() -> app.getString(R.string.app_install_failed, "Instagram").equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(VirtualCore.get().isAppInstalled(IG));
		assertNull(shadowOf(app).getNextStartedActivity());

		// the grid still answers taps
		tap(main, "Facebook");
		assertEquals(FB, nextStarted(app).getStringExtra("pkg_name"));
	}

	private static int tile(MainActivity main, String name) {
		GridView grid = page(main);
		if (grid == null) {
			return -1;
		}
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView label = grid.getChildAt(i).findViewById(R.id.tv_appname);
			if (label != null && name.contentEquals(label.getText())) {
				return i;
			}
		}
		return -1;
	}

	private static GridView page(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.view_pager);
		return pager.getChildCount() > 0 ? (GridView) pager.getChildAt(0) : null;
	}

	private static void tap(MainActivity main, String name) {
		GridView grid = page(main);
		int pos = tile(main, name);
		grid.performItemClick(grid.getChildAt(pos), pos, 0);
	}

	private static Intent nextStarted(Application app) throws Exception {
		Intent[] out = new Intent[1];
		assertTrue(TestHost.waitFor(() -> (out[0] = shadowOf(app).getNextStartedActivity()) != null));
		return out[0];
	}
}
