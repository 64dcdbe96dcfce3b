package com.Rainy.vs.ad;

public class AdConstants {

    /**
     * admob 广告位 id，由远程配置下发（AdIdRegistry）
     */
    public static class AdIds {
        public static String appId = "";
        public static String mainInsert = "";
        public static String mainInsert2 = "";
        public static String mainInsert3 = "";
        public static String resumeInsert = "";
        public static String resumeInsert2 = "";
        public static String resumeInsert3 = "";
        public static String backgroundInsert = "";
        public static String backgroundInsert2 = "";
        public static String backgroundInsert3 = "";
        public static String vappSplashInsert = "";
        public static String shortcutExit = "";
    }

    /**
     * facebook 广告位 id，由远程配置下发（AdIdRegistry）
     */
    public static class FacebookAdIds {
        public static String mainInsert = "";
        public static String vappSplashInsert = "";
        public static String resumeInsert = "";
        public static String backgroundInsert = "";
        public static String shortcutInsert = "";
    }

    /**
     * 广告展示位置
     */
    public static class AdPlacement {
        public static final String MAIN = "main_insert";
        public static final String RESUME = "resume_insert";
        public static final String BACKGROUND = "background_insert";
        public static final String SPLASH = "vapp_splash_insert";
        public static final String SHORTCUT = "shortcut_insert";
    }
}
