/*
 * Collects device facts from the Android framework, system properties and sysfs files: phone
 * identifiers, a persisted hashed device id, the WebView user agent, a localized display name
 * built from brand and model, battery temperature, a screen-size flag, the native-library ABIs
 * inside a zip archive, the CPU architecture, and sensor and multi-touch support. Every member is
 * static. The device id, the user agent and the 64-bit flag are computed once and cached in static
 * fields, and the device id is also written to preferences so it survives restarts. getUid drives
 * buildUid, which combines getAndroidId, a MAC address or buildHardwareSignature, and
 * HashUtils.md5. Many methods catch exceptions and return an empty string, 0 or false instead of
 * throwing.
 */
package com.Rainy.vs.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.util.pref.PrefHelper;
import com.ludashi.framework.utils.SystemPropUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.ad.ErrorLogger;
import app.ad.Logger;
import app.ad.WifiUtils;
import app.ad.PermissionUtils;

/*
 * 提供获得设备标识、屏幕大小、系统类型、品牌等的方法
 */
@SuppressLint("DefaultLocale")
public class DeviceUtil {
    /**
     * Log tag for isX86Cpu and is64BitCpu: the class simple name followed by ":dev".
     */
    private static final String TAG = DeviceUtil.class.getSimpleName() + ":dev";

    /**
     * In-memory copy of the device id. Null or empty means not loaded yet, so getUid checks
     * preferences next and builds a new id only if those are empty too.
     */
    private static String cachedUid;
    /**
     * Preference key under which getUid persists the id. Changing it makes existing installs build
     * and store a new id.
     */
    private static final String PREF_UID_KEY = "pre_uid";
    /**
     * Three-state cache for is64BitCpu: -1 means not probed yet, 0 means not 64-bit (also the
     * value left when probing throws), and 1 means 64-bit.
     */
    private static int cpuBitness = -1;

