/*
 * Persists ad and app-usage settings through PrefHelper's key-value store, so values written in
 * one call are read back later, including across restarts, through the same key constant. Each
 * setter and its getter share one private key string. Most getters take a caller-supplied default
 * that is returned when nothing has been stored, so the effective default lives at the call site.
 * A few writes are normalized before storage: clamped, wrapped or conditionally skipped. The one
 * exception is sessionFlag, which lives only in a static field and is never written to PrefHelper.
 */
package app.ad;

import com.Rainy.vs.util.pref.PrefHelper;
import java.util.HashMap;

/**
 * Every member is static, so callers use the class directly and all of them share the same stored
 * values.
 */
public class AdSettings {
    /**
     * Each constant is a preference key; changing a string value changes which stored entry is
     * read, so values saved under the old string would no longer be found.
     */
    private static final String resumeInsertadEnable = "key_resume_insertad_enable";
    private static final String vaAppInnerAdEnable = "key_va_app_inner_ad_enable";
    private static final String vappSplashInsertadEnable = "key_vapp_splash_insertad_enable";
    private static final String bgScreenOnInsertadEnable = "key_bg_screen_on_insertad_enable";
    private static final String shortcutInsertadEnable = "key_shortcut_insertad_enable";
    private static final String mainBannerEnable = "key_main_banner_enable";
    private static final String mainAppRecommendInterval = "key_main_app_recommend_interval";
    private static final String enterAppMainCount = "key_enter_app_main_count";
    private static final String newUserAdAvoidTime = "key_new_user_ad_avoid_time";
    private static final String bgInsertAvoidNewuserTime = "key_bg_insert_avoid_newuser_time";
    private static final String insertAdInterval = "key_insert_ad_interval";
    private static final String insertAdTime = "key_insert_ad_time";
    private static final String openNotifyGuide = "key_open_notify_guide";
    private static final String experiencedDual = "key_experienced_dual";
    private static final String fiveStarIntervalDay = "key_five_star_interval_day";
    private static final String fiveStarSubmit = "key_five_start_sumbit";
    private static final String mainAdShowTag = "key_main_ad_show_tag";

    /**
     * Keys for the HTTP config cache duration and the timestamps of the last general and inner-ad
     * config requests.
     */
    private static final String httpReqCacheTime = "key_http_req_cache_time";
    private static final String lastHttpReqTime = "key_last_http_req_time";
    private static final String lastHttpReqInnerAdConfigTime = "key_last_http_req_inner_ad_config_time";

    private static final String updateWhatsappVersion = "key_update_whatsapp_version";

    private static final String feedbackContact = "key_feedback_contact";

    private static final String backInsertMaxVersion = "key_back_insert_max_version";
    private static final String shortcutInsertMaxVersion = "key_shortcut_insert_max_version";


    /**
     * Not a full key: it is appended to a placement name to build a per-placement key, see
     * setSourcePriority.
     */
    private static final String sourcePrioritySuffix = "_source_priority_suffix";

    // hidden recommend app list
    private static final String localDelRecommendApps = "local_del_recommend_apps";

    // last update pop time
    private static final String lastPopUpdateTime = "key_last_pop_update_time";
    // last show five star time
    private static final String lastShowFiveStarTime = "key_last_show_five_star_time";
    // enter app count
    private static final String enterAppCount = "key_enter_app_count";
    private static final String firstOpenShowGuide = "key_first_open_show_guide";
    private static final String firstOpenShowAddFlag = "key_first_open_show_add_flag";
    private static final String firstRequestRcmdApp = "key_first_request_rcmd_app";

    /**
     * Writes the whole map under one key; to change a single entry, read it with
     * getLocalDelRecommendApps, modify it and write it back.
     */
    public static void setLocalDelRecommendApps(HashMap<String, String> keyList) {
        PrefHelper.putMap(localDelRecommendApps, keyList);
    }

    public static HashMap<String, String> getLocalDelRecommendApps() {
        return PrefHelper.getMap(localDelRecommendApps);
    }

