/*
 * Collects a feedback message and an optional contact, checks the message length, and then sends
 * it either through an installed mail app or to the server. A click on the send button runs
 * submitFeedback, which stores the text in static fields and then calls sendViaMailApp or
 * submitToServer. The mail path sends straight away when there is one mail app, or opens
 * FeedbackDialog, whose choice comes back through onAppSelected. The server path builds a
 * FeedbackRequest that reads those static fields into its payload. The request's reply reaches
 * responseCallback, which hides the spinner and then either closes the screen or shows a failure
 * toast.
 */
package com.Rainy.vs.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.util.CpuHelper;
import com.ludashi.framework.utils.ContextHolder;
import com.ludashi.framework.utils.NetworkUtils;
import com.ludashi.framework.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.ApiModule;
import app.ad.ErrorLogger;
import app.ad.HttpApiClient;
import app.ad.Logger;
import app.ad.AdSettings;
import app.ad.InjectView;
import app.ad.ValueCallback;
import app.ad.ViewInjector;
import app.ad.StatisticsManager;

public class FeedbackActivity extends AppCompatActivity implements
        View.OnClickListener, FeedbackDialog.AppSelectListener {
    /**
     * submitFeedback picks TYPE_MAIL when the contact field is empty and TYPE_SERVER when it is
     * not.
     */
    private static final int TYPE_MAIL = 1;
    private static final int TYPE_SERVER = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackType {
    }

    @InjectView(R.id.nav_back)
    View backView;
    @InjectView(R.id.editor)
    EditText contentEditor;
    @InjectView(R.id.editor_contact)
    EditText contactEditor;
    @InjectView(R.id.btn_send)
    Button sendButton;
    @InjectView(R.id.ll_sending_tips)
    View sendingTips;
    @InjectView(R.id.iv_circle)
    ImageView circleView;
    @InjectView(R.id.tv_facebook_join)
    TextView facebookJoinText;
    /**
     * Static so that the static nested FeedbackRequest can read the last submitted text.
     * submitFeedback sets it before either send path runs, and a failed server reply sets it to an
     * empty string.
     */
    private static String feedbackMessage;
    /**
     * Set alongside feedbackMessage in submitFeedback and read by FeedbackRequest.getPostData as
     * the "contact" value.
     */
    private static String contactInfo;
    private FeedbackDialog feedbackDialog;
    /**
     * Set once the input passes validation, and never reset. After that, onBackPressed closes the
     * screen without asking, even if the send later fails.
     */
    private boolean submitted;

    static String getFeedbackMessage() {
        return feedbackMessage;
    }

    /**
     * Handles the server reply passed on by the wrapper in submitToServer. Only an errno of 0
     * counts as success. A null reply, or a reply without errno (read as -1), counts as failure.
     * The isFinishing check skips all UI work once the activity is closing.
     */
    ValueCallback<JSONObject, Void> responseCallback = new ValueCallback<JSONObject, Void>() {
        @Override
        public Void apply(JSONObject jsonObject) {
            if (!isFinishing()) {
                hideSendingTips();
                if (jsonObject != null && jsonObject.optInt("errno", -1) == 0) {
                    Toast.makeText(SuperBoostApplication.getInstance(), getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On failure the screen stays open so the user can retry, but submitted
                    // remains true.
                    feedbackMessage = "";
                    Toast.makeText(SuperBoostApplication.getInstance(), getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run before initViews, because it fills the @InjectView fields that initViews
        // dereferences.
        ViewInjector.inject(this);
        initViews();
    }


    private void initViews() {

        // Html.fromHtml turns the appended font and underline tags into a blue, underlined link
        // label after the localized text.
        String msg = getString(R.string.feedback_gz_facebook) + "<font color='#19affe'> <u>Dualspace</u></font>";
        facebookJoinText.setText(Html.fromHtml(msg));

        // Prefills the contact that an earlier successful validation saved through
        // AdSettings.setFeedbackContact.
        final String contact = AdSettings.getFeedbackContact();
        if (!TextUtils.isEmpty(contact)) {
            contactEditor.setText(contact);
        }

        backView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        facebookJoinText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                submitFeedback();
                break;
            case R.id.tv_facebook_join:
                openFacebook(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any spinner and its animation left over from an earlier send when the screen
        // comes back to the front.
        hideSendingTips();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when unsent, non-blank text would be lost. Otherwise it
        // closes immediately.
        String content = contentEditor.getText().toString().trim();
        if (submitted || TextUtils.isEmpty(content)) {
            finish();
        } else {
            new AlertDialog.Builder(FeedbackActivity.this)
                    .setMessage(R.string.feedback_exit_prompt_msg)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FeedbackActivity.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through onBackPressed so the confirmation dialog applies.
        // Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拿到创建该activity的intent
     */
    public static Intent createFeedbackIntent() {
        // The intent is built from the application context rather than an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required to start it.
        Intent i = new Intent(SuperBoostApplication.getInstance(), FeedbackActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    private void showSendingTips() {
        sendingTips.setVisibility(View.VISIBLE);

        // Animation
        Animation operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Spins the circle one full turn per second around its own centre, repeating until
        // hideSendingTips clears the animation.
        operatingAnim.setDuration(1000);
        operatingAnim.setRepeatMode(Animation.RESTART);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setInterpolator(new LinearInterpolator());
        circleView.startAnimation(operatingAnim);
    }

    private void hideSendingTips() {
        // Null checks because this is also called from the response callback and onResume, which
        // do not depend on injection having filled the views.
        if (circleView != null) {
            circleView.clearAnimation();
        }

        if (sendingTips != null) {
            sendingTips.setVisibility(View.GONE);
        }
    }

    void submitFeedback() {
        //检测网络是否连接
        if (!NetworkUtils.isNetworkAvailable()) {
            // Without a network, only a toast is shown and nothing is stored.
            Toast.makeText(this, getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
        } else {
            // Both fields are trimmed, so text made only of whitespace counts as empty.
            String content = contentEditor.getText().toString().trim();
            String contact = contactEditor.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
            } else if (content.length() < 20) {//检测输入的反馈建议字数
                // For example, a 15-character message gives left = 5, which is inserted into the
                // lack-of-words format string.
                int left = 20 - content.length();
                String msg = String.format(getString(R.string.feedback_lack_words), left);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            } else if (content.length() > 1000) {
                // Messages longer than 1000 characters are rejected, so accepted lengths are 20 to
                // 1000 inclusive.
                Toast.makeText(this, getString(R.string.feedback_limit_words), Toast.LENGTH_SHORT).show();
            } else {
                // State is written before sending because FeedbackRequest reads the static message
                // and contact when it builds its payload. The contact is also saved for prefilling
                // next time.
                submitted = true;
                feedbackMessage = content;
                contactInfo = contact;
                AdSettings.setFeedbackContact(contactInfo);
                //隐藏输入法（软键盘）
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Hides the soft keyboard using the decor view's window token.
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // An empty contact sends through a mail app; a filled contact goes to the server.
                switch (TextUtils.isEmpty(contact) ? TYPE_MAIL : TYPE_SERVER) {
                    case TYPE_MAIL:
                        sendViaMailApp();
                        break;
                    case TYPE_SERVER:
                        submitToServer();
                        break;
                }
            }
        }
    }

    private void sendViaMailApp() {
        List<FeedbackApp> mailApps = FeedbackManager.getInstance().queryMailApps();
        // With no matching mail app, it falls back to the server upload.
        if (mailApps == null || mailApps.size() == 0) {
            submitToServer();
        } else if (mailApps.size() == 1) {
            // With exactly one app, it sends directly without showing the chooser dialog.
            FeedbackManager.getInstance().sendFeedbackEmail(mailApps.get(0), feedbackMessage);
        } else {
            // With several apps, the chooser dialog opens, and the chosen app arrives in
            // onAppSelected.
            toggleDialog();
        }
    }

    private void submitToServer() {
        StatisticsManager.getInstance().sendNormalStatistics("FEEDBACK", "self_feedback_click", false);
        // The wrapper reads the responseCallback field only when the reply arrives. Once onDestroy
        // has nulled that field, a late reply is dropped.
        FeedbackRequest request = new FeedbackRequest(new ValueCallback<JSONObject, Void>() {
            @Override
            public Void apply(JSONObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.apply(jsonObject);
                }
                return null;
            }
        });
        // Dispatches the request, whose onResult feeds the wrapper above. The spinner is shown
        // right after dispatch.
        HttpApiClient.getInstance().fetchModule(request);
        StatisticsManager.getInstance().sendNormalStatistics("FEEDBACK", "feedback_submit", false);
        showSendingTips();
    }

    /**
     * 打开facebook
     */
    public static void openFacebook(Context context) {
        // The click is logged before the page is opened.
        StatisticsManager.getInstance().sendNormalStatistics("FEEDBACK", "gz_feedback_click", false);
        Intent intent=new Intent(Intent.ACTION_VIEW);
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // so the web page URL is opened instead. Any other failure, such as having no activity
            // to handle the intent, is only logged.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setData(Uri.parse("fb://page/0000000000000000"));
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse("https://www.facebook.com/example.page/"));
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void onAppSelected(FeedbackApp app) {
        // A null selection is ignored, so nothing is sent.
        if (null != app) {
            FeedbackManager.getInstance().sendFeedbackEmail(app, feedbackMessage);
        }
    }

    private void toggleDialog() {
        // The dialog is created once and reused, and its listener is attached only at creation.
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setItemListener(this);
        }

        // Calling this again while the dialog is showing dismisses it instead.
        if (feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        } else {
            feedbackDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses the chooser when the activity stops, for example after a mail app has been
        // launched over it.
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the callback stops a late server reply from touching the destroyed activity
        // through the wrapper in submitToServer.
        responseCallback = null;
    }

    private void dismissDialog() {
        if (null != feedbackDialog && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
    }

    //上传反馈的接口请求
    public static class FeedbackRequest implements ApiModule {
        private static final String TAG = "FeedbackModule";
        /**
         * The name returned by getModuleName, which identifies this upload to HttpApiClient.
         */
        public static final String API_NAME = "uploadUserFeedback";

        @Override
        public String getModuleName() {
            return API_NAME;
        }

        private ValueCallback<JSONObject, Void> callback;

        public FeedbackRequest(ValueCallback<JSONObject, Void> callback) {
            this.callback = callback;
        }

        @Override
        public JSONObject getPostData() {
            // Builds the upload payload from device details, the message and the contact.
            // "firmware_info" and "gpu" are always empty strings. If a JSONException occurs, the
            // keys after it are skipped, but the partly filled object is still returned.
            JSONObject deviceInfoMap = new JSONObject();
            try {
                deviceInfoMap.put("firmware_info", "");
                deviceInfoMap.put("sys_version", Build.VERSION.RELEASE);
                deviceInfoMap.put("screen_resolution", String.format(Locale.ENGLISH, "%dx%d",
                        ScreenUtils.getScreenWidth(ContextHolder.getContext()),
                        ScreenUtils.getScreenHeight(ContextHolder.getContext())));
                deviceInfoMap.put("cpu_core", CpuHelper.countCpuDirs());
                deviceInfoMap.put("cpu_model", CpuHelper.getCpuSummary());
                deviceInfoMap.put("cpu_freq", CpuHelper.getCpuMaxFreqMhz());
                deviceInfoMap.put("cpu_hd", CpuHelper.getHardware());
                deviceInfoMap.put("message", getFeedbackMessage());
                deviceInfoMap.put("contact", contactInfo);
                deviceInfoMap.put("gpu", "");
            } catch (JSONException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }

            return deviceInfoMap;
        }

        @Override
        public boolean onResult(boolean online, JSONObject response) {
            // The reply is passed on whether or not online is true, and true is always returned.
            if (null != callback) {
                callback.apply(response);
            }
            return true;
        }
    }
}
