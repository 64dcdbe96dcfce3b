package com.Rainy.vs;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Rainy.vs.base.DeviceRegion;
import com.Rainy.vs.dualspace.model.AppItemModel;
import com.Rainy.vs.util.ObjectStorage;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ad.AgreementConfig;
import app.ad.VaPkgManager;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Long-press and drag a tile on the home grid (real touch events through the window). */
@RunWith(RobolectricTestRunner.class)
public class DragTileTest {

	private static final String FB = "com.facebook.katana";
	private static final String IG = "com.instagram.android";
	private static final String TW = "com.twitter.android";
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestHost.server();
	}

	/** Each case starts in a new process. */
	@Before
	public void newProcess() throws Exception {
		TestHost.restart(VaPkgManager.class, AgreementConfig.class);
	}

	@Test
	public void dragReordersPinsShortcutAndDeletes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo fb = TestHost.installHostApp(FB, "Facebook");
		PackageInfo ig = TestHost.installHostApp(IG, "Instagram");
		// 两个应用已在引擎里有分身
		VirtualCore.get().b(fb.applicationInfo.sourceDir, 32);
		VirtualCore.get().b(ig.applicationInfo.sourceDir, 32);
		TestHost.installHostApp(TW, "Twitter"); // not cloned: a recommended tile
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> names(main).size() == 3));
		main.findViewById(R.id.rl_add_flag_guide_tips).performClick(); // 首次的引导层, 点掉
		TestHost.idle(100);
		List<String> before = names(main);
		ImageView delete = main.findViewById(R.id.iv_delete), shortcut = main.findViewById(R.id.iv_shortcut);

		// reorder: tile 0 onto tile 1, the new order is stored
		View second = grid(main).getChildAt(1);
		drag(main, 0, second.getLeft() + second.getWidth() / 2f, second.getTop() + second.getHeight() / 2f, null);
		assertEquals(before.get(1), names(main).get(0));
		assertEquals(before.get(0), names(main).get(1));
		@SuppressWarnings("unchecked")
		List<AppItemModel.SerialInfo> stored = (List<AppItemModel.SerialInfo>) ObjectStorage.loadObject(app, "va_pkg_info_serial.cfg");
		String first = before.get(1).equals("Facebook") ? FB : IG;
		assertEquals(first, stored.get(0).pkgName);

		// drop on the shortcut icon (left half of the bar): it lights, a launcher shortcut is pinned
		int barY = -top(main) + 10;
		drag(main, 0, grid(main).getWidth() / 4f, barY, () -> {
			assertEquals(View.VISIBLE, main.findViewById(R.id.rl_del_view).getVisibility());
			assertEquals(lit(main), shortcut.getColorFilter());
			assertEquals(white(), delete.getColorFilter());
		});
		assertTrue(TestHost.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty()));
		Intent pin = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", pin.getAction());
		Intent target = pin.<Intent>getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(first, target.getPackage());
		assertEquals(app.getString(R.string.create_short_cut_success), ShadowToast.getTextOfLatestToast());
		assertTrue(TestHost.waitFor(() -> server.getStatLines().toString().contains("create_shortcut")));

		// drop on the delete icon (right half): it lights, the clone is uninstalled and its tile leaves
		drag(main, 0, grid(main).getWidth() * 3 / 4f, barY, () -> {
			assertEquals(lit(main), delete.getColorFilter());
			assertEquals(white(), shortcut.getColorFilter());
		});
		assertEquals(app.getString(R.string.app_deleted, before.get(1)), ShadowToast.getTextOfLatestToast());
		assertTrue(TestHost.waitFor(() -> !VirtualCore.get().isAppInstalled(first) && !names(main).contains(before.get(1))));
		assertTrue(TestHost.waitFor(() -> server.getStatLines().toString().contains("uninstall_vapp")));

		// a tile not cloned yet, dropped on the shortcut icon: cloned first, then pinned
		drag(main, names(main).indexOf("Twitter"), grid(main).getWidth() / 4f, barY, null);
		assertTrue(TestHost.waitFor(() -> VirtualCore.get().isAppInstalled(TW) && shadowOf(app).getBroadcastIntents().size() == 3));
		pin = shadowOf(app).getBroadcastIntents().get(2);
		assertEquals(TW, pin.<Intent>getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicMirrorsTheBarAndDeletesOnTheLeft() throws Exception {
		// DeviceRegion 只在进程启动时读一次语言: 这个进程以阿拉伯语启动
		DeviceRegion.languageCode = "ar";
		try {
			MainActivity main = homeWithFacebookClone();
			ImageView delete = main.findViewById(R.id.iv_delete), shortcut = main.findViewById(R.id.iv_shortcut);

			// the delete icon stands on the left half, where the drop deletes
			drag(main, 0, grid(main).getWidth() / 4f, -top(main) + 10, () -> {
				int half = main.findViewById(R.id.rl_del_view).getWidth() / 2;
				assertTrue(delete.getRight() <= half && shortcut.getLeft() >= half);
				assertEquals(lit(main), delete.getColorFilter());
			});
			assertEquals(main.getString(R.string.app_deleted, "Facebook"), ShadowToast.getTextOfLatestToast());
			assertTrue(TestHost.waitFor(() -> !VirtualCore.get().isAppInstalled(FB)));
		} finally {
			DeviceRegion.languageCode = "en";
		}
	}

	/** The system cancels a drag: the tile shows again; a drop where no tile stands deletes nothing. */
	@Test
	public void cancelledDragShowsTheTileAgain() throws Exception {
		MainActivity main = homeWithFacebookClone();
		View tile = grid(main).getChildAt(0);
		drag(main, 0, tile.getLeft() + tile.getWidth() / 2f + 2, tile.getTop() + tile.getHeight() / 2f + 2,
				() -> assertEquals(View.INVISIBLE, grid(main).getChildAt(0).getVisibility()), MotionEvent.ACTION_CANCEL);
		assertEquals(View.VISIBLE, grid(main).getChildAt(0).getVisibility());

		new AppGridDragListener(main).onItemRemoved(5);
		TestHost.idle(100);
		assertTrue(VirtualCore.get().isAppInstalled(FB));
	}

	/** The home screen with one clone, Facebook, past the first-open guide. */
	private static MainActivity homeWithFacebookClone() throws Exception {
		VirtualCore.get().b(TestHost.installHostApp(FB, "Facebook").applicationInfo.sourceDir, 32);
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> names(main).size() == 1));
		main.findViewById(R.id.rl_add_flag_guide_tips).performClick();
		TestHost.idle(100);
		return main;
	}

	/** Long-presses a tile, moves it to (x, y) of the grid, runs the check while there, lifts. */
	private static void drag(MainActivity main, int index, float x, float y, Runnable whileOver) {
		drag(main, index, x, y, whileOver, MotionEvent.ACTION_UP);
	}

	/** The same drag, ended by lift: ACTION_UP, or ACTION_CANCEL as the system sends it. */
	private static void drag(MainActivity main, int index, float x, float y, Runnable whileOver, int lift) {
		View tile = grid(main).getChildAt(index);
		float x0 = tile.getLeft() + tile.getWidth() / 2f, y0 = tile.getTop() + tile.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(main, down, MotionEvent.ACTION_DOWN, x0, y0);
		TestHost.idle(1000);
		touch(main, down, MotionEvent.ACTION_MOVE, x0 + 1, y0 + 1);
		TestHost.idle(300);
		touch(main, down, MotionEvent.ACTION_MOVE, x, y);
		TestHost.idle(100);
		if (whileOver != null) {
			whileOver.run();
		}
		touch(main, down, lift, x, y);
		TestHost.idle(500);
	}

	private static void touch(MainActivity main, long down, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + top(main), 0);
		main.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static int top(MainActivity main) {
		int[] loc = new int[2];
		grid(main).getLocationInWindow(loc);
		return loc[1];
	}

	private static PorterDuffColorFilter lit(MainActivity main) {
		return new PorterDuffColorFilter(main.getResources().getColor(R.color.Drag_del_focus), PorterDuff.Mode.SRC_ATOP);
	}

	private static PorterDuffColorFilter white() {
		return new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
	}

	private static GridView grid(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.view_pager);
		return pager.getChildCount() > 0 ? (GridView) pager.getChildAt(0) : null;
	}

	private static List<String> names(MainActivity main) {
		List<String> names = new ArrayList<>();
		GridView grid = grid(main);
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			TextView label = grid.getChildAt(i).findViewById(R.id.tv_appname);
			if (label.getVisibility() == View.VISIBLE) {
				names.add(label.getText().toString());
			}
		}
		return names;
	}
}
