package com.Rainy.vs.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.Rainy.vs.R;

/**
 * 宽度按屏幕宽度比例显示的对话框
 */
public class ScreenRatioDialog extends Dialog {

    private static final float WIDTH_RATIO = 0.85f;

    public ScreenRatioDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyScreenRatio();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        applyScreenRatio();
    }

    private void applyScreenRatio() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * WIDTH_RATIO);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
