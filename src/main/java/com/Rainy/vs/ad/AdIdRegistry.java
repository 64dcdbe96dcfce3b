/*
 * Keeps ad unit ids in three places: a preference store, static fields in AdIds and FacebookAdIds,
 * and the slot config of the AdMob and Facebook loaders held by AdManager. saveAdId writes a value
 * to prefs and then applies it, and loadSavedAdIds replays every stored key through applyAdId. The
 * record methods stamp the time of each placement in AdSettings.
 */
package com.Rainy.vs.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.AdLoaderBase;
import app.ad.AdSettings;
import app.ad.Logger;
import com.Rainy.vs.ad.AdConstants.AdIds;
import com.Rainy.vs.ad.AdConstants.AdPlacement;
import com.Rainy.vs.ad.AdConstants.FacebookAdIds;
import com.Rainy.vs.util.pref.PrefHelper;

public class AdIdRegistry {
    /**
     * Persists first, even an empty value, then applies it. Because applyAdId drops empty values,
     * an empty save clears the pref but keeps the current in-memory id.
     */
    public static void saveAdId(String key, String value) {
        PrefHelper.putString(key, value);
        applyAdId(key, value);
    }

    /**
     * Copies one id into its static field and pushes it to the matching loader. Keys without a
     * case, such as "ads_id_main_banner", match nothing and change nothing.
     */
    public static void applyAdId(String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither one overwrites a field or reaches
        // a loader.
        if (TextUtils.isEmpty(value)) return;
        // Either loader may be null, in which case the static field is still updated and only the
        // push to that loader is skipped.
        AdLoaderBase admob = AdManager.getInstance().getAdLoader(AdManager.SOURCE_ADMOB);
        AdLoaderBase facebook = AdManager.getInstance().getAdLoader(AdManager.SOURCE_FACEBOOK);
        switch (key) {
            case "ads_id_app":
                AdIds.appId = value;
                break;
            case "ads_id_main_insert":
                AdIds.mainInsert = value;
                if (admob != null) {
                    // The AdMob list is rebuilt from all three current fields in the order _2, _3,
                    // primary, so updating one id keeps the other two. For example, saving "X"
                    // under "ads_id_main_insert_2" passes [X, mainInsert3, mainInsert].
                    admob.updateSlotConfig(AdPlacement.MAIN, Arrays.asList(AdIds.mainInsert2, AdIds.mainInsert3, AdIds.mainInsert));
                }
                break;
            case "ads_id_main_insert_2":
                AdIds.mainInsert2 = value;
                if (admob != null) {
                    admob.updateSlotConfig(AdPlacement.MAIN, Arrays.asList(AdIds.mainInsert2, AdIds.mainInsert3, AdIds.mainInsert));
                }
                break;
            case "ads_id_main_insert_3":
                AdIds.mainInsert3 = value;
                if (admob != null) {
                    admob.updateSlotConfig(AdPlacement.MAIN, Arrays.asList(AdIds.mainInsert2, AdIds.mainInsert3, AdIds.mainInsert));
                }
                break;
            case "ads_id_resume_insert":
                AdIds.resumeInsert = value;
                if (admob != null) {
                    // Resume uses the same three-id rebuild and _2, _3, primary order as the main
                    // placement.
                    admob.updateSlotConfig(AdPlacement.RESUME, Arrays.asList(AdIds.resumeInsert2, AdIds.resumeInsert3, AdIds.resumeInsert));
                }
                break;
            case "ads_id_resume_insert_2":
                AdIds.resumeInsert2 = value;
                if (admob != null) {
                    admob.updateSlotConfig(AdPlacement.RESUME, Arrays.asList(AdIds.resumeInsert2, AdIds.resumeInsert3, AdIds.resumeInsert));
                }
                break;
            case "ads_id_resume_insert_3":
                AdIds.resumeInsert3 = value;
                if (admob != null) {
                    admob.updateSlotConfig(AdPlacement.RESUME, Arrays.asList(AdIds.resumeInsert2, AdIds.resumeInsert3, AdIds.resumeInsert));
                }
                break;
            case "ads_id_background_insert":
                AdIds.backgroundInsert = value;
                if (admob != null) {
                    // Background follows the same three-id rebuild and order as main and resume.
                    admob.updateSlotConfig(AdPlacement.BACKGROUND, Arrays.asList(AdIds.backgroundInsert2, AdIds.backgroundInsert3, AdIds.backgroundInsert));
                }
                break;
            case "ads_id_background_insert_2":
                AdIds.backgroundInsert2 = value;
                if (admob != null) {
                    admob.updateSlotConfig(AdPlacement.BACKGROUND, Arrays.asList(AdIds.backgroundInsert2, AdIds.backgroundInsert3, AdIds.backgroundInsert));
                }
                break;
            case "ads_id_background_insert_3":
                AdIds.backgroundInsert3 = value;
                if (admob != null) {
                    admob.updateSlotConfig(AdPlacement.BACKGROUND, Arrays.asList(AdIds.backgroundInsert2, AdIds.backgroundInsert3, AdIds.backgroundInsert));
                }
                break;
            case "ads_id_vapp_splash_insert":
                AdIds.vappSplashInsert = value;
                if (admob != null) {
                    // Splash and shortcut each have a single AdMob id, passed as a one-element
                    // list.
                    admob.updateSlotConfig(AdPlacement.SPLASH, Arrays.asList(AdIds.vappSplashInsert));
                }
                break;
            case "ads_id_shortcut_exit":
                AdIds.shortcutExit = value;
                if (admob != null) {
                    admob.updateSlotConfig(AdPlacement.SHORTCUT, Arrays.asList(AdIds.shortcutExit));
                }
                break;
            case "ads_id_main_insert_new_fb":
                // Facebook ids reach the Facebook loader as a single string rather than a list,
                // one per placement, and there is no Facebook case for banner or app id.
                FacebookAdIds.mainInsert = value;
                if (facebook != null) {
                    facebook.updateSlotConfig(AdPlacement.MAIN, FacebookAdIds.mainInsert);
                }
                break;
            case "ads_id_vapp_splash_insert_new_fb":
                FacebookAdIds.vappSplashInsert = value;
                if (facebook != null) {
                    facebook.updateSlotConfig(AdPlacement.SPLASH, FacebookAdIds.vappSplashInsert);
                }
                break;
            case "ads_id_resume_insert_new_fb":
                FacebookAdIds.resumeInsert = value;
                if (facebook != null) {
                    facebook.updateSlotConfig(AdPlacement.RESUME, FacebookAdIds.resumeInsert);
                }
                break;
            case "ads_id_background_insert_new_fb":
                FacebookAdIds.backgroundInsert = value;
                if (facebook != null) {
                    facebook.updateSlotConfig(AdPlacement.BACKGROUND, FacebookAdIds.backgroundInsert);
                }
                break;
            case "ads_id_shortcut_insert_new_fb":
                FacebookAdIds.shortcutInsert = value;
                if (facebook != null) {
                    facebook.updateSlotConfig(AdPlacement.SHORTCUT, FacebookAdIds.shortcutInsert);
                }
                break;
        }
    }

