package com.Rainy.vs;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.ad.PayManager;
import stubs.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** The host device of the tests: its installed apps, permissions, main looper and the replacement server. */
public final class TestHost {

	private TestHost() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static ReplacementServer server() {
		return ReplacementServer.start();
	}

	/** The user allowed the storage permissions in the system settings. */
	public static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Installs an app on the host device: a real APK made by aapt, with a launcher activity. */
	public static PackageInfo installHostApp(String pkg, String label) throws Exception {
		return installHostApp(pkg, label, 1);
	}

	public static PackageInfo installHostApp(String pkg, String label, int versionCode) throws Exception {
		File dir = Files.createTempDirectory("hostapp").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		try (FileWriter out = new FileWriter(manifest)) {
			out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
					+ "\" android:versionCode=\"" + versionCode + "\"><application android:label=\"" + label + "\"><activity android:name=\".Main\">"
					+ "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
					+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity></application></manifest>");
		}
		File apk = new File(dir, pkg + ".apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
				.redirectErrorStream(true).start();
		if (aapt.waitFor() != 0) {
			throw new IllegalStateException("aapt failed for " + pkg);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.enabled = true;
		PackageManager pm = context().getPackageManager();
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		return info;
	}

	/** The device has the Play Store: the app joins billing as Application.onCreate does there. */
	public static void installPlayStore() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(context().getPackageManager()).installPackage(store);
		PayManager.getInstance().init(context());
	}

	/** Runs the main looper, its clock going on with the worker threads, until the condition holds (at most 10 s). */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		return false;
	}

	/** A new process: the singletons of the classes start again from what was stored. */
	public static void restart(Class<?>... singletons) throws Exception {
		for (Class<?> singleton : singletons) {
			java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Runs the main looper for the given time of the app's clock. */
	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}
}
