/*
 * Sends one statistics hit as an HTTP GET whose query string carries the event action, type,
 * optional extra value and device details. isDone, called by StatisticsManager's worker, builds
 * the URL and executes the request synchronously on the shared OkHttp client. It treats a 2xx
 * response as done and, when needsRecord is set, stores the outcome in preferences.
 */
package app.ad;

import android.os.Build;
import android.text.TextUtils;

import com.Rainy.vs.base.DeviceRegion;
import com.Rainy.vs.util.DeviceUtil;
import com.Rainy.vs.util.pref.PrefHelper;
import com.ludashi.framework.utils.DateUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

public class NormalStatRequest extends StatRequest {
    
    private static final String TAG = "NormalType";

    private static final String BASE_URL = "http://stats.example/stat";
    private static final String ENCODING = "UTF-8";

    private String action;
    private String type;
    private String ext;

    /**
     * When true, recordResult writes each attempt's outcome to preferences; when false, nothing is
     * stored.
     */
    private boolean needsRecord;

    public NormalStatRequest(String action, String type, boolean needsRecord) {
        this.action = action;
        this.type = type;
        this.needsRecord = needsRecord;
    }

    public NormalStatRequest(String action, String type, String ext, boolean needsRecord) {
        this.action = action;
        this.type = type;
        this.ext = ext;
        this.needsRecord = needsRecord;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Each value is URL-encoded as UTF-8, and ex1 is appended only for a non-empty ext. On
     * UnsupportedEncodingException the whole query becomes null.
     */
    private String buildQuery() {
        StringBuilder builder = null;
        try {
            builder = new StringBuilder();
            builder.append("action=").append(URLEncoder.encode(action, ENCODING));
            builder.append("&appver=").append(URLEncoder.encode("43", ENCODING));
            builder.append("&brand=").append(URLEncoder.encode(Build.BRAND, ENCODING));
            builder.append("&channel=").append(URLEncoder.encode("multspace", ENCODING));
            builder.append("&mid=").append(URLEncoder.encode(DeviceUtil.getUid(), ENCODING));
            builder.append("&model=").append(URLEncoder.encode(Build.MODEL, ENCODING));
            builder.append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, ENCODING));
            builder.append("&sdk_int=").append(URLEncoder.encode(Build.VERSION.SDK_INT + "", ENCODING));
            builder.append("&type=").append(URLEncoder.encode(type, ENCODING));
            builder.append("&area=").append(URLEncoder.encode("apse", ENCODING));
            builder.append("&lang=").append(URLEncoder.encode(DeviceRegion.languageCode, ENCODING));
            builder.append("&user_country=").append(
                    URLEncoder.encode(DeviceRegion.countryCode, ENCODING));
            if (!TextUtils.isEmpty(ext)) {
                builder.append("&ex1=").append(URLEncoder.encode(ext, ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.logException(e);
            builder = null;
        }
        return builder == null ? null : builder.toString();
    }

    @Override
    public String getUrl() {

        // Rebuilt on every call, so device and region values are read fresh for each retry.
        String url = BASE_URL +  "?" + buildQuery();
        Logger.debug(TAG, TAG + " url :" + url);
        return url;
    }

    @Override
    public boolean isDone() {
        String url = getUrl();

        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            // Blocking call. An IOException is logged and treated as a failed attempt, so the
            // worker keeps the request queued.
            response = HttpApiClient.getSharedHttp().newCall(request).execute();
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
        boolean ret = false;
        if (response != null) {
            // Only a 2xx status counts as success; other codes also leave the request queued.
            ret = response.isSuccessful();
        }
        recordResult(ret);
        return ret;
    }

    private void recordResult(boolean succ) {
        if (needsRecord) {
            // For the service-alive type, ext is parsed as a yyyy-MM-dd date and its time is
            // stored. Success records it and clears the failure time; failure records only the
            // failure time. Any other type stores a success flag keyed by action.
            if (TextUtils.equals(StatisticsManager.ServiceAliveEvents.SERVICE_ALIVE, type)) {
                // 保存最新的成功/失败时间
                if (succ) {
                    PrefHelper.putLong("sp_report_daily_notify_succ_timestamp", DateUtils.parse(ext, "yyyy-MM-dd").getTime());
                    PrefHelper.putLong("sp_report_daily_notify_failed_timestamp", 0L);
                } else {
                    PrefHelper.putLong("sp_report_daily_notify_failed_timestamp", DateUtils.parse(ext, "yyyy-MM-dd").getTime());
                }
            } else {
                PrefHelper.putBoolean("sp_cache_report_prefix_" + action, succ);
            }
        }
    }

}