    //是否经历过双开
    public static void setExperiencedDual(boolean experienced) {
        PrefHelper.putBoolean(experiencedDual, experienced);
    }

    public static boolean isExperiencedDual() {
        // Reads false until setExperiencedDual has stored a value.
        return PrefHelper.getBoolean(experiencedDual, false);
    }

    // Rating Interval Days
    public static void setFiveStarIntervalDay(int interval) {
        // Non-positive intervals are clamped to 1, so 0 or -3 is stored as 1 while 14 is stored as
        // 14.
        PrefHelper.putInt(fiveStarIntervalDay, interval <= 0 ? 1 : interval);
    }

    public static int getFiveStarIntervalDay() {
        // Falls back to 7 when no interval has been stored.
        return PrefHelper.getInt(fiveStarIntervalDay, 7);
    }

    public static void setFiveStarSubmit(boolean flag) {
        PrefHelper.putBoolean(fiveStarSubmit, flag);
    }

    public static boolean isFiveStarSubmit() {
        return PrefHelper.getBoolean(fiveStarSubmit, false);
    }

    public static void setLastShowFiveStarTime() {
        // Reads the wall clock itself rather than taking a time from the caller, unlike the
        // insert-ad time setters below.
        PrefHelper.putLong(lastShowFiveStarTime, System.currentTimeMillis());
    }

    public static long getLastShowFiveStarTime() {
        // Returns 0 when never recorded, so an elapsed-time check against the current time treats
        // a prompt that was never shown as shown long ago.
        return PrefHelper.getLong(lastShowFiveStarTime, 0L);
    }

    // the stored count is capped at 10
    public static void incrementEnterAppCount() {
        // Read, increment, then write back with a cap: a stored 9 becomes 10, and a stored 10
        // becomes 11, which is clamped back to 10, so the value stays at 10 from then on.
        int count = getEnterAppCount();
        count += 1;
        PrefHelper.putInt(enterAppCount, count <= 10 ? count : 10);
    }

    public static int getEnterAppCount() {
        // Returns 0 before the first increment.
        return PrefHelper.getInt(enterAppCount, 0);
    }

    public static void setLastPopUpdateTime() {
        PrefHelper.putLong(lastPopUpdateTime, System.currentTimeMillis());
    }

    /**
     * Returns 0 when no update popup time has been recorded.
     */
    public static long getLastPopUpdateTime() {
        return PrefHelper.getLong(lastPopUpdateTime, 0L);
    }

    /**
     * Only ever writes true; this class offers no way to clear the flag again.
     */
    public static void setFirstOpenShowGuide() {
        PrefHelper.putBoolean(firstOpenShowGuide, true);
    }

    public static boolean isFirstOpenShowGuide() {
        return PrefHelper.getBoolean(firstOpenShowGuide, false);
    }

    /**
     * Like setFirstOpenShowGuide, this flag can only be set to true here.
     */
    public static void setFirstOpenShowAddFlag() {
        PrefHelper.putBoolean(firstOpenShowAddFlag, true);
    }

    public static boolean isFirstOpenShowAddFlag() {
        return PrefHelper.getBoolean(firstOpenShowAddFlag, false);
    }

    // 首次加载推荐应用
    public static void setFirstRequestRcmdApp(boolean flag) {
        PrefHelper.putBoolean(firstRequestRcmdApp, flag);
    }

    public static boolean isFirstRequestRcmdApp() {
        // Defaults to true, unlike most boolean getters here, so the first request counts as
        // pending until it is explicitly set to false.
        return PrefHelper.getBoolean(firstRequestRcmdApp, true);
    }

    /**
     * Held only in memory, never stored through PrefHelper, so it starts as false whenever the
     * class is loaded in a new process.
     */
    private static boolean sessionFlag = false;

    public static void setSessionFlag(boolean sign) {
        sessionFlag = sign;
    }

    public static boolean isSessionFlag() {
        return sessionFlag;
    }

