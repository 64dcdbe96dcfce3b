package com.Rainy.vs;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Rainy.vs.dualspace.custom.AppSelectDialog;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "+" tile -> AppSelectDialog: at most 9 ticked, OK clones them into the engine and they become tiles. */
@RunWith(RobolectricTestRunner.class)
public class CloneAppsTest {

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	@Test
	public void selectedAppsAreClonedAndShown() throws Exception {
		TestHost.grantStorage();
		for (int i = 10; i <= 20; i++) {
			TestHost.installHostApp("com.example.a" + i, "A" + i);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppSelectDialog dialog = openSelectDialog(activity);
		GridView grid = dialog.findViewById(R.id.grid);
		assertEquals(11, grid.getAdapter().getCount());
		// 第一个已默认勾选, 再勾 8 个; 第 10 个被拒绝
		for (int i = 1; i <= 9; i++) {
			grid.getChildAt(i).performClick();
		}
		assertEquals(activity.getString(R.string.clone_app_limit), ShadowToast.getTextOfLatestToast());
		assertFalse(isTicked(grid, 9));
		// 取消一个后, 第 10 个可以勾选
		grid.getChildAt(8).performClick();
		grid.getChildAt(10).performClick();
		List<String> ticked = new ArrayList<>();
		for (int i = 0; i <= 10; i++) {
			if (isTicked(grid, i)) {
				ticked.add("com.example." + name(grid.getChildAt(i)).toLowerCase());
			}
		}
		assertEquals(9, ticked.size());

		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_clone_tips).getVisibility());
		assertEquals(activity.getString(R.string.cloning_application), name(dialog.findViewById(R.id.tv_clone_tips)));
		// 克隆中按返回键不关闭
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		assertTrue(TestHost.waitFor(() -> !dialog.isShowing()));
		for (String pkg : ticked) {
			assertTrue(pkg, VirtualCore.get().isAppInstalled(pkg));
		}
		assertTrue(TestHost.waitFor(() -> activity.pagerAdapter.getCount() == 2
				&& activity.pagerAdapter.pageViews.get(1).getChildCount() == 1));
		assertEquals(9, activity.pagerAdapter.pageViews.get(0).getChildCount());
		for (int i = 0; i < 9; i++) {
			String pkg = "com.example." + name(activity.pagerAdapter.pageViews.get(0).getChildAt(i)).toLowerCase();
			assertTrue(pkg, ticked.contains(pkg));
		}

		// 再次打开只列出未克隆的 2 个; 全不勾选按 OK 只关闭
		GridView rest = openSelectDialog(activity).findViewById(R.id.grid);
		assertEquals(2, rest.getAdapter().getCount());
		rest.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(VirtualCore.get().isAppInstalled("com.example." + name(rest.getChildAt(0)).toLowerCase()));
	}

	private static AppSelectDialog openSelectDialog(MainActivity activity) throws Exception {
		assertTrue(TestHost.waitFor(() -> activity.pagerAdapter.pageViews.get(0).getChildCount() > 0));
		GridView page = activity.pagerAdapter.pageViews.get(activity.pagerAdapter.getCount() - 1);
		int plus = page.getChildCount() - 1;
		assertEquals(Boolean.TRUE, page.getChildAt(plus).getTag(R.id.plus_sign_tag));
		page.performItemClick(page.getChildAt(plus), plus, 0);
		AppSelectDialog dialog = (AppSelectDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(TestHost.waitFor(() -> ((GridView) dialog.findViewById(R.id.grid)).getChildCount() > 0));
		return dialog;
	}

	private static boolean isTicked(GridView grid, int i) {
		return ((android.widget.CheckBox) grid.getChildAt(i).findViewById(R.id.ck_select_app)).isChecked();
	}

	/** The text a tile or item shows. */
	private static String name(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		View text = view.findViewById(R.id.tv_app_name);
		return name(text != null ? text : view.findViewById(R.id.tv_appname));
	}
}
