/*
 * Pulls remote ad and app settings from a server in one batch and stores them locally.
 * fetchAdConfigIfDue compares the time since the last recorded request with a cached period in
 * minutes. When that period has passed, it hands a list of ApiModule tasks to HttpApiClient. Each
 * nested task names its module and posts an empty JSON object. In onResult it reads the response's
 * "data" object only when "errno" is 0, writing flags, intervals and sources to AdSettings and ad
 * unit ids through AdIdRegistry.saveAdId. Only GuojiGlobalConfigTask writes the request timestamp
 * and the cache period, so the throttle depends on that module's result.
 */
package com.Rainy.vs.ad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.ad.AdSettings;
import app.ad.AgreementConfig;
import app.ad.ApiModule;
import app.ad.HttpApiClient;
import app.ad.PayManager;
import com.Rainy.vs.ad.AdConstants.AdPlacement;

public class AdConfigFetcher {
    public AdConfigFetcher() {}


    // Requests all remote config modules once the cache period has elapsed.
    public static void fetchAdConfigIfDue() {
        // Both values come from AdSettings, and GuojiGlobalConfigTask refreshes them after a
        // successful response, so a failed global request keeps the old timestamp and the next
        // call asks again.
        int cacheMinutes = AdSettings.getHttpReqCacheTime();
        long lastReqTime = AdSettings.getLastHttpReqTime();
        long now = System.currentTimeMillis();
        // With a cache time of 30 minutes the threshold is 1,800,000 ms. A last request 1,000,000
        // ms ago skips the fetch, and one 2,000,000 ms ago triggers it. A cache time of 0 makes
        // the threshold 0, so every call fetches.
        if(now - lastReqTime >= TimeUnit.MINUTES.toMillis(cacheMinutes)) {
            // A new list of task objects is built on each due call, and
            // AgreementConfig.ExtraConfigTask and PayManager.SubscriptionLifeCallback are sent
            // alongside the tasks nested here.
            List<ApiModule> moduleList = new ArrayList<>();
            moduleList.add(new AgreementConfig.ExtraConfigTask());
            moduleList.add(new BannerAdConfigTask());
            moduleList.add(new MainAdConfigTask());
            moduleList.add(new ResumeAdConfigTask());
            moduleList.add(new SplashAdConfigTask());
            moduleList.add(new GuojiGlobalConfigTask());
            moduleList.add(new BackgroundAdConfigTask());
            moduleList.add(new ShortcutAdConfigTask());
            moduleList.add(new WhatsappConfigTask());
            moduleList.add(new PayManager.SubscriptionLifeCallback());
            HttpApiClient.getInstance().fetchModules(moduleList);
        }
    }