    /**
     * Keys for the last time an insert ad was shown per placement; callers supply the timestamps.
     */
    private static final String mainInsertAdTime = "key_main_insert_ad_time";
    private static final String resumeInsertAdTime = "key_resume_insert_ad_time";
    private static final String vappSplashInsertAdTime = "key_vapp_splash_insert_ad_time";
    private static final String bgScreenOnInsertAdTime = "key_bg_screen_on_insert_ad_time";
    private static final String shortcutInsertAdTime = "key_shortcut_insert_ad_time";

    /**
     * Keys for per-placement source codes, stored as ints that this class does not interpret.
     */
    private static final String mainInsertadSource = "key_main_insertad_source";
    private static final String resumeInsertadSource = "key_resume_insertad_source";
    private static final String shortcutInsertadSource = "key_shortcut_insertad_source";
    private static final String vappSplashInsertadSource = "key_vapp_splash_insertad_source";
    private static final String bgScreenOnInsertadSource = "key_bg_screen_on_insertad_source";
    private static final String mainBannerSource = "key_main_banner_source";

    /**
     * Keys for per-placement intervals; the unit is not fixed by this class.
     */
    private static final String mainInsertadInterval = "key_main_insertad_interval";
    private static final String resumeInsertadInterval = "key_resume_insertad_interval";
    private static final String vaAppInnerAdInterval = "key_va_app_inner_ad_interval";
    // 内插广告展示次数
    private static final String vaAppInnerAdShowCount = "key_va_app_inner_ad_show_count";
    private static final String shortcutInsertadInterval = "key_shortcut_insertad_interval";
    private static final String vappSplashInsertadInterval = "key_vapp_splash_insertad_interval";
    private static final String bgScreenOnInsertadInterval = "key_bg_screen_on_insertad_interval";

    private static final String mainInsertadEnable = "key_main_insertad_enable";

    public static void setMainInsertAdTime(long insertAdTime) {
        // Stores the caller's timestamp as given; getMainInsertAdTime returns 0 until one is
        // stored.
        PrefHelper.putLong(mainInsertAdTime, insertAdTime);
    }

    public static long getMainInsertAdTime() {
        return PrefHelper.getLong(mainInsertAdTime, 0L);
    }

    public static void setResumeInsertAdTime(long insertAdTime) {
        PrefHelper.putLong(resumeInsertAdTime, insertAdTime);
    }

    public static long getResumeInsertAdTime() {
        return PrefHelper.getLong(resumeInsertAdTime, 0L);
    }

    public static void setVappSplashInsertAdTime(long insertAdTime) {
        PrefHelper.putLong(vappSplashInsertAdTime, insertAdTime);
    }

    public static long getVappSplashInsertAdTime() {
        return PrefHelper.getLong(vappSplashInsertAdTime, 0L);
    }

    public static void setBgScreenOnInsertAdTime(long insertAdTime) {
        PrefHelper.putLong(bgScreenOnInsertAdTime, insertAdTime);
    }

    public static long getBgScreenOnInsertAdTime() {
        return PrefHelper.getLong(bgScreenOnInsertAdTime, 0L);
    }

    public static void setShortcutInsertAdTime(long insertAdTime) {
        PrefHelper.putLong(shortcutInsertAdTime, insertAdTime);
    }

    public static long getShortcutInsertAdTime() {
        return PrefHelper.getLong(shortcutInsertAdTime, 0L);
    }

    public static void setMainInsertadSource(int source) {
        PrefHelper.putInt(mainInsertadSource, source);
    }

    /**
     * Returns defaultSource when no source is stored, so different callers may see different
     * values before the first write.
     */
    public static int getMainInsertadSource(int defaultSource) {
        return PrefHelper.getInt(mainInsertadSource, defaultSource);
    }

    public static void setResumeInsertadSource(int source) {
        PrefHelper.putInt(resumeInsertadSource, source);
    }

    public static int getResumeInsertadSource(int defaultSource) {
        return PrefHelper.getInt(resumeInsertadSource, defaultSource);
    }

    public static void setShortcutInsertadSource(int source) {
        PrefHelper.putInt(shortcutInsertadSource, source);
    }

    public static int getShortcutInsertadSource(int defaultSource) {
        return PrefHelper.getInt(shortcutInsertadSource, defaultSource);
    }

