package com.Rainy.vs;

import android.content.Intent;
import android.widget.TextView;

import com.Rainy.vs.permission.FAQActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

	@BeforeClass
	public static void startServer() {
		TestHost.server();
	}

	/** The FAQ icon opens FAQActivity, which shows the FAQ text. */
	@Test
	public void faqIconShowsFaq() {
		TestHost.grantStorage();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.iv_faq).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FAQActivity.class.getName(), intent.getComponent().getClassName());
		FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
		TextView content = faq.findViewById(R.id.tv_faq_content);
		assertEquals(faq.getString(R.string.faq_content), content.getText().toString());
	}
}
