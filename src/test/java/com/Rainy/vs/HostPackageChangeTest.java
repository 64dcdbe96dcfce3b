package com.Rainy.vs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PACKAGE_REMOVED / PACKAGE_ADDED of host apps reach ui.AppUninstallReceiver, registered by the Application. */
@RunWith(RobolectricTestRunner.class)
public class HostPackageChangeTest {

	private static final String GONE = "com.example.gone";
	private static final String KEPT = "com.example.kept";

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	@Test
	public void removedAppLeavesGridAndAddedAppIsSelectable() throws Exception {
		TestHost.grantStorage();
		for (String pkg : new String[]{GONE, KEPT}) {
			assertTrue(VirtualCore.get().b(TestHost.installHostApp(pkg, pkg.substring(12)).applicationInfo.sourceDir, 40).a);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> texts(page(activity)).size() == 3));

		// 更新 (EXTRA_REPLACING) 不算卸载; 真正卸载的应用离开首页, 分身数据被清除
		TestHost.context().sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, KEPT).putExtra(Intent.EXTRA_REPLACING, true));
		shadowOf(TestHost.context().getPackageManager()).deletePackage(GONE);
		TestHost.context().sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, GONE));
		assertTrue(TestHost.waitFor(() -> texts(page(activity)).equals(Arrays.asList("kept", "+"))));
		assertFalse(VirtualCore.get().isAppInstalled(GONE));
		assertTrue(VirtualCore.get().isAppInstalled(KEPT));

		// 新装的应用出现在选择列表中
		TestHost.installHostApp("com.example.fresh", "fresh");
		TestHost.context().sendBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, "com.example.fresh"));
		TestHost.idle(10);
		GridView plusPage = page(activity);
		plusPage.performItemClick(plusPage.getChildAt(1), 1, 0);
		GridView list = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		assertTrue(TestHost.waitFor(() -> texts(list).contains("fresh")));
	}

	/** Sent as the system sends it: implicit, with the data package:<name>. */
	private static Intent packageIntent(String action, String pkg) {
		return new Intent(action, Uri.fromParts("package", pkg, null));
	}

	private static GridView page(MainActivity activity) {
		return activity.pagerAdapter.pageViews.get(0);
	}

	/** Names the grid shows, "+" for the add tile. */
	private static List<String> texts(GridView grid) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			TextView name = item.findViewById(item.findViewById(R.id.tv_appname) != null ? R.id.tv_appname : R.id.tv_app_name);
			texts.add(item.getTag(R.id.plus_sign_tag) == Boolean.TRUE ? "+" : name.getText().toString());
		}
		return texts;
	}
}