    public static void setMainAppRecommendInterval(int count) {
        PrefHelper.putInt(mainAppRecommendInterval, count);
    }

    /**
     * Returns def when no interval is stored.
     */
    public static int getMainAppRecommendInterval(int def) {
        return PrefHelper.getInt(mainAppRecommendInterval, def);
    }

    public static void setEnterAppMainCount(int count) {
        // Logs the raw count before it is wrapped, so the logged value can differ from the stored
        // one.
        Logger.debug("AdManager", "Set setEnterAppMainCount = " + count);
        // Wraps the stored value below 10000: 10000 is stored as 0 and 12345 as 2345, while a
        // negative count keeps its sign under Java's remainder, so -3 is stored as -3.
        PrefHelper.putInt(enterAppMainCount, count % 10000);
    }

    public static int getEnterAppMainCount(int defaultCount) {
        // Returns defaultCount until a count is stored.
        return PrefHelper.getInt(enterAppMainCount, defaultCount);
    }

    public static void setVappSplashInsertadSource(int source) {
        PrefHelper.putInt(vappSplashInsertadSource, source);
    }

    public static int getVappSplashInsertadSource(int defaultSource) {
        return PrefHelper.getInt(vappSplashInsertadSource, defaultSource);
    }

    public static void setBgScreenOnInsertadSource(int source) {
        PrefHelper.putInt(bgScreenOnInsertadSource, source);
    }

    public static int getBgScreenOnInsertadSource(int defaultSource) {
        return PrefHelper.getInt(bgScreenOnInsertadSource, defaultSource);
    }

    public static void setMainInsertadInterval(int interval) {
        PrefHelper.putInt(mainInsertadInterval, interval);
    }

    public static int getMainInsertadInterval(int defaultInterval) {
        return PrefHelper.getInt(mainInsertadInterval, defaultInterval);
    }

    public static void setResumeInsertadInterval(int interval) {
        PrefHelper.putInt(resumeInsertadInterval, interval);
    }

    public static int getResumeInsertadInterval(int defaultInterval) {
        return PrefHelper.getInt(resumeInsertadInterval, defaultInterval);
    }

    public static void setVaAppInnerAdInterval(int interval) {
        PrefHelper.putInt(vaAppInnerAdInterval, interval);
    }

    public static int getVaAppInnerAdInterval(int defaultInterval) {
        return PrefHelper.getInt(vaAppInnerAdInterval, defaultInterval);
    }

    public static void setVaAppInnerAdShowCount(int count) {
        // Stored verbatim; unlike incrementEnterAppCount, no cap or wrap is applied here.
        PrefHelper.putInt(vaAppInnerAdShowCount, count);
    }

    public static int getVaAppInnerAdShowCount(int defaultShowCount) {
        // Returns defaultShowCount when no show count is stored.
        return PrefHelper.getInt(vaAppInnerAdShowCount, defaultShowCount);
    }

    public static void setShortcutInsertadInterval(int interval) {
        PrefHelper.putInt(shortcutInsertadInterval, interval);
    }

    public static int getShortcutInsertadInterval(int defaultInterval) {
        return PrefHelper.getInt(shortcutInsertadInterval, defaultInterval);
    }

    public static void setVappSplashInsertadInterval(int interval) {
        PrefHelper.putInt(vappSplashInsertadInterval, interval);
    }

    public static int getVappSplashInsertadInterval(int defaultInterval) {
        return PrefHelper.getInt(vappSplashInsertadInterval, defaultInterval);
    }

    public static void setBgScreenOnInsertadInterval(int interval) {
        PrefHelper.putInt(bgScreenOnInsertadInterval, interval);
    }

    public static int getBgScreenOnInsertadInterval(int defaultInterval) {
        return PrefHelper.getInt(bgScreenOnInsertadInterval, defaultInterval);
    }

    public static void setMainBannerSource(int source) {
        PrefHelper.putInt(mainBannerSource, source);
    }

    public static int getMainBannerSource(int defaultSource) {
        return PrefHelper.getInt(mainBannerSource, defaultSource);
    }

