package com.Rainy.vs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.json.JSONObject;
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
import app.ad.DownloadPaths;
import app.ad.WhatsAppDownloader;
import stubs.server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: tapping WhatsApp when it is not on the device downloads its APK, clones and launches it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the CDN's https runs on the JDK's TLS; Conscrypt lacks its EC groups
public class WhatsAppDownloadTest {

	private static final String WA = "com.whatsapp";
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestHost.server();
		// the server knows a WhatsApp newer than the CDN's APK (232475)
		server.setModule("getWhatsappUpdateConfig", new JSONObject("{errno: 0, data: {whatsapp_version: 232476}}"));
	}

	@Test
	public void tapWhatsAppDownloadsInstallsAndLaunches() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestHost.installHostApp(WA, "WhatsApp");
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> tile(main) != null && AdSettings.getUpdateWhatsappVersion() == 232476));
		// WhatsApp left the device while its tile still shows
		shadowOf(app.getPackageManager()).removePackage(WA);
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
		assertTrue(VirtualCore.get().isAppInstalled(WA));
		assertTrue(TestHost.waitFor(() -> server.getStatLines().toString().contains("down_finish")));

		// the cached APK is older than the server's whatsapp_version: not reused, downloaded again
		tap(main);
		assertEquals(WA, splashStarted(app).getStringExtra("pkg_name"));
		assertEquals(Arrays.asList("bytes=300-", "bytes=0-"), server.getDownloadRanges());

		// offline: a toast, no download, the loading tips go away
		apk.delete();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(main);
		assertFalse(TestHost.waitFor(() -> server.getDownloadRanges().size() > 2));
		assertEquals(app.getString(R.string.network_send_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.ll_open_tips).getVisibility());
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
