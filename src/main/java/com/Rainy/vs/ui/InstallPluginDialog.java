package com.Rainy.vs.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Rainy.vs.R;

/**
 * 提示安装 32 位插件的对话框
 */
public class InstallPluginDialog extends ScreenRatioDialog {

    ImageView closeButton;
    TextView contentText;
    Button installButton;
    private String pkgName;

    public InstallPluginDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_install_plugin);
        closeButton = findViewById(R.id.iv_close);
        contentText = findViewById(R.id.tv_content);
        installButton = findViewById(R.id.btn_install);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setInstallListener(View.OnClickListener listener) {
        installButton.setOnClickListener(listener);
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAppName(String appName) {
        contentText.setText(getContext().getString(R.string.install_plugin_content, appName));
    }
}