    /**
     * The enable flags below follow one pattern: the setter stores the flag as given, and the
     * getter returns the caller's defaultValue when nothing is stored.
     */
    public static void setMainInsertadEnable(boolean flag) {
        PrefHelper.putBoolean(mainInsertadEnable, flag);
    }

    public static boolean isMainInsertadEnable(boolean defaultValue) {
        return PrefHelper.getBoolean(mainInsertadEnable, defaultValue);
    }

    public static void setResumeInsertadEnable(boolean flag) {
        PrefHelper.putBoolean(resumeInsertadEnable, flag);
    }

    public static boolean isResumeInsertadEnable(boolean defaultValue) {
        return PrefHelper.getBoolean(resumeInsertadEnable, defaultValue);
    }

    public static void setVaAppInnerAdEnable(boolean flag) {
        PrefHelper.putBoolean(vaAppInnerAdEnable, flag);
    }

    public static boolean isVaAppInnerAdEnable(boolean defaultValue) {
        return PrefHelper.getBoolean(vaAppInnerAdEnable, defaultValue);
    }

    public static void setVappSplashInsertadEnable(boolean flag) {
        PrefHelper.putBoolean(vappSplashInsertadEnable, flag);
    }

    public static boolean isVappSplashInsertadEnable(boolean defaultValue) {
        return PrefHelper.getBoolean(vappSplashInsertadEnable, defaultValue);
    }

    public static void setBgScreenOnInsertadEnable(boolean flag) {
        PrefHelper.putBoolean(bgScreenOnInsertadEnable, flag);
    }

    public static boolean isBgScreenOnInsertadEnable(boolean defaultValue) {
        return PrefHelper.getBoolean(bgScreenOnInsertadEnable, defaultValue);
    }

    public static void setShortcutInsertadEnable(boolean flag) {
        PrefHelper.putBoolean(shortcutInsertadEnable, flag);
    }

    public static boolean isShortcutInsertadEnable(boolean defaultValue) {
        return PrefHelper.getBoolean(shortcutInsertadEnable, defaultValue);
    }

    public static void setMainBannerEnable(boolean flag) {
        PrefHelper.putBoolean(mainBannerEnable, flag);
    }

    public static boolean isMainBannerEnable(boolean defaultValue) {
        return PrefHelper.getBoolean(mainBannerEnable, defaultValue);
    }

    public static void setNewUserAdAvoidTime(int value) {
        // Stored verbatim with no range check; the unit is left to callers.
        PrefHelper.putInt(newUserAdAvoidTime, value);
    }

    public static int getNewUserAdAvoidTime(int defaultTime) {
        return PrefHelper.getInt(newUserAdAvoidTime, defaultTime);
    }

    public static void setBgInsertAvoidNewuserTime(int time) {
        PrefHelper.putInt(bgInsertAvoidNewuserTime, time);
    }

    public static int getBgInsertAvoidNewuserTime(int defaultTime) {
        return PrefHelper.getInt(bgInsertAvoidNewuserTime, defaultTime);
    }

    // tags above 5 are only stored when forced
    public static void setMainAdShowTag(int tag, Boolean forced) {
        // forced is a boxed Boolean and is unboxed here, so passing null throws
        // NullPointerException. Tag 3 is always stored, tag 7 with forced false is dropped and the
        // previous tag is kept, and tag 7 with forced true is stored.
        if (forced || tag <= 5) {
            PrefHelper.putInt(mainAdShowTag, tag);
        }
    }

    public static int getMainAdShowTag() {
        // Returns 0 when no tag has been stored.
        return PrefHelper.getInt(mainAdShowTag, 0);
    }

    public static void setHttpReqCacheTime(int cacheTime) {
        // The class-qualified name reaches the static key field, matching the setters below, where
        // the parameter shadows the field of the same name.
        PrefHelper.putInt(AdSettings.httpReqCacheTime, cacheTime);
    }

    public static int getHttpReqCacheTime() {
        // Falls back to 240 when no cache time has been stored; the unit is not set here.
        return PrefHelper.getInt(AdSettings.httpReqCacheTime, 240);
    }

