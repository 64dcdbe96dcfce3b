package com.Rainy.vs;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The INSTALL_REFERRER broadcast sends the referrer and its utm_source channel to the stats server. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	private static List<String> lines(String action) {
		return TestHost.server().getStatLines().stream().filter(l -> l.startsWith("action=" + action + "&"))
				.map(l -> l.replaceAll(".*&type=([^&]*)&.*&ex1=", "$1 ")).collect(Collectors.toList());
	}

	private static void sendReferrer(String referrer) {
		TestHost.context().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(TestHost.context().getPackageName()).putExtra("referrer", referrer));
	}

	@Test
	public void referrerAndChannelSent() throws Exception {
		// 没有 utm_source 的只上报 referrer
		sendReferrer("utm_medium=banner");
		sendReferrer("utm_source=google-play&utm_medium=organic");
		assertTrue(TestHost.waitFor(() -> !lines("app_new_install_channel").isEmpty()));
		assertEquals(List.of("app_env utm_medium%3Dbanner", "app_env utm_source%3Dgoogle-play%26utm_medium%3Dorganic"),
				lines("app_new_install_referrer"));
		assertEquals(List.of("app_env google-play"), lines("app_new_install_channel"));
	}
}