    /**
     * Reads one integer, "whatsapp_version", and stores it through
     * AdSettings.setUpdateWhatsappVersion.
     */
    public static class WhatsappConfigTask implements ApiModule {
        public static final String KEY_WHATSAPP_CONFIG = "getWhatsappUpdateConfig";
        @Override
        public String getModuleName() {
            return KEY_WHATSAPP_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                // optInt yields 0 when "errno" is missing, so a response without it counts as
                // successful here and in every task below.
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // An absent or empty data object leaves the stored version untouched, while a
                    // data object without the field stores 0, the optInt default.
                    if(data == null || data.length() <= 0) {
                        return true;
                    }
                    else {
                        AdSettings.setUpdateWhatsappVersion(data.optInt("whatsapp_version"));
                    }
                }
            }
            // Every path returns true, whether the request failed, errno was nonzero or nothing
            // was stored; the same holds for each task below.
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }

    /**
     * Stores global settings: the new-user ad avoid time, rating interval, request cache time,
     * insert interval, app id, notification guide flag and two version caps. It is the only task
     * that records the request time checked by fetchAdConfigIfDue.
     */
    public static class GuojiGlobalConfigTask implements ApiModule {
        public static final String KEY_GUOJI_GLOBAL_CONFIG = "getGuojiAdGlobalConfig";
        @Override
        public String getModuleName() {
            return KEY_GUOJI_GLOBAL_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null) {
                        AdSettings.setNewUserAdAvoidTime(data.optInt("new_user_guanggao_pingbi"));
                        AdSettings.setFiveStarIntervalDay(data.optInt("vote_days"));
                        // Sets the wait between batches in fetchAdConfigIfDue, and a missing field
                        // stores 0, which makes every later call fetch again.
                        AdSettings.setHttpReqCacheTime(data.optInt("data_cache_time"));
                        AdSettings.setInsertAdInterval(data.optInt("insert_ad_intervals"));
                        // Saved under "ads_id_app", which applyAdId copies into AdIds.appId only
                        // when the value is nonempty.
                        AdIdRegistry.saveAdId("ads_id_app", data.optString("app_id"));
                        AdSettings.setOpenNotifyGuide(data.optBoolean("is_open_notify_guide"));
                        AdSettings.setBackInsertMaxVersion(data.optInt("backinsert_version"));
                        AdSettings.setShortcutInsertMaxVersion(data.optInt("shortcutinsert_version"));
                    }
                    // Stamped whenever errno is 0, even if data is absent, so a success response
                    // without data still restarts the wait.
                    AdSettings.setLastHttpReqTime(System.currentTimeMillis());
                }
            }
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }

    /**
     * Handles the shortcut placement: a source priority and an enable flag, plus, when enabled, a
     * source, an interval, an AdMob id and a Facebook id.
     */
    public static class ShortcutAdConfigTask implements ApiModule {
        public static final String KEY_SHORTCUT_AD_CONFIG = "getGuojiAdShortcutChaping";
        @Override
        public String getModuleName() {
            return KEY_SHORTCUT_AD_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null) {
                        AdSettings.setSourcePriority(AdPlacement.SHORTCUT, data.optString("priority"));
                        // The enable flag is written before the branch, so is_show false turns the
                        // placement off while its earlier source, interval and ids stay stored.
                        AdSettings.setShortcutInsertadEnable(data.optBoolean("is_show"));
                        if(data.optBoolean("is_show")) {
                            // Only the exact string "google" selects the Google source. Any other
                            // value, including a missing field read as "", selects Facebook.
                            if(data.optString("source").equals("google")) {
                                AdSettings.setShortcutInsertadSource(AdManager.SOURCE_TYPE_GOOGLE);
                            }
                            else {
                                AdSettings.setShortcutInsertadSource(AdManager.SOURCE_TYPE_FACEBOOK);
                            }
                            AdSettings.setShortcutInsertadInterval(data.optInt("show_interval"));
                            // saveAdId persists each id even when empty, but applyAdId ignores
                            // empty values, so a blank id clears the stored pref while the id
                            // already in memory stays in use.
                            AdIdRegistry.saveAdId("ads_id_shortcut_exit", data.optString("ad_id"));
                            AdIdRegistry.saveAdId("ads_id_shortcut_insert_new_fb", data.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }

    /**
     * Has the same shape as the shortcut task, for the background placement, and adds a new-user
     * avoid time and three AdMob ids.
     */
    public static class BackgroundAdConfigTask implements ApiModule {
        public static final String KEY_BACKGROUND_AD_CONFIG = "getGuojiAdHoutaiChaping";
        @Override
        public String getModuleName() {
            return KEY_BACKGROUND_AD_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null) {
                        AdSettings.setSourcePriority(AdPlacement.BACKGROUND, data.optString("priority"));
                        AdSettings.setBgScreenOnInsertadEnable(data.optBoolean("is_show"));
                        if(data.optBoolean("is_show")) {
                            if(data.optString("source").equals("google")) {
                                AdSettings.setBgScreenOnInsertadSource(AdManager.SOURCE_TYPE_GOOGLE);
                            }
                            else {
                                AdSettings.setBgScreenOnInsertadSource(AdManager.SOURCE_TYPE_FACEBOOK);
                            }
                            AdSettings.setBgScreenOnInsertadInterval(data.optInt("show_interval"));
                            AdSettings.setBgInsertAvoidNewuserTime(data.optInt("new_user_avoid_time"));
                            // The three AdMob ids are saved one at a time, and each applyAdId call
                            // rebuilds the slot list from the current fields. The list pushed
                            // after the third save therefore holds all three new values, provided
                            // none is empty.
                            AdIdRegistry.saveAdId("ads_id_background_insert", data.optString("ad_id"));
                            AdIdRegistry.saveAdId("ads_id_background_insert_2", data.optString("admob_ad_id_2"));
                            AdIdRegistry.saveAdId("ads_id_background_insert_3", data.optString("admob_ad_id_3"));
                            AdIdRegistry.saveAdId("ads_id_background_insert_new_fb", data.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }

    /**
     * Handles the splash placement; unlike the background and resume tasks, it stores a single
     * AdMob id and one Facebook id.
     */
    public static class SplashAdConfigTask implements ApiModule {
        public static final String KEY_SPLASH_AD_CONFIG = "getGuojiAdKaiping";

        @Override
        public String getModuleName() {
            return KEY_SPLASH_AD_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null) {
                        AdSettings.setSourcePriority(AdPlacement.SPLASH, data.optString("priority"));
                        AdSettings.setVappSplashInsertadEnable(data.optBoolean("is_show"));
                        if(data.optBoolean("is_show")) {
                            if(data.optString("source").equals("google")) {
                                AdSettings.setVappSplashInsertadSource(AdManager.SOURCE_TYPE_GOOGLE);
                            }
                            else {
                                AdSettings.setVappSplashInsertadSource(AdManager.SOURCE_TYPE_FACEBOOK);
                            }
                            AdSettings.setVappSplashInsertadInterval(data.optInt("show_interval"));
                            AdIdRegistry.saveAdId("ads_id_vapp_splash_insert", data.optString("ad_id"));
                            AdIdRegistry.saveAdId("ads_id_vapp_splash_insert_new_fb", data.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }

    /**
     * Handles the resume placement with the same fields as the background task, except the
     * new-user avoid time.
     */
    public static class ResumeAdConfigTask implements ApiModule {
        public static final String KEY_RESUME_AD_CONFIG = "getGuojiAdHfzjmChaping";
        @Override
        public String getModuleName() {
            return KEY_RESUME_AD_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null) {
                        AdSettings.setSourcePriority(AdPlacement.RESUME, data.optString("priority"));
                        AdSettings.setResumeInsertadEnable(data.optBoolean("is_show"));
                        if(data.optBoolean("is_show")) {
                            if(data.optString("source").equals("google")) {
                                AdSettings.setResumeInsertadSource(AdManager.SOURCE_TYPE_GOOGLE);
                            }
                            else {
                                AdSettings.setResumeInsertadSource(AdManager.SOURCE_TYPE_FACEBOOK);
                            }
                            AdSettings.setResumeInsertadInterval(data.optInt("show_interval"));
                            AdIdRegistry.saveAdId("ads_id_resume_insert", data.optString("ad_id"));
                            AdIdRegistry.saveAdId("ads_id_resume_insert_2", data.optString("admob_ad_id_2"));
                            AdIdRegistry.saveAdId("ads_id_resume_insert_3", data.optString("admob_ad_id_3"));
                            AdIdRegistry.saveAdId("ads_id_resume_insert_new_fb", data.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }

    /**
     * Handles the main insert placement, field for field like the resume task, saved under the
     * main keys.
     */
    public static class MainAdConfigTask implements ApiModule {
        public static final String KEY_MAIN_AD_CONFIG = "getGuojiAdChaping";
        @Override
        public String getModuleName() {
            return KEY_MAIN_AD_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null) {
                        AdSettings.setSourcePriority(AdPlacement.MAIN, data.optString("priority"));
                        AdSettings.setMainInsertadEnable(data.optBoolean("is_show"));
                        if(data.optBoolean("is_show")) {
                            if(data.optString("source").equals("google")) {
                                AdSettings.setMainInsertadSource(AdManager.SOURCE_TYPE_GOOGLE);
                            }
                            else {
                                AdSettings.setMainInsertadSource(AdManager.SOURCE_TYPE_FACEBOOK);
                            }
                            AdSettings.setMainInsertadInterval(data.optInt("show_interval"));
                            AdIdRegistry.saveAdId("ads_id_main_insert", data.optString("ad_id"));
                            AdIdRegistry.saveAdId("ads_id_main_insert_2", data.optString("admob_ad_id_2"));
                            AdIdRegistry.saveAdId("ads_id_main_insert_3", data.optString("admob_ad_id_3"));
                            AdIdRegistry.saveAdId("ads_id_main_insert_new_fb", data.optString("new_facebook_ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }

    /**
     * Sets only an enable flag, a source and one id, and writes no source priority. Its key
     * "ads_id_main_banner" has no case in AdIdRegistry.applyAdId, so the id is only persisted to
     * prefs.
     */
    public static class BannerAdConfigTask implements ApiModule {
        public static final String KEY_BANNER_AD_CONFIG = "getGuojiAdBanner";
        @Override
        public String getModuleName() {
            return KEY_BANNER_AD_CONFIG;
        }

        @Override
        public boolean onResult(boolean success, JSONObject response) {
            if(success && response != null) {
                if(response.optInt("errno") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null) {
                        AdSettings.setMainBannerEnable(data.optBoolean("is_show"));
                        if(data.optBoolean("is_show")) {
                            if(data.optString("source").equals("google")) {
                                AdSettings.setMainBannerSource(AdManager.SOURCE_TYPE_GOOGLE);
                            }
                            else {
                                AdSettings.setMainBannerSource(AdManager.SOURCE_TYPE_FACEBOOK);
                            }

                            AdIdRegistry.saveAdId("ads_id_main_banner", data.optString("ad_id"));
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public JSONObject getPostData() {
            return new JSONObject();
        }
    }
}
