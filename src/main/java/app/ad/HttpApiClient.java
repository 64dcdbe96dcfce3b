package app.ad;

import android.os.Build;
import android.text.TextUtils;

import com.Rainy.vs.AppConfig;
import com.Rainy.vs.base.DeviceRegion;
import com.Rainy.vs.util.CpuHelper;
import com.Rainy.vs.util.DeviceUtil;
import com.Rainy.vs.util.MemInfo;
import com.Rainy.vs.util.StorageUtils;
import com.ludashi.framework.utils.FormatUtils;
import com.ludashi.framework.utils.HashUtils;
import com.ludashi.framework.utils.MainThread;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于请求服务器端，获取相应的配置
 */

public class HttpApiClient {
    private static final String TAG = "HttpClient";

    private static HttpApiClient instance = null;

    interface ApiUrls {
        String INTF_INDEX = "http://apse-sstart.vendor.example/intf/index?token=%s";
    }

    private static OkHttpClient sharedHttp;

    private HttpApiClient() {
    }

    public static HttpApiClient getInstance() {
        if (instance == null) {
            instance = new HttpApiClient();
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls share one client.
     */
    public static synchronized OkHttpClient getSharedHttp() {
        if (sharedHttp == null) {
            sharedHttp = new OkHttpClient();
        }
        return sharedHttp;
    }

    /**
     * Posts on a background thread and calls module.onResult on the main thread. The first
     * argument is false when the request failed, and the sub-object may be null even on success.
     */
    public void fetchModule(final ApiModule module) {
        MainThread.runInBackground(new Runnable() {
            @Override public void run() {
                final JSONObject result = postModule(module);
                if (module == null) {
                    return;
                }

                MainThread.run(new Runnable() {
                    @Override public void run() {
                        JSONObject moduleResult = result != null
                                ? result.optJSONObject(module.getModuleName()) : null;
                        module.onResult(result != null, moduleResult);
                    }
                });
            }
        });
    }

    /**
     * Synchronous. Returns the server's "modules" object, or null on any failure. It blocks on the
     * network, so call it off the main thread.
     */
    public JSONObject requestModule(final ApiModule module) {
        if (module != null) {
            final List<ApiModule> modules = new ArrayList<>(1);
            modules.add(module);
            return postModules(modules);
        }
        Logger.error(TAG, "shit, module is null");
        return null;
    }

    /**
     * Each module gets onResult on the main thread with its own entry from the single shared
     * response.
     */
    public void fetchModules(final List<ApiModule> modules) {
        MainThread.runInBackground(new Runnable() {
            @Override public void run() {
                final JSONObject result = postModules(modules);
                if (modules == null) {
                    return;
                }

                MainThread.run(new Runnable() {
                    @Override public void run() {
                        for (final ApiModule module : modules) {
                            JSONObject moduleResult = result != null
                                    ? result.optJSONObject(module.getModuleName()) : null;
                            module.onResult(result != null, moduleResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Like fetchModules, but onResult runs on the caller's thread before returning. Returns
     * whether the request itself succeeded.
     */
    public boolean requestModulesSync(final List<ApiModule> modules) {
        final JSONObject result = postModules(modules);
        if (modules != null) {
            for (final ApiModule module : modules) {
                JSONObject moduleResult = result != null
                        ? result.optJSONObject(module.getModuleName()) : null;
                module.onResult(result != null, moduleResult);
            }
        }
        return result != null;
    }

    private JSONObject postModule(final ApiModule module) {
        return postModules(CollectionUtils.asArrayList(module));
    }

    private JSONObject postModules(final List<ApiModule> modules) {
        // A null or empty list returns null without making a request.
        if (CollectionUtils.isEmpty(modules)) {
            Logger.error(TAG, "shit, module list is empty");
            return null;
        }
        // build post data
        JSONObject baseParams = buildBaseParams();
        try {
            JSONObject modulesObj = new JSONObject();
            for (final ApiModule module : modules) {
                // Modules with an empty name or null post data are left out of the request; the
                // rest are still sent.
                if (!TextUtils.isEmpty(module.getModuleName())) {
                    if (module.getPostData() != null) {
                        modulesObj.put(module.getModuleName(), module.getPostData());
                        Logger.debug(TAG, module.getModuleName(), module.getPostData().toString());
                    } else {
                        Logger.error(TAG,
                                String.format("shit, module %s post null object",
                                        module.getModuleName()));
                    }
                } else {
                    Logger.error(TAG,
                            String.format("shit, module %s got empty moduleName",
                                    module.getClass().getSimpleName()));
                }
            }
            // If buildBaseParams returned null, this throws and the call returns null.
            baseParams.put("modules", modulesObj);
        } catch (Throwable t) {
            Logger.error(TAG, "shit, construct post data failed, module list: "
                    + modules.toString(), t);
            return null;
        }


        // Order matters: encrypt, then Base64, then sign the Base64 text, so the token in the URL
        // covers exactly the "data" value sent.
        String post = baseParams.toString();
        post = HashUtils.encrypt(post);
        post = HashUtils.toBase64(post);
        String rqUrl = String.format(ApiUrls.INTF_INDEX, sign(post));
        FormBody requestParams = new FormBody.Builder().add("data", post).build();
        Request request = new Request.Builder().url(rqUrl).post(requestParams).build();
        try {
            final Response response = getSharedHttp().newCall(request).execute();
            String body = response.body().string();
            if (!response.isSuccessful() || TextUtils.isEmpty(body)) {
                Logger.error(TAG, "post failed, responseCode:" + response.code()
                        + " str:" + body);
            } else {
                try {
                    JSONObject resultJson = new JSONObject(body);
                    // Success needs errno 0. A missing errno reads as -1 and counts as failure,
                    // and a missing "modules" object also yields null.
                    boolean success =
                            resultJson.optInt(ResponseKeys.ERRNO_KEY, -1) == 0;
                    Logger.debug(TAG, String
                            .format("success to get result from vendor server, errno=%d, msg=%s",
                                    resultJson.optInt(ResponseKeys.ERRNO_KEY, -1),
                                    resultJson.optString("msg")));
                    if (success) {
                        return resultJson.optJSONObject("modules");
                    }
                } catch (Throwable t) {
                    Logger.error(TAG, "invalid response: " + body, t);
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "post failed becoz of unknown reason", t);
        }
        return null;
    }

    /**
     * Returns false on any exception as well as on a non-2xx code.
     */
    public boolean isSuccessful(final Request request) {
        try {
            final Response response = getSharedHttp().newCall(request).execute();
            return response.isSuccessful();
        } catch (Throwable t) {
            Logger.warn(TAG, t);
        }
        return false;
    }

    /**
     * Returns null for non-2xx replies and on any exception. An empty body is returned as it is.
     */
    public String executeForBody(final Request request) {
        try {
            final Response response = getSharedHttp().newCall(request).execute();
            final String body = response.body().string();
            return response.isSuccessful() ? body : null;
        } catch (Throwable t) {
            Logger.warn(TAG, t);
        }
        return null;
    }

    /**
     * Device fields are gathered once per process. A JSONException leaves this null.
     */
    private static String baseParamsJson;
    static {
        JSONObject originJSON = new JSONObject();
        try {
            originJSON.put("model", Build.MODEL);
            originJSON.put("brand", Build.BRAND);
            originJSON.put("appVer", AppConfig.VERSION_CODE);
            originJSON.put("channel", "multspace");
            originJSON.put("mid", DeviceUtil.getUid());
            originJSON.put("cpu_id", CpuHelper.getCpuSpec());
            originJSON.put("ram_size", MemInfo.getMemTotalMb());
            originJSON.put("rom_size", FormatUtils.formatSize(StorageUtils.getTotalSize()));
            originJSON.put("lang", DeviceRegion.languageCode);
            originJSON.put("user_country", DeviceRegion.countryCode);
            originJSON.put("area", "apse");
            baseParamsJson = originJSON.toString();
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Each call copies the cached fields into a new object and adds the current time as "t", so
     * requests never share one object. Returns null when the cached fields are missing.
     */
    public static JSONObject buildBaseParams() {
        JSONObject params = null;
        try {
            params = new JSONObject(baseParamsJson);
            params.put("t", System.currentTimeMillis());
        } catch (Throwable t) {
            Logger.warn(TAG, "build base object failed", t);
        }
        return params;
    }

    /**
     * Sent as the token query parameter. It is an md5 over the payload's md5 wrapped in fixed
     * text, so any change to the Base64 payload changes the token.
     */
    private static String sign(final String source) {
        return HashUtils.md5("vendor_" + HashUtils.md5(source) + "_" + "mobile" + "_sstart");
    }
}
