package com.Rainy.vs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.Rainy.vs.feedback.FeedbackActivity;
import com.Rainy.vs.util.CpuHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() {
		server = TestHost.server();
	}

	/** Three dots -> FeedbackActivity; text with a contact is stored by the server, the thanks toast shows, the page closes. */
	@Test
	public void feedbackWithContactReachesServer() throws Exception {
		server.clearRecords();
		final FeedbackActivity page = openFeedback();
		String text = "The cloned chat app stops after one hour in the background.";
		send(page, text, "me@example.com");
		assertTrue(TestHost.waitFor(() -> page.isFinishing()));
		List<JSONObject> posts = server.getFeedbackPosts();
		assertEquals(1, posts.size());
		assertEquals(text, posts.get(0).getString("message"));
		assertEquals("me@example.com", posts.get(0).getString("contact"));
		assertEquals(page.getString(R.string.feedback_suc), ShadowToast.getTextOfLatestToast());
	}

	/** A cpuinfo field with nothing after its colon still lets the feedback reach the server. */
	@Test
	public void emptyCpuInfoFieldStillSends() throws Exception {
		File cpuinfo = File.createTempFile("cpuinfo", null);
		Files.write(cpuinfo.toPath(), "Processor\t:\nHardware\t:\n".getBytes());
		ReflectionHelpers.setStaticField(CpuHelper.class, "cpuInfoPath", cpuinfo.getPath());
		server.clearRecords();
		FeedbackActivity page = openFeedback();
		send(page, "The cloned chat app stops after one hour in the background.", "me@example.com");
		assertTrue(TestHost.waitFor(() -> page.isFinishing()));
		assertEquals(1, server.getFeedbackPosts().size());
	}

	/** Empty, under 20, over 1000 characters and offline each give their toast and send nothing. */
	@Test
	public void refusedFeedbackGivesToasts() throws Exception {
		FeedbackActivity page = openFeedback();
		send(page, "  ", "me@example.com");
		assertRefused(page, page.getString(R.string.empty_feedback));
		send(page, "nineteen characters", "me@example.com");
		assertRefused(page, String.format(page.getString(R.string.feedback_lack_words), 1));
		send(page, new String(new char[1001]).replace('\0', 'a'), "me@example.com");
		assertRefused(page, page.getString(R.string.feedback_limit_words));
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		send(page, "A long enough feedback text for the server.", "me@example.com");
		assertRefused(page, page.getString(R.string.network_send_error));
	}

	/** Without a contact the only mail app gets the text; the Facebook line opens its page. */
	@Test
	public void mailAppAndFacebookLink() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestHost.installHostApp("com.example.mail", "Mail");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("message/rfc822");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(
				new ComponentName("com.example.mail", "com.example.mail.Main"), send);
		FeedbackActivity page = openFeedback();
		String text = "Please add a dark theme to the home screen.";
		send(page, text, "");
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("com.example.mail", mail.getComponent().getPackageName());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
		page.findViewById(R.id.tv_facebook_join).performClick();
		Intent facebook = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://www.facebook.com/example.page/", facebook.getDataString());
	}

	private static FeedbackActivity openFeedback() {
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.dots_more).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		shadowOf(page).clearNextStartedActivities();
		return page;
	}

	private static void send(FeedbackActivity page, String text, String contact) {
		((EditText) page.findViewById(R.id.editor)).setText(text);
		((EditText) page.findViewById(R.id.editor_contact)).setText(contact);
		page.findViewById(R.id.btn_send).performClick();
	}

	private static void assertRefused(FeedbackActivity page, String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.ll_sending_tips).getVisibility());
		assertFalse(page.isFinishing());
	}
}
