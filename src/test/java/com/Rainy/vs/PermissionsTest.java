package com.Rainy.vs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.Rainy.vs.permission.PermissionRequestActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
	private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	/** First run asks storage through PermissionRequestActivity; once granted the app list loads. */
	@Test
	public void grantedHomeGoesOn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PermissionRequestActivity ask = askedBy(main).get();
		assertEquals(0, appPages(main));
		TestHost.grantStorage();
		answer(ask, GRANTED);
		assertTrue(ask.isFinishing());
		assertTrue(TestHost.waitFor(() -> appPages(main) > 0));
		assertFalse(main.isFinishing());
	}

	/** Refused with rationale, "Allow" asks again; refused for good, the settings route is shown and "Exit" closes the app. */
	@Test
	public void refusedAppCloses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PermissionRequestActivity ask = askedBy(main).get();
		for (String permission : STORAGE) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.setShouldShowRequestPermissionRationale(permission, true);
		}
		ShadowActivity.PermissionsRequest first = shadowOf(ask).getLastRequestedPermission();
		answer(ask, DENIED);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).getMessage().toString().contains(ask.getString(R.string.permission_request_result_setting_route)));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertNotSame(first, shadowOf(ask).getLastRequestedPermission());
		assertFalse(main.isFinishing());
		for (String permission : STORAGE) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.setShouldShowRequestPermissionRationale(permission, false);
		}
		answer(ask, DENIED);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(ask.getString(R.string.permission_request_result_setting_route)));
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ask.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(0, appPages(main));
	}

	/** Turned while the refusal dialog shows, the page shows it again and its "Exit" still closes the app. */
	@Test
	public void refusalDialogComesBackAfterRecreation() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<PermissionRequestActivity> ask = askedBy(main);
		answer(ask.get(), DENIED);
		AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.recreate();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(before, dialog);
		assertTrue(dialog.isShowing());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ask.get().isFinishing());
		assertTrue(main.isFinishing());
	}

	/** Storage already allowed: nothing is asked and the app list loads. */
	@Test
	public void grantedBeforeAsksNothing() throws Exception {
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
			assertFalse(PermissionRequestActivity.class.getName().equals(started.getComponent().getClassName()));
		}
		assertTrue(TestHost.waitFor(() -> appPages(main) > 0));
	}

	private static ActivityController<PermissionRequestActivity> askedBy(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		while (!PermissionRequestActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(main).getNextStartedActivity();
		}
		ActivityController<PermissionRequestActivity> ask = Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup();
		assertArrayEquals(STORAGE, shadowOf(ask.get()).getLastRequestedPermission().requestedPermissions);
		return ask;
	}

	/** The system's permission screen answers through the activity's own result dispatch. */
	private static void answer(PermissionRequestActivity ask, int[] results) {
		Intent request = shadowOf(ask).getNextStartedActivity();
		while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
			request = shadowOf(ask).getNextStartedActivity();
		}
		shadowOf(ask).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		TestHost.idle(0);
	}

	private static int appPages(MainActivity main) {
		return ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount();
	}
}
