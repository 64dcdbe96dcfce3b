/*
 * Keeps the app's update-prompt state in one shared instance. ExtraConfigTask parses the server
 * reply into appVersion and updateInfo; shouldShowUpdate reads them along with the last prompt
 * time from AdSettings; openMarket sends the user to this package's store page. The task writes
 * the fields and callers of the instance read them, and updateInfo starts empty, so no prompt can
 * show until the task has filled it.
 */
package app.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.Rainy.vs.AppConfig;
import com.Rainy.vs.application.SuperBoostApplication;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgreementConfig {
    private static final String CONFIG_URL = "http://config-server.example/cms/guoji/update/config.php";

    private static final int TYPE_DEFAULT = 1;

    // 升级配置内容
    private int appVersion;
    private String updateInfo = "";

    private static volatile AgreementConfig instance = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see only a
     * fully built instance.
     */
    public static AgreementConfig getInstance() {
        if (instance == null) {
            synchronized (AgreementConfig.class) {
                if (instance == null) {
                    instance = new AgreementConfig();
                }
            }
        }
        return instance;
    }

    public void openMarket() {
        String packageName = SuperBoostApplication.getInstance().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // 优先用 Play 商店应用打开，失败时改用网页
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + packageName));
            SuperBoostApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clears the Play Store package so the https link can be handled by any app, such as a
            // browser.
            intent.setPackage(null);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            SuperBoostApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * 是否需要显示更新提示
     */
    public boolean shouldShowUpdate() {
        // Shows only when there is text and the server version is newer, for example appver 120
        // against VERSION_CODE 118.
        if (TextUtils.isEmpty(updateInfo) || appVersion <= AppConfig.VERSION_CODE) {
            return false;
        }
        long tsPop = AdSettings.getLastPopUpdateTime();
        // At most once a day: a prompt shown 23 hours ago gives false, and one shown 24 or more
        // hours ago gives true.
        return (System.currentTimeMillis() - tsPop >= TimeUnit.DAYS.toMillis(1));
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public static class ExtraConfigTask implements ApiModule {
        public static final String API_NAME = "getGuojiUpdateConfig";

        @Override
        public String getModuleName() {
            return API_NAME;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }

        @Override
        public boolean onResult(boolean isSuccess, JSONObject json) {
            if (isSuccess && json != null && json.optInt("errno") == 0) {
                try {
                    JSONObject extra = json.optJSONObject("data");
                    if (extra != null) {
                        // appVersion is stored even when it is not newer. The early return then
                        // keeps the old updateInfo, which shouldShowUpdate ignores because its
                        // version check fails first.
                        AgreementConfig.getInstance().appVersion = extra.optInt("appver");
                        if (AgreementConfig.getInstance().appVersion <= AppConfig.VERSION_CODE) {
                            return true;
                        }
                        JSONArray array = extra.optJSONArray("update_info");
                        if (array != null && array.length() > 0) {
                            // The text is reset only for a non-empty list, and each line ends with
                            // a newline, so ["A","B"] becomes "A\nB\n".
                            AgreementConfig.getInstance().updateInfo = "";
                            for (int i = 0; i < array.length(); i++) {
                                AgreementConfig.getInstance().updateInfo += (String) array.get(i);
                                AgreementConfig.getInstance().updateInfo += "\n";
                            }
                        }
                    }
                } catch (Throwable e) {
                    Logger.error("requestUpdateInfo", e);
                }
            }

            // Returns true in every case, including failure and a non-zero errno.
            return true;
        }
    }
}
