package com.Rainy.vs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.server.pm.PackageSetting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.AdSettings;
import app.ad.AgreementConfig;
import app.ad.DownloadItem;
import app.ad.DownloadManager;
import app.ad.DownloadPaths;
import app.ad.FileDownloader;
import app.ad.VaPkgManager;
import app.ad.WhatsAppDownloader;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping WhatsApp older than the server's whatsapp_version downloads its APK, clones the copy and launches it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the CDN's https runs on the JDK's TLS; Conscrypt lacks its EC groups
public class WhatsAppDownloadTest {

	private static final String WA = "com.whatsapp";
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// the server's whatsapp_version is the CDN's APK (232475)
		server = TestHost.server();
	}

	/** Each case starts in a new process. */
	@Before
	public void newProcess() throws Exception {
		TestHost.restart(VaPkgManager.class, AgreementConfig.class);
	}

	@Test
	public void olderWhatsAppDownloadsInstallsCopyAndLaunches() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestHost.installHostApp(WA, "WhatsApp");
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> tile(main) != null && AdSettings.getUpdateWhatsappVersion() == 232475));

		// offline: a toast, no download, the loading tips go away, the grid still answers
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(main);
		assertFalse(TestHost.waitFor(() -> !server.getDownloadRanges().isEmpty()));
		assertEquals(app.getString(R.string.network_send_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.ll_open_tips).getVisibility());
		shadowOf(connectivity).setActiveNetworkInfo(online);

		// 300 bytes of an earlier download are left
		byte[] served = Files.readAllBytes(new File("stubs/server/whats.apk").toPath());
		File apk = new File(DownloadPaths.getFilePath(WhatsAppDownloader.WHATSAPP_URL));
		Files.write(new File(apk.getPath() + ".tmp").toPath(), Arrays.copyOf(served, 300));
		List<String> tips = new ArrayList<>();
		((TextView) main.findViewById(R.id.tv_open_tips)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				tips.add(s.toString());
			}
		});

		tap(main);
		assertEquals(WA, splashStarted(app).getStringExtra("pkg_name"));
		assertEquals(Arrays.asList("bytes=300-"), server.getDownloadRanges());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		assertTrue(tips.toString(), tips.contains("Updating WhatsApp… 35%") && tips.contains("Updating WhatsApp… 100%"));
		assertEquals(PackageSetting.MODE_COPY_APK, VirtualCore.get().e(WA).j);
		assertTrue(TestHost.waitFor(() -> server.getStatLines().toString().contains("down_finish")));

		// the clone now runs the server's version: launched, not downloaded again
		tap(main);
		assertEquals(WA, splashStarted(app).getStringExtra("pkg_name"));
		assertEquals(1, server.getDownloadRanges().size());
	}

	@Test
	public void sameOrNewerWhatsAppIsClonedFromTheDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestHost.installHostApp(WA, "WhatsApp", 232476);
		TestHost.grantStorage();
		int downloads = server.getDownloadRanges().size();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> tile(main) != null && AdSettings.getUpdateWhatsappVersion() == 232475));

		tap(main);
		assertEquals(WA, splashStarted(app).getStringExtra("pkg_name"));
		assertEquals(PackageSetting.MODE_USE_OUTSIDE_APK, VirtualCore.get().e(WA).j);
		assertEquals(downloads, server.getDownloadRanges().size());
	}

	/** The CDN refuses the range of a temp file longer than its APK: no APK is made of it, and the next try starts over. */
	@Test
	public void refusedRangeGivesNoApkAndTheNextTryStartsOver() throws Exception {
		byte[] served = Files.readAllBytes(new File("stubs/server/whats.apk").toPath());
		DownloadItem item = DownloadManager.getInstance().obtainApkTask("10001", WhatsAppDownloader.WHATSAPP_URL, 0, false, null);
		File apk = new File(item.filePath);
		apk.delete();
		Files.write(new File(apk.getPath() + ".tmp").toPath(), Arrays.copyOf(served, served.length + 10));
		new FileDownloader(item).download();
		assertFalse(apk.exists());
		new FileDownloader(item).download();
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// the other cases start with no APK and no request
		apk.delete();
		server.clearRecords();
	}

	private static View tile(MainActivity main) {
		ViewPager pager = main.findViewById(R.id.view_pager);
		GridView grid = pager.getChildCount() > 0 ? (GridView) pager.getChildAt(0) : null;
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			if ("WhatsApp".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_appname)).getText())) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	private static void tap(MainActivity main) {
		View tile = tile(main);
		GridView grid = (GridView) tile.getParent();
		int pos = grid.indexOfChild(tile);
		grid.performItemClick(tile, pos, 0);
	}

	private static Intent splashStarted(Application app) throws Exception {
		Intent[] out = new Intent[1];
		assertTrue(TestHost.waitFor(() -> (out[0] = shadowOf(app).getNextStartedActivity()) != null
				&& VAppSplashActivity.class.getName().equals(out[0].getComponent().getClassName())));
		return out[0];
	}
}
