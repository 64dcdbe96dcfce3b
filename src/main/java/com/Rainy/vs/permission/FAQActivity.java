package com.Rainy.vs.permission;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.base.BaseActivity;

import app.ad.InjectView;

/**
 * 常见问题页面
 */
public class FAQActivity extends BaseActivity {

    @InjectView(value = R.id.tv_faq_content)
    TextView faqContentText;

    public static Intent createIntent() {
        Intent intent = new Intent(SuperBoostApplication.getInstance(), FAQActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        faqContentText.setText(R.string.faq_content);
    }
}