    public static void setLastHttpReqTime(long lastHttpReqTime) {
        // The parameter has the same name as the key field, so AdSettings. is required to pass the
        // String key rather than the long value.
        PrefHelper.putLong(AdSettings.lastHttpReqTime, lastHttpReqTime);
    }

    public static long getLastHttpReqTime() {
        // Returns 0 when no request has been recorded.
        return PrefHelper.getLong(AdSettings.lastHttpReqTime, 0l);
    }

    public static void setLastHttpReqInnerAdConfigTime(long lastHttpReqInnerAdConfigTime) {
        // As in setLastHttpReqTime, the qualifier selects the key field over the same-named
        // parameter.
        PrefHelper.putLong(AdSettings.lastHttpReqInnerAdConfigTime, lastHttpReqInnerAdConfigTime);
    }

    public static long getLastHttpReqInnerAdConfigTime() {
        return PrefHelper.getLong(AdSettings.lastHttpReqInnerAdConfigTime, 0l);
    }

    public static void setInsertAdInterval(int interval) {
        PrefHelper.putInt(insertAdInterval, interval);
    }

    public static int getInsertAdInterval() {
        // Unlike the per-placement interval getters, this one has a fixed default of 0 instead of
        // a caller-supplied one.
        return PrefHelper.getInt(insertAdInterval, 0);
    }

    public static void setInsertAdTime(long time) {
        PrefHelper.putLong(insertAdTime, time);
    }

    public static long getInsertAdTime() {
        // Returns 0 when no time has been stored.
        return PrefHelper.getLong(insertAdTime, 0l);
    }

    public static boolean isKeyEnabled(String key) {
        // Takes any key and reads from the same store, so passing one of this class's key strings
        // reads that setting; absent keys read as false.
        return PrefHelper.getBoolean(key, false);
    }

    public static void enableKey(String key) {
        // Only writes true; this class has no matching call to disable a key.
        PrefHelper.putBoolean(key, true);
    }

    public static void setUpdateWhatsappVersion(int version) {
        PrefHelper.putInt(updateWhatsappVersion, version);
    }

    public static int getUpdateWhatsappVersion() {
        // Returns 0 when no version has been stored.
        return PrefHelper.getInt(updateWhatsappVersion, 0);
    }

    public static String getFeedbackContact() {
        // Returns an empty string when no contact has been saved.
        return PrefHelper.getString(feedbackContact, "");
    }

    public static void setFeedbackContact(String contact) {
        PrefHelper.putString(feedbackContact, contact);
    }

    public static void setSourcePriority(String placement, String priority) {
        // The key is placement plus the suffix, so placement "main" reads and writes key
        // "main_source_priority_suffix"; each placement name gets its own entry.
        PrefHelper.putString(placement + sourcePrioritySuffix, priority);
    }

    public static String getSourcePriority(String placement) {
        // Returns an empty string when no priority is stored for that placement.
        return PrefHelper.getString(placement + sourcePrioritySuffix, "");
    }

    public static void setOpenNotifyGuide(boolean open) {
        PrefHelper.putBoolean(openNotifyGuide, open);
    }

    public static boolean isOpenNotifyGuide() {
        // Defaults to true, so the guide is treated as open until it is explicitly set to false.
        return PrefHelper.getBoolean(openNotifyGuide, true);
    }

    public static void setBackInsertMaxVersion(int version) {
        PrefHelper.putInt(backInsertMaxVersion, version);
    }

    public static int getBackInsertMaxVersion() {
        // Returns 0 when no maximum version has been stored.
        return PrefHelper.getInt(backInsertMaxVersion, 0);
    }

    public static void setShortcutInsertMaxVersion(int version) {
        PrefHelper.putInt(shortcutInsertMaxVersion, version);
    }

    public static int getShortcutInsertMaxVersion() {
        // Returns 0 when no maximum version has been stored, like getBackInsertMaxVersion.
        return PrefHelper.getInt(shortcutInsertMaxVersion, 0);
    }
}
