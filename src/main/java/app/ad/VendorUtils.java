package app.ad;

import android.os.Build;

import java.util.Locale;

/**
 * 手机厂商系统.
 */
public class VendorUtils {

    /**
     * 返回厂商系统名: EMUI, MIUI, FLYME, LETV, OPPO, VIVO, QIKU, SAMSUNG, 其他为 OTHER
     */
    public static String getSystemName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase(Locale.US);
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "EMUI";
        } else if (manufacturer.contains("xiaomi")) {
            return "MIUI";
        } else if (manufacturer.contains("meizu") || display.contains("flyme")) {
            return "FLYME";
        } else if (manufacturer.contains("letv") || manufacturer.contains("leeco") || manufacturer.contains("lemobile")) {
            return "LETV";
        } else if (manufacturer.contains("oppo")) {
            return "OPPO";
        } else if (manufacturer.contains("vivo")) {
            return "VIVO";
        } else if (manufacturer.contains("qiku") || manufacturer.contains("360")) {
            return "QIKU";
        } else if (manufacturer.contains("samsung")) {
            return "SAMSUNG";
        }
        return "OTHER";
    }
}
