package com.Rainy.vs.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Rainy.vs.R;

import app.ad.AgreementConfig;

/**
 * 升级提示 / 首次打开引导 对话框
 */
public class UpdateAgreementDialog extends ScreenRatioDialog {

    public static final int TYPE_GUIDE = 1;

    TextView titleText;
    TextView contentText;
    Button cancelButton;
    Button confirmButton;

    public UpdateAgreementDialog(@NonNull Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_update_agreement);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        setCanceledOnTouchOutside(false);
        if (type == TYPE_GUIDE) {
            titleText.setText(R.string.guide_dialog_title);
            contentText.setText(R.string.guide_dialog_content);
            confirmButton.setText(R.string.guide_dialog_ok);
            cancelButton.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.update_dialog_title);
            contentText.setText(AgreementConfig.getInstance().getUpdateInfo());
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
