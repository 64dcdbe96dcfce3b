/*
 * Dialog with a close image and a start button from R.layout.dialog_free_trial. Callers attach
 * click handlers through the two setters, which work only after construction because the
 * constructor looks up the views.
 */
package com.Rainy.vs.ui.subscription;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.Rainy.vs.R;
import com.Rainy.vs.ui.ScreenRatioDialog;

public class FreeTrialDialog extends ScreenRatioDialog {

    ImageView closeButton;
    Button startButton;

    public FreeTrialDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_free_trial);
        closeButton = findViewById(R.id.iv_close);
        startButton = findViewById(R.id.btn_start);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setStartListener(View.OnClickListener listener) {
        startButton.setOnClickListener(listener);
    }
}