    /**
     * Returns the telephony device id only when READ_PHONE_STATE is granted. Without the
     * permission, with no telephony service, on a null id, or when the call throws, the result is
     * "" rather than null.
     */
    public static String getImei() {
        String imei = "";
        if (PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
                // Turns a null id into "" so callers can concatenate or compare the result without
                // a null check.
                if (imei == null) {
                    imei = "";
                }
            } catch (Exception e) {
                // The failure is logged and the "" default set above is returned.
                ErrorLogger.logException(e);
            }
        }
        return imei;
    }

    /**
     * Reads the subscriber id with no permission check. An exception from getSubscriberId is
     * logged and "" is returned, while a null returned by the service is passed through unchanged.
     */
    public static String getImsi() {
        TelephonyManager telephonyManager = (TelephonyManager) SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return imsi;
    }

    /**
     * Builds the raw id that getUid persists, then passes any non-empty combination through
     * HashUtils.md5. getAndroidId may return null or "", and TextUtils.isEmpty treats both as
     * missing.
     */
    private static String buildUid() {
        String uniqueId;
        // AndroidId
        String androidId = getAndroidId(SuperBoostApplication.getAppContext());
        // On API 28 (P) and later, an empty Android id is replaced by a random UUID. That id
        // differs on every build, so only the persistence in getUid keeps it stable across
        // launches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            uniqueId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
            uniqueId += buildHardwareSignature(); // 附加硬件指纹
        } else {
            // Below P, an empty MAC address and an empty Android id are each replaced by the
            // hardware signature, so every part of the combination is non-empty.
            String macAdd = WifiUtils.getMacAddress();
            // 为空则使用硬件指纹
            macAdd = TextUtils.isEmpty(macAdd) ? buildHardwareSignature() : macAdd;
            // 如果android id也没采集到, 则也使用硬件指纹
            androidId = TextUtils.isEmpty(androidId) ? buildHardwareSignature() : androidId;

            // The three values plus a trailing signature are simply concatenated. For example, MAC
            // "aa", Android id "12", serial "S1" and signature "1234567890123" give
            // "aa12S11234567890123" before hashing.
            uniqueId = macAdd + androidId + Build.SERIAL // 三个属性组合作为部分标志
                    + buildHardwareSignature(); // 附加硬件指纹
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            uniqueId = com.ludashi.framework.utils.HashUtils.md5(uniqueId);
        }
        return uniqueId;
    }


    /**
     * 比较稳定的硬件指纹
     */
    private static String buildHardwareSignature() {
        /**
         * length for:
         * BOARD
         * BRAND
         * ABI
         * DEVICE
         * DISPLAY
         * HOST
         * ID
         * MANUFACTURER
         * MODEL
         * PRODUCT
         * TAGS
         * TYPE
         * USER
         * 13 numbers
         */
        StringBuilder sb = new StringBuilder();
        // Any non-empty ABI that does not start with "armeabi" is replaced by "armeabi_v7a". As a
        // result, "arm64-v8a" and "x86" both contribute 11 % 10 = 1, the same digit as
        // "armeabi-v7a", while plain "armeabi" contributes 7.
        String abi = Build.CPU_ABI;
        if (!TextUtils.isEmpty(abi) && !abi.startsWith("armeabi")) {
            abi = "armeabi_v7a";
        }
        // Each field contributes only the last decimal digit of its length, which always gives a
        // 13-digit string. For example, a BRAND of length 7 appends "7" and a MODEL of length 12
        // appends "2". The content of the fields is ignored, so devices whose fields have equal
        // lengths produce the same signature.
        sb.append(Build.BOARD.length() % 10) // board
                .append(Build.BRAND.length() % 10) // brand
                .append(abi.length() % 10) // abi
                .append(Build.DEVICE.length() % 10) // device
                .append(Build.DISPLAY.length() % 10) // display
                .append(Build.HOST.length() % 10) // host
                .append(Build.ID.length() % 10) // id
                .append(Build.MANUFACTURER.length() % 10) // 制造厂商
                .append(Build.MODEL.length() % 10) // 机型
                .append(Build.PRODUCT.length() % 10) // product
                .append(Build.TAGS.length() % 10) // 标签
                .append(Build.TYPE.length() % 10) // 类型
                .append(Build.USER.length() % 10); //user
        return sb.toString();
    }


    /**
     * 获得由AndroidID等属性组合生成的唯一设备标识，生成后缓存到本地
     */
    public static String getUid() {
        // Lookup order is memory, then preferences, then build-and-store. Once an id is stored,
        // later calls never rebuild it, even if the API branch or the random UUID would now give a
        // different value.
        if (TextUtils.isEmpty(cachedUid)) {
            cachedUid = PrefHelper.getString(PREF_UID_KEY, "");
            if (TextUtils.isEmpty(cachedUid)) {
                cachedUid = buildUid();
                // Writing the new id before returning it is what makes the random-UUID path yield
                // the same id on the next launch.
                PrefHelper.putString(PREF_UID_KEY, cachedUid);
            }
        }
        return cachedUid;
    }


    /**
     * Cached default user agent, filled on the first getUserAgent call.
     */
    private static String userAgent;

    /**
     * The first call creates a WebView only to read its default user-agent string. Android expects
     * WebView to be created on the main thread, so the first call should come from there. Later
     * calls return the cached string without creating a WebView.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            WebView webView = new WebView(com.ludashi.framework.utils.ContextHolder.get());
            WebSettings webSet = webView.getSettings();
            userAgent = webSet.getUserAgentString();
            Logger.info("DeviceUtil", "UserAgent：" + userAgent);
        }
        return userAgent;
    }


    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        // Uses the build's brand and model and the localization rules below.
        return joinBrandAndModel(Build.BRAND, Build.MODEL);
    }

    /**
     * Both arguments must be non-null. If the model already contains the brand (case-insensitive),
     * the brand is dropped; otherwise the two are joined with one space. For example, brand "Acme"
     * with model "ACME X1" gives "ACME X1", and with model "X1" gives "Acme X1". Either result
     * then goes through localizeModelName.
     */
    public static String joinBrandAndModel(String brand, String model) {
        if (model.toLowerCase().contains(brand.toLowerCase())) { //model包含brand，直接忽略brand
            return localizeModelName(model);
        } else { //model不包含brand，拼接
            return localizeModelName(String.format("%s %s", brand, model));
        }
    }

    /**
     * Produces a display name in three steps. First it strips "unknown" markers. Then it applies
     * at most one rule from the ordered chain below, where the first match wins. Finally it trims
     * the result.
     */
    private static String localizeModelName(String rawModel) {
        // Lowercased, trimmed copy used only for matching. It is never updated, so every rule
        // below still tests the text as it was before the unknown-stripping step, while showModel
        // keeps the original case.
        String rawModelLowerCase = rawModel.toLowerCase().trim();
        String showModel = rawModel;

        // "unknown" is removed case-insensitively wherever it occurs. "unknow" is removed only
        // when "unknown" is absent and "unknow " with a trailing space is present. For example,
        // "Unknown X1" becomes " X1" and is trimmed to "X1" at the end.
        if (rawModelLowerCase.contains("unknown")) {
            showModel = rawModel.replaceAll("(?i)unknown", "");
        } else if (rawModelLowerCase.contains("unknow ")) {
            showModel = rawModel.replaceAll("(?i)unknow", "");
        }

        // Two kinds of rule follow. An equality rule replaces the whole name with a fixed
        // localized string, discarding any unknown-stripping. A contains rule replaces only the
        // matched token inside showModel through a case-insensitive regex and keeps the rest of
        // the text.
        if (rawModelLowerCase.equalsIgnoreCase("huawei h30-t10")) {
            showModel = "华为 荣耀3C";
        } else if (rawModelLowerCase.equalsIgnoreCase("huawei b199")) {
            showModel = "华为 麦芒B199";
        } else if (rawModelLowerCase.equalsIgnoreCase("huawei g750-t00")) {
            showModel = "华为 荣耀3X";
        } else if (rawModelLowerCase.equalsIgnoreCase("coolpad 9976a")) {
            showModel = "酷派大神";
        } else if (rawModelLowerCase.contains("rockchip")) {
            showModel = showModel.replaceAll("(?i)rockchip", "瑞芯微");
        } else if (rawModelLowerCase.contains("sony ericsson")) {
            showModel = showModel.replaceAll("(?i)sony ericsson", "索爱");
        } else if (rawModelLowerCase.contains("sony")) {
            showModel = showModel.replaceAll("(?i)sony", "索尼");
        } else if (rawModelLowerCase.contains("yulong")) {
            showModel = showModel.replaceAll("(?i)yulong", "宇龙酷派");
        } else if (rawModelLowerCase.contains("xiaomi mi-one plus")) {
            showModel = showModel.replaceAll("(?i)xiaomi mi-one plus", "小米 M1");
        } else if (rawModelLowerCase.contains("xiaomi mi-one c1")) {
            showModel = showModel.replaceAll("(?i)xiaomi mi-one c1", "小米 M1电信版");
        } else if (rawModelLowerCase.contains("xiaomi mi-one")) {
            showModel = showModel.replaceAll("(?i)xiaomi mi-one", "小米青春版");
        } else if (rawModelLowerCase.equalsIgnoreCase("xiaomi 2013022")) {
            showModel = "红米";
        } else if (rawModelLowerCase.equalsIgnoreCase("xiaomi 2013023")) {
            showModel = "红米联通版";
        } else if (rawModelLowerCase.equalsIgnoreCase("xiaomi hm 1sc")) {
            showModel = "红米电信版";
        } else if (rawModelLowerCase.equalsIgnoreCase("xiaomi mi 3")) {
            showModel = "小米3";
        } else if (rawModelLowerCase.contains("xiaomi")) {
            showModel = showModel.replaceAll("(?i)xiaomi", "小米");
        } else if (rawModelLowerCase.equalsIgnoreCase("samsung gt-i9300")) {
            showModel = "三星 Galaxy S3";
        } else if (rawModelLowerCase.contains("samsung sch-i959")) {
            showModel = showModel.replaceAll("(?i)samsung sch-i959", "三星 Galaxy S4 电信版");
        } else if (rawModelLowerCase.contains("samsung gt-i9508")) {
            showModel = showModel.replaceAll("(?i)samsung gt-i9508", "三星 Galaxy S4 移动版");
        } else if (rawModelLowerCase.contains("samsung gt-i9500")) {
            showModel = showModel.replaceAll("(?i)samsung gt-i9500", "三星 Galaxy S4");
        } else if (rawModelLowerCase.contains("samsung")) {
            showModel = showModel.replaceAll("(?i)samsung", "三星");
        } else if (rawModelLowerCase.contains("zte")) {
            showModel = showModel.replaceAll("(?i)zte", "中兴");
        } else if (rawModelLowerCase.contains("motorola")) {
            showModel = showModel.replaceAll("(?i)motorola", "摩托罗拉");
        } else if (rawModelLowerCase.equalsIgnoreCase("lenovo s960")) {
            showModel = "联想 VIBE X";
        } else if (rawModelLowerCase.contains("lenovo ")) {
            showModel = showModel.replaceAll("(?i)lenovo ", "联想");
        } else if (rawModelLowerCase.contains("meizu m032")) {
            showModel = showModel.replaceAll("(?i)meizu m032", "魅族 MX");
        } else if (rawModelLowerCase.contains("meizu m040")) {
            showModel = showModel.replaceAll("(?i)meizu m040", "魅族 MX2");
        } else if (rawModelLowerCase.contains("meizu m351")) {
            showModel = showModel.replaceAll("(?i)meizu m351", "魅族 MX3");
        } else if (rawModelLowerCase.contains("meizu m353")) {
            showModel = showModel.replaceAll("(?i)meizu m353", "魅族 MX3");
        } else if (rawModelLowerCase.contains("meizu")) {
            showModel = showModel.replaceAll("(?i)meizu", "魅族");
        } else if (rawModelLowerCase.contains("alps")) {
            showModel = showModel.replaceAll("(?i)alps", "ALPS");
        } else if (rawModelLowerCase.contains("bbk")) {
            showModel = showModel.replaceAll("(?i)bbk", "步步高");
        } else if (rawModelLowerCase.contains("pantech")) {
            showModel = showModel.replaceAll("(?i)pantech", "泛泰");
        } else if (rawModelLowerCase.contains("huawei")) {
            showModel = showModel.replaceAll("(?i)huawei", "华为");
        } else if (rawModelLowerCase.contains("koobee")) {
            showModel = showModel.replaceAll("(?i)koobee", "酷比");
        } else if (rawModelLowerCase.contains("tianyu")) {
            showModel = showModel.replaceAll("(?i)tianyu", "天语");
        } else if (rawModelLowerCase.contains("smartdevices")) {
            showModel = showModel.replaceAll("(?i)smartdevices", "智器");
        } else if (rawModelLowerCase.contains("hisense")) {
            showModel = showModel.replaceAll("(?i)hisense", "海信");
        } else if (rawModelLowerCase.contains("haier")) {
            showModel = showModel.replaceAll("(?i)haier", "海尔");
        } else if (rawModelLowerCase.contains("dell inc.")) {
            showModel = showModel.replaceAll("(?i)dell inc.", "戴尔");
        } else if (rawModelLowerCase.contains("dell")) {
            showModel = showModel.replaceAll("(?i)dell", "戴尔");
        } else if (rawModelLowerCase.contains("apanda")) {
            showModel = showModel.replaceAll("(?i)apanda", "首派");
        } else if (rawModelLowerCase.contains("tct")) {
            showModel = showModel.replaceAll("(?i)tct", "TCL");
        } else if (rawModelLowerCase.contains("bird")) {
            showModel = showModel.replaceAll("(?i)bird", "波导");
        } else if (rawModelLowerCase.contains("telechips")) {
            showModel = showModel.replaceAll("(?i)telechips", "Telechips");
        } else if (rawModelLowerCase.contains("k-touch")) {
            showModel = showModel.replaceAll("(?i)k-touch", "天语");
        } else if (rawModelLowerCase.contains("amoi")) {
            showModel = showModel.replaceAll("(?i)amoi", "夏新");
        } else if (rawModelLowerCase.contains("gionee")) {
            showModel = showModel.replaceAll("(?i)gionee", "金立");
        } else if (rawModelLowerCase.contains("styleflying_inc")) {
            showModel = showModel.replaceAll("(?i)styleflying_inc", "时代飞腾");
        } else if (rawModelLowerCase.contains("asus")) {
            showModel = showModel.replaceAll("(?i)asus", "华硕");
        } else if (rawModelLowerCase.contains("sict")) {
            showModel = showModel.replaceAll("(?i)sict", "国信通");
        } else if (rawModelLowerCase.contains("acer")) {
            showModel = showModel.replaceAll("(?i)acer", "宏碁");
        } else if (rawModelLowerCase.contains("fih")) {
            showModel = showModel.replaceAll("(?i)fih", "富士康");
        } else if (rawModelLowerCase.contains("onda")) {
            showModel = showModel.replaceAll("(?i)onda", "昂达");
        } else if (rawModelLowerCase.contains("coolpad")) {
            showModel = showModel.replaceAll("(?i)coolpad", "酷派");
        } else if (rawModelLowerCase.contains("ainol")) {
            showModel = showModel.replaceAll("(?i)ainol", "艾诺");
        } else if (rawModelLowerCase.contains("sharp")) {
            showModel = showModel.replaceAll("(?i)sharp", "夏普");
        } else if (rawModelLowerCase.contains("htc adr6425lvw")) {
            showModel = showModel.replaceAll("(?i)htc adr6425lvw", "HTC Rezound");
        } else if (rawModelLowerCase.contains("mastone")) {
            showModel = showModel.replaceAll("(?i)mastone", "万事通");
        } else if (rawModelLowerCase.contains("cube")) {
            showModel = showModel.replaceAll("(?i)cube", "酷比魔方");
        } else if (rawModelLowerCase.contains("3gnet")) {
            showModel = showModel.replaceAll("(?i)3gnet", "三巨网");
        } else if (rawModelLowerCase.contains("afti")) {
            showModel = showModel.replaceAll("(?i)afti", "阿凡提");
        } else if (rawModelLowerCase.contains("alcatel")) {
            showModel = showModel.replaceAll("(?i)alcatel", "阿尔卡特");
        } else if (rawModelLowerCase.contains("atl ")) {
            // Unlike most space-suffixed tokens, this replacement puts the space back, so a
            // separator remains between brand and model.
            showModel = showModel.replaceAll("(?i)atl ", "新能源 ");
        } else if (rawModelLowerCase.contains("allview ")) {
            showModel = showModel.replaceAll("(?i)allview ", "J-COM");
        } else if (rawModelLowerCase.contains("allwinner ")) {
            showModel = showModel.replaceAll("(?i)allwinner ", "全志");
        } else if (rawModelLowerCase.contains("amazon ")) {
            showModel = showModel.replaceAll("(?i)amazon ", "亚马逊");
        } else if (rawModelLowerCase.contains("amlogic ")) {
            showModel = showModel.replaceAll("(?i)amlogic ", "晶晨");
        } else if (rawModelLowerCase.contains("anmer ")) {
            showModel = showModel.replaceAll("(?i)anmer ", "宇达电通");
        } else if (rawModelLowerCase.contains("arimacomm ")) {
            showModel = showModel.replaceAll("(?i)arimacomm ", "华冠");
        } else if (rawModelLowerCase.contains("bestsonny ")) {
            showModel = showModel.replaceAll("(?i)bestsonny ", "至尊宝");
        } else if (rawModelLowerCase.contains("bfb ")) {
            showModel = showModel.replaceAll("(?i)bfb ", "百分百");
        } else if (rawModelLowerCase.contains("blephone ")) {
            showModel = showModel.replaceAll("(?i)blephone ", "乐丰");
        } else if (rawModelLowerCase.contains("boway ")) {
            showModel = showModel.replaceAll("(?i)boway ", "邦华");
        } else if (rawModelLowerCase.contains("bror ")) {
            showModel = showModel.replaceAll("(?i)bror ", "铂锐");
        } else if (rawModelLowerCase.contains("basewin ")) {
            showModel = showModel.replaceAll("(?i)basewin ", "盛本");
        } else if (rawModelLowerCase.contains("benwee")) {
            showModel = showModel.replaceAll("(?i)benwee", "本为");
        } else if (rawModelLowerCase.contains("besta")) {
            showModel = showModel.replaceAll("(?i)besta", "无敌");
        } else if (rawModelLowerCase.contains("broncho")) {
            showModel = showModel.replaceAll("(?i)broncho", "博望");
        } else if (rawModelLowerCase.contains("ciyo")) {
            showModel = showModel.replaceAll("(?i)ciyo", "星宇");
        } else if (rawModelLowerCase.contains("comio")) {
            showModel = showModel.replaceAll("(?i)comio", "卡美欧");
        } else if (rawModelLowerCase.contains("conor")) {
            showModel = showModel.replaceAll("(?i)conor", "酷诺");
        } else if (rawModelLowerCase.contains("changhong")) {
            showModel = showModel.replaceAll("(?i)changhong", "长虹");
        } else if (rawModelLowerCase.contains("changjiang")) {
            showModel = showModel.replaceAll("(?i)changjiang", "长江");
        } else if (rawModelLowerCase.contains("commtiva")) {
            showModel = showModel.replaceAll("(?i)commtiva", "远传");
        } else if (rawModelLowerCase.contains("doov")) {
            showModel = showModel.replaceAll("(?i)doov", "朵唯");
        } else if (rawModelLowerCase.contains("digittalk")) {
            showModel = showModel.replaceAll("(?i)digittalk", "星火");
        } else if (rawModelLowerCase.contains("dorado")) {
            showModel = showModel.replaceAll("(?i)dorado", "多拉多");
        } else if (rawModelLowerCase.contains("ebest")) {
            showModel = showModel.replaceAll("(?i)ebest", "E派");
        } else if (rawModelLowerCase.contains("emdoor")) {
            showModel = showModel.replaceAll("(?i)emdoor", "亿道");
        } else if (rawModelLowerCase.contains("eton")) {
            showModel = showModel.replaceAll("(?i)eton", "亿通");
        } else if (rawModelLowerCase.contains("eavoo")) {
            showModel = showModel.replaceAll("(?i)eavoo", "奕虎");
        } else if (rawModelLowerCase.contains("fujitsu")) {
            showModel = showModel.replaceAll("(?i)fujitsu", "富士通");
        } else if (rawModelLowerCase.contains("fujitsu toshiba mobile communications limited")) {
            showModel = showModel.replaceAll("(?i)fujitsu toshiba mobile communications limited", "富士通");
        } else if (rawModelLowerCase.contains("fason")) {
            showModel = showModel.replaceAll("(?i)fason", "梵尚");
        } else if (rawModelLowerCase.contains("feixun")) {
            showModel = showModel.replaceAll("(?i)feixun", "斐讯");
        } else if (rawModelLowerCase.contains("foxconn oem")) {
            showModel = showModel.replaceAll("(?i)foxconn oem", "富士康");
        } else if (rawModelLowerCase.contains("foxconn")) {
            showModel = showModel.replaceAll("(?i)foxconn", "富士康");
        } else if (rawModelLowerCase.contains("gfive")) {
            showModel = showModel.replaceAll("(?i)gfive", "基伍");
        } else if (rawModelLowerCase.contains("goophone")) {
            showModel = showModel.replaceAll("(?i)goophone", "谷蜂");
        } else if (rawModelLowerCase.contains("gadmei")) {
            showModel = showModel.replaceAll("(?i)gadmei", "佳的美");
        } else if (rawModelLowerCase.contains("haipad")) {
            showModel = showModel.replaceAll("(?i)haipad", "海尔");
        } else if (rawModelLowerCase.contains("heg-n700")) {
            showModel = showModel.replaceAll("(?i)heg-n700", "和信");
        } else if (rawModelLowerCase.contains("hesens")) {
            showModel = showModel.replaceAll("(?i)hesens", "和信");
        } else if (rawModelLowerCase.contains("hlmobile")) {
            showModel = showModel.replaceAll("(?i)hlmobile", "衡虑");
        } else if (rawModelLowerCase.contains("hp ")) {
            showModel = showModel.replaceAll("(?i)hp ", "惠普");
        } else if (rawModelLowerCase.contains("huaqin")) {
            showModel = showModel.replaceAll("(?i)huaqin", "华勤");
        } else if (rawModelLowerCase.contains("hyundai")) {
            showModel = showModel.replaceAll("(?i)hyundai", "现代");
        } else if (rawModelLowerCase.contains("hosin")) {
            showModel = showModel.replaceAll("(?i)hosin", "欧新");
        } else if (rawModelLowerCase.contains("hualu")) {
            showModel = showModel.replaceAll("(?i)hualu", "华录");
        } else if (rawModelLowerCase.contains("infotmic")) {
            showModel = showModel.replaceAll("(?i)infotmic", "盈方微");
        } else if (rawModelLowerCase.contains("ingenic")) {
            showModel = showModel.replaceAll("(?i)ingenic", "君正");
        } else if (rawModelLowerCase.contains("intki")) {
            showModel = showModel.replaceAll("(?i)intki", "英特奇");
        } else if (rawModelLowerCase.contains("zwc")) {
            showModel = showModel.replaceAll("(?i)zwc", "卓普");
        } else if (rawModelLowerCase.equalsIgnoreCase("nvidia taishan")) {
            showModel = "Deovo Neptune V5";
        } else if (rawModelLowerCase.equalsIgnoreCase("uniscope_u1203")) {
            showModel = "优思 小C";
        } else if (rawModelLowerCase.equalsIgnoreCase("haier w718")) {
            showModel = "海尔 超级战舰";
        } else if (rawModelLowerCase.equalsIgnoreCase("go m3")) {
            showModel = "青橙 绽放";
        } else if (rawModelLowerCase.equalsIgnoreCase("go n1")) {
            showModel = "青橙 GO N1";
        } else if (rawModelLowerCase.equalsIgnoreCase("uala03")) {
            showModel = "果冻G1";
        } else if (rawModelLowerCase.equalsIgnoreCase("yusun la3-w")) {
            showModel = "小辣椒3";
        } else if (rawModelLowerCase.equalsIgnoreCase("dakele mc002")) {
            showModel = "大可乐2S";
        } else if (rawModelLowerCase.contains("dakele")) {
            showModel = showModel.replaceAll("(?i)dakele", "大可乐");
        } else if (rawModelLowerCase.contains("bovo")) {
            showModel = showModel.replaceAll("(?i)bovo", "博沃");
        } else if (rawModelLowerCase.contains("unknown v812 core4")) {
            showModel = "昂达 V812 四核";
        } else if (rawModelLowerCase.contains("oppo x909t")) {
            showModel = "Oppo Find5";
        } else if (rawModelLowerCase.equalsIgnoreCase("yusun la2-t")) {
            showModel = "红辣椒移动版";
        } else if (rawModelLowerCase.equalsIgnoreCase("360 1501_m01")
                || rawModelLowerCase.equalsIgnoreCase("360 1501_m02")
                || rawModelLowerCase.equalsIgnoreCase("360 1503_m02")
                || rawModelLowerCase.equalsIgnoreCase("360 1503_m03")) {
            showModel = "360手机f4";
        }
        // Trimming removes the spaces left where a marker or token was deleted at either end.
        return showModel.trim();
    }


    /**
     * 获取电池温度
     */
    public static int getBatteryTemperature() {
        // Tries three sysfs files in order. The next path is read only when the previous read
        // gives blank text, so the first non-blank source wins.
        String tempText = com.ludashi.framework.utils.FileUtils.readText("/sys/class/hwmon/hwmon0/device/temp1_input");
        if (tempText.trim().equals("")) {
            tempText = com.ludashi.framework.utils.FileUtils.readText("/sys/class/power_supply/battery/temp");
        }
        if (tempText.trim().equals("")) {
            tempText = com.ludashi.framework.utils.FileUtils.readText("/sys/class/power_supply/battery/batt_temp");
        }

        // If no file gives text, or the text does not parse as an integer, 0 is returned.
        int temperature = 0;
        if (!tempText.trim().equals("")) {
            try {
                temperature = Integer.parseInt(tempText.trim());
                // Dividing by 10 until the value is at most 100 normalises readings reported in
                // tenths or thousandths of a degree. For example, 352 becomes 35, and 35000
                // becomes 3500, then 350, then 35. Values of 100 or less, including negative ones,
                // are kept as read.
                while (temperature > 100) {
                    temperature /= 10;
                }
            } catch (Exception e) {
                // 解析失败时返回0
            }
        }

        return temperature;
    }


    /**
     * 判断是否大屏手机 6.8以上为大屏手机
     */
    public static int isLargeScreen() {
        // 获取屏幕信息
        WindowManager windowManager = (WindowManager) SuperBoostApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Reads the metrics of the default display, so the result reflects its current pixel size
        // and density.
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Each axis is divided as pixels over physical dots per inch, giving inches, and
        // Pythagoras then gives the diagonal. For example, 1080x2400 at 400 dpi on both axes gives
        // 2.7 and 6.0 inches, and sqrt(7.29 + 36) ≈ 6.58, so the method returns 0.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // Returns an int flag instead of a boolean: 1 for a diagonal of 6.8 inches or more, 0
        // otherwise.
        return screenInches >= 6.8 ? 1 : 0;
    }


    /**
     * 获取应用系统类型
     */
    public static int getAppSysType(String path) {
        // Returns a bit mask. Bit 0 (value 1) marks an x86 native library and bit 1 (value 2)
        // marks an arm one, so an archive with both gives 3 and one with neither gives 0.
        int systemType = 0;
        try {
            ZipFile zipFile = new ZipFile(path);
            ArrayList<? extends ZipEntry> entries = Collections.list(zipFile.entries());
            // Walking the entries backwards has no effect on the result, because the bits are only
            // ORed together.
            for (int pos = entries.size() - 1; pos >= 0; pos--) {
                String entryName = entries.get(pos).getName();
                // The match is a plain substring test on the entry path. For example,
                // "lib/x86/libfoo.so" sets bit 0 and "lib/armeabi-v7a/libfoo.so" sets bit 1. Any
                // path containing "lib", ".so" and the ABI word counts, even outside a lib
                // directory.
                if (entryName.contains(".so") && entryName.contains("lib") && entryName.contains("x86")) {
                    systemType |= 0x1;
                }
                // 第二位标记包含arm库
                if (entryName.contains(".so") && entryName.contains("lib") && entryName.contains("arm")) {
                    systemType |= 0x1 << 1;
                }
            }
            zipFile.close();
        } catch (Exception e) {
            // If the archive cannot be opened, the result is 0. If reading fails partway through,
            // the bits collected so far are returned.
            Logger.log("getAppSysType  Exception:" + e.toString());
            ErrorLogger.logException(e);
        }
        return systemType;
    }


    /**
     * 判断手机是否是X86cpu
     */
    public static boolean isX86Cpu() {
        try {
            // Checks only the primary ABI property. "x86" also matches "x86_64". Any Throwable,
            // including one raised while reading the property, gives false.
            String abi = SystemPropUtils.get("ro.product.cpu.abi");
            return abi.contains("x86") || abi.contains("x32");
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable.getMessage());
        }
        return false;
    }

    /**
     * 判断是不是64位CPU(arm64等).
     */
    public static synchronized boolean is64BitCpu() {
        // The synchronized modifier and the cache make the probe run at most once per process.
        // cpuBitness is set to 0 before probing, so if probing throws, "not 64-bit" stays cached
        // and is never retried.
        if (cpuBitness == -1) {
            cpuBitness = 0;
            try {
                // The full ABI list is checked first, with the primary ABI as a fallback. Any "64"
                // substring counts, so "arm64-v8a,armeabi-v7a" sets the flag to 1.
                String abiList = SystemPropUtils.get("ro.product.cpu.abilist");
                if (!TextUtils.isEmpty(abiList) && abiList.contains("64")) {
                    cpuBitness = 1;
                } else {
                    abiList = SystemPropUtils.get("ro.product.cpu.abi");
                    if (!TextUtils.isEmpty(abiList) && abiList.contains("64")) {
                        cpuBitness = 1;
                    }
                }
            } catch (Throwable throwable) {
                Logger.error(TAG, throwable.getMessage());
            }
        }
        return cpuBitness == 1;
    }


    /**
     * 判断设备是否支持Sensor
     *
     * @param type
     */
    public static boolean hasSensor(int type) {
        // Asks the framework for the default sensor of the given Sensor.TYPE_* constant. A failure
        // is logged and gives false.
        Boolean hasSensor = false;
        try {
            SensorManager sensorManager = (SensorManager) SuperBoostApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(type);
            hasSensor = sensor != null;
            String manufacturer = Build.BRAND;
            String model = Build.MODEL;
            // Overrides a negative answer only for the light sensor on one listed brand and model
            // combination, and only when the framework reports no such sensor.
            if (!hasSensor && type == Sensor.TYPE_LIGHT && (manufacturer.equalsIgnoreCase("semc") || manufacturer.equalsIgnoreCase("sony ericsson")) && model.equalsIgnoreCase("lt26i")) {
                hasSensor = true;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return hasSensor;
    }


    /**
     * 判断设备是否支持多点触摸
     */
    public static boolean hasMultiTouch() {
        // Multi-touch support is read from the package manager feature flag. A failure is logged
        // and gives false.
        boolean bMultiTouch = false;
        try {
            PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
            bMultiTouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return bMultiTouch;
    }


    /**
     * 返回AndroidID
     *
     * @param ctx
     */
    public static String getAndroidId(Context ctx) {
        // Reads ANDROID_ID through Settings.System. Any Throwable leaves "", and a null from the
        // provider is returned as null. buildUid treats both the same way.
        String androidId = "";
        try {
            androidId = android.provider.Settings.System.getString(ctx.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
        } catch (Throwable ignored) {

        }

        return androidId;
    }


}