    /**
     * Restores every saved id, reading "" for missing keys so that applyAdId skips them. Primary
     * ids load before their _2 and _3 variants. Each AdMob push rebuilds the list from current
     * fields, so the last push per placement carries all three restored values.
     */
    public static void loadSavedAdIds() {
        List<String> keyList = new ArrayList<>();
        keyList.add("ads_id_main_banner");
        keyList.add("ads_id_main_insert");
        keyList.add("ads_id_main_insert_2");
        keyList.add("ads_id_main_insert_3");
        keyList.add("ads_id_app");
        keyList.add("ads_id_resume_insert");
        keyList.add("ads_id_resume_insert_2");
        keyList.add("ads_id_resume_insert_3");
        keyList.add("ads_id_background_insert");
        keyList.add("ads_id_background_insert_2");
        keyList.add("ads_id_background_insert_3");
        keyList.add("ads_id_vapp_splash_insert");
        keyList.add("ads_id_shortcut_exit");
        keyList.add("ads_id_main_insert_new_fb");
        keyList.add("ads_id_vapp_splash_insert_new_fb");
        keyList.add("ads_id_resume_insert_new_fb");
        keyList.add("ads_id_background_insert_new_fb");
        keyList.add("ads_id_shortcut_insert_new_fb");
        for(int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = PrefHelper.getString(key, "");
            applyAdId(key, value);
            // Logged for every key under the "AdManager" tag, including empty values that
            // applyAdId ignored.
            Logger.debug("AdManager", "key=" + key + " value=" + value);
        }
    }
    /**
     * Each record method stores the current wall-clock time in milliseconds for its placement in
     * AdSettings, replacing the previous stamp.
     */
    public static void recordMainInsertAdTime() {
        AdSettings.setMainInsertAdTime(System.currentTimeMillis());
    }

    public static void recordResumeInsertAdTime() {
        AdSettings.setResumeInsertAdTime(System.currentTimeMillis());
    }

    public static void recordVappSplashInsertAdTime() {
        AdSettings.setVappSplashInsertAdTime(System.currentTimeMillis());
    }

    public static void recordBgScreenOnInsertAdTime() {
        AdSettings.setBgScreenOnInsertAdTime(System.currentTimeMillis());
    }

    public static void recordShortcutInsertAdTime() {
        AdSettings.setShortcutInsertAdTime(System.currentTimeMillis());
    }
}
