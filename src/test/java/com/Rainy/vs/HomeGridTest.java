package com.Rainy.vs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Rainy.vs.dualspace.custom.PageIndicaor;
import com.lody.virtual.client.core.VirtualCore;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.VaPkgManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cloned apps, recommended apps and the "+" tile in 3x3 pages; the order survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// 无新版本: 重启后不弹更新对话框
		TestHost.server().setModule("getGuojiUpdateConfig", new JSONObject("{errno:0,data:{appver:43}}"));
	}

	@Test
	public void gridShowsClonesRecommendsAndKeepsOrder() throws Exception {
		TestHost.grantStorage();
		for (int i = 1; i <= 8; i++) {
			String path = TestHost.installHostApp("com.example.c" + i, "C" + i).applicationInfo.sourceDir;
			assertTrue(VirtualCore.get().b(path, 40).a);
		}
		// 设备上已有但未分身, 服务器 getGuojiAppRecommend 推荐的应用
		TestHost.installHostApp("com.facebook.katana", "Facebook");
		TestHost.installHostApp("com.instagram.android", "Instagram");

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(TestHost.waitFor(() -> tiles(activity).size() == 11));
		List<String> tiles = tiles(activity);
		assertEquals(2, activity.pagerAdapter.getCount());
		assertEquals(9, activity.pagerAdapter.pageViews.get(0).getChildCount());
		assertEquals("+", tiles.get(10));
		assertEquals(Arrays.asList("Facebook*", "Instagram*"), Arrays.asList(tiles.get(8), tiles.get(9)));
		for (String tile : tiles.subList(0, 8)) {
			assertTrue(tile, tile.matches("C\\d"));
		}
		assertEquals(2, drawnDots(activity.pageIndicator));

		// 拖动后的顺序在重启后不变, 删除的推荐应用不再出现
		VaPkgManager.getInstance().moveItem(7, 0);
		VaPkgManager.getInstance().uninstallAt(8);
		assertTrue(TestHost.waitFor(() -> tiles(activity).size() == 10));
		List<String> order = tiles(activity);
		assertEquals(tiles.get(7), order.get(0));
		assertEquals(Arrays.asList("Instagram*", "+"), order.subList(8, 10));
		controller.pause().stop().destroy();
		TestHost.restart(VaPkgManager.class);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> tiles(again).equals(order)));
	}

	/** Tiles as the pages show them: app name, "*" when marked recommended, "+" for the add tile. */
	private static List<String> tiles(MainActivity activity) {
		List<String> tiles = new ArrayList<>();
		for (int p = 0; p < activity.pagerAdapter.getCount(); p++) {
			ViewGroup page = activity.pagerAdapter.pageViews.get(p);
			for (int i = 0; page != null && i < page.getChildCount(); i++) {
				View tile = page.getChildAt(i);
				if (tile.getTag(R.id.plus_sign_tag) == Boolean.TRUE) {
					tiles.add("+");
				} else {
					boolean mark = tile.findViewById(R.id.iv_recommend).getVisibility() == View.VISIBLE;
					tiles.add(((TextView) tile.findViewById(R.id.tv_appname)).getText() + (mark ? "*" : ""));
				}
			}
		}
		return tiles;
	}

	private static int drawnDots(PageIndicaor indicator) {
		final int[] dots = {0};
		indicator.draw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				dots[0]++;
			}
		});
		return dots[0];
	}
}
