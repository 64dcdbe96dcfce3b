/*
 * Opens the vendor's own screen for letting this app start itself, picked by the system name from
 * VendorUtils, and reports what was opened in an AutoStartInfo. For each vendor the candidate
 * components are tried in list order through tryStartActivity. The first one that starts is
 * recorded as the entry, along with its kind: auto-start, permission or security screen. OPPO and
 * VIVO fall back to launching the manager app itself, and SAMSUNG tries only launch intents.
 * getAutoStartPackage and findInstalledPackage separately report which manager package is
 * installed and its version, using a global context instead of an Activity.
 */
package app.ad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 请求各个国内定制版的自启动权限
 */

public class AutoStartHelper {
    /**
     * Returned by findInstalledPackage when none of the listed packages is installed.
     */
    public static final String UNKNOWN = "unknown";
    /**
     * Package lists are checked in order by findInstalledPackage. The SAMSUNG, OPPO and VIVO lists
     * also feed the launch-intent paths in openAutoStartSettings, while MIUI_PACKAGES and
     * HUAWEI_PACKAGES are used only for the version report.
     */
    private static List<String> SAMSUNG_PACKAGES = Arrays.asList("com.samsung.android.sm_cn", "com.samsung.android.sm");
    private static List<String> HUAWEI_PACKAGES = Arrays.asList("com.huawei.systemmanager");
    private static List<String> OPPO_PACKAGES = Arrays.asList("com.coloros.safecenter", "com.coloros.phonemanager");
    private static List<String> VIVO_PACKAGES = Arrays.asList("com.iqoo.secure", "com.vivo.permissionmanager");
    private static List<String> MIUI_PACKAGES = Arrays.asList("com.miui.securitycenter");

    /**
     * Component lists are tried top to bottom and the first that starts wins, so earlier entries
     * take priority. Each entry's type tag is copied into the result so callers can tell which
     * kind of screen the user landed on.
     */
    private static List<AutoStartEntry> HUAWEI_ACTIVITIES = Arrays.asList(
        new AutoStartEntry(new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"), AutoStartEntry.TYPE_AUTOSTART),
        new AutoStartEntry(new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"), AutoStartEntry.TYPE_AUTOSTART),
        new AutoStartEntry(new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"), AutoStartEntry.TYPE_AUTOSTART),
        new AutoStartEntry(new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.startupmgr.ui.StartupAwakedAppListActivity"), AutoStartEntry.TYPE_AUTOSTART));

    private static List<AutoStartEntry> FLYME_ACTIVITIES = Arrays.asList(
        new AutoStartEntry(new ComponentName("com.meizu.safe",
            "com.meizu.safe.permission.SmartBGActivity"), AutoStartEntry.TYPE_AUTOSTART),
        new AutoStartEntry(new ComponentName("com.meizu.safe",
            "com.meizu.safe.security.HomeActivity"), AutoStartEntry.TYPE_SECURITY));

    private static List<AutoStartEntry> OPPO_ACTIVITIES = Arrays.asList(
        new AutoStartEntry(new ComponentName("com.coloros.safecenter",
            "com.coloros.safecenter.startupapp.StartupAppListActivity"), AutoStartEntry.TYPE_AUTOSTART),
        new AutoStartEntry(new ComponentName("com.coloros.safecenter",
            "com.coloros.privacypermissionsentry.PermissionTopActivity"), AutoStartEntry.TYPE_PERMISSION),
        new AutoStartEntry(new ComponentName("com.coloros.phonemanager",
            "com.coloros.phonemanager.newrequest.SecurityScanActivity"), AutoStartEntry.TYPE_SECURITY));


    private static List<AutoStartEntry> VIVO_ACTIVITIES = Arrays.asList(
        new AutoStartEntry(new ComponentName("com.iqoo.secure",
            "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"), AutoStartEntry.TYPE_AUTOSTART),
        new AutoStartEntry(new ComponentName("com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.PurviewTabActivity"), AutoStartEntry.TYPE_PERMISSION),
        new AutoStartEntry(new ComponentName("com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"), AutoStartEntry.TYPE_PERMISSION),
        new AutoStartEntry(new ComponentName("com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.PurviewActivity"), AutoStartEntry.TYPE_PERMISSION),
        new AutoStartEntry(new ComponentName("com.iqoo.secure",
            "com.iqoo.secure.MainActivity"), AutoStartEntry.TYPE_SECURITY));

    private static List<AutoStartEntry> SAMSUNG_ACTIVITIES = Arrays.asList(
        new AutoStartEntry(new ComponentName("com.samsung.android.sm_cn",
            "com.samsung.android.sm.ui.ram.AutoRunActivity"), AutoStartEntry.TYPE_AUTOSTART),
        new AutoStartEntry(new ComponentName("com.samsung.android.sm",
            "com.samsung.android.sm.ui.ram.RamActivity"), AutoStartEntry.TYPE_AUTOSTART),

        new AutoStartEntry(new ComponentName("com.samsung.android.sm_cn",
            "com.samsung.android.sm.ui.appmanagement.AppManagementActivity"), AutoStartEntry.TYPE_PERMISSION),

        new AutoStartEntry(new ComponentName("com.samsung.android.sm",
            "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity"), AutoStartEntry.TYPE_SECURITY),
        new AutoStartEntry(new ComponentName("com.samsung.android.sm",
            "com.samsung.android.sm.ui.dashboard.SmartManagerDashBoardActivity"), AutoStartEntry.TYPE_SECURITY),
        new AutoStartEntry(new ComponentName("com.samsung.android.sm_cn",
            "com.samsung.android.sm.ui.scoreboard.CstyleScoreBoardActivity"), AutoStartEntry.TYPE_SECURITY),
        new AutoStartEntry(new ComponentName("com.samsung.android.sm_cn",
            "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity"), AutoStartEntry.TYPE_SECURITY));

    /**
     * success is set only when some intent actually started. For a system name matching no case,
     * no branch runs and the AutoStartInfo comes back exactly as constructed.
     */
    public static AutoStartInfo openAutoStartSettings(Activity activity) {
        AutoStartInfo autoStartInfo = new AutoStartInfo();
        Intent intent;
        switch (VendorUtils.getSystemName()) {
            case "EMUI":
                // Each attempt builds a new Intent, so nothing from a failed attempt carries over.
                // The inner break stops at the first screen that opens, and the outer break leaves
                // the switch.
                for (AutoStartEntry activityInfo : HUAWEI_ACTIVITIES) {
                    intent = new Intent();
                    // NEW_TASK is set on every intent, so the vendor screen starts in a separate
                    // task rather than stacking as a plain activity on the caller's.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(activityInfo.component);
                    if (tryStartActivity(activity, intent)) {
                        autoStartInfo.entry = activityInfo;
                        autoStartInfo.success = true;
                        break;
                    }
                }
                break;
            case "FLYME":
                for (AutoStartEntry activityInfo : FLYME_ACTIVITIES) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(activityInfo.component);
                    if (tryStartActivity(activity, intent)) {
                        autoStartInfo.entry = activityInfo;
                        autoStartInfo.success = true;
                        break;
                    }
                }
                break;
            case "MIUI":
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A single fixed screen: setClassName builds the component that is then copied
                // into the entry.
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                if (tryStartActivity(activity, intent)) {
                    autoStartInfo.entry = new AutoStartEntry(intent.getComponent(), AutoStartEntry.TYPE_AUTOSTART);
                    autoStartInfo.success = true;
                    break;
                }
                break;
            case "LETV":
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
                if (tryStartActivity(activity, intent)) {
                    autoStartInfo.entry = new AutoStartEntry(intent.getComponent(), AutoStartEntry.TYPE_AUTOSTART);
                    autoStartInfo.success = true;
                }
                break;
            case "OPPO":
                for (AutoStartEntry activityInfo : OPPO_ACTIVITIES) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(activityInfo.component);
                    // OPPO tries its three screens first, and only if none starts does it try the
                    // manager packages.
                    if (tryStartActivity(activity, intent)) {
                        autoStartInfo.entry = activityInfo;
                        autoStartInfo.success = true;
                        break;
                    }
                }
                // 没有可用的界面时，直接打开管家应用
                if (!autoStartInfo.success) {
                    for (String packageName : OPPO_PACKAGES) {
                        intent = com.ludashi.framework.utils.PackageUtils.getLaunchIntent(activity, packageName);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (tryStartActivity(activity, intent)) {
                                // The launched app is not one of the listed entries, so entry is
                                // left unset and callers get success without a component.
                                autoStartInfo.success = true;
                                break;
                            }
                        }
                    }
                }
                break;
            case "VIVO":
                for (AutoStartEntry activityInfo : VIVO_ACTIVITIES) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(activityInfo.component);
                    if (tryStartActivity(activity, intent)) {
                        autoStartInfo.entry = activityInfo;
                        autoStartInfo.success = true;
                        break;
                    }
                }
                // 没有可用的界面时，直接打开管家应用
                if (!autoStartInfo.success) {
                    for (String packageName : VIVO_PACKAGES) {
                        intent = com.ludashi.framework.utils.PackageUtils.getLaunchIntent(activity, packageName);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (tryStartActivity(activity, intent)) {
                                autoStartInfo.success = true;
                                break;
                            }
                        }
                    }
                }
                break;
            case "QIKU":
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
                if (tryStartActivity(activity, intent)) {
                    // Tagged TYPE_SECURITY, so callers see a security screen rather than an
                    // auto-start list.
                    autoStartInfo.entry = new AutoStartEntry(intent.getComponent(), AutoStartEntry.TYPE_SECURITY);
                    autoStartInfo.success = true;
                }
                break;
            case "SAMSUNG":
                // SAMSUNG tries only launch intents for the manager packages, sm_cn before sm, so
                // entry stays unset even on success. A package with no launch intent is skipped.
                for (String packageName : SAMSUNG_PACKAGES) {
                    intent = com.ludashi.framework.utils.PackageUtils.getLaunchIntent(activity, packageName);
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (tryStartActivity(activity, intent)) {
                            autoStartInfo.success = true;
                            break;
                        }
                    }
                }
                break;
        }

        return autoStartInfo;


    }

    /**
     * Any Throwable from startActivity is logged through ErrorLogger and turned into false.
     * Examples are ActivityNotFoundException when the component is absent, or SecurityException
     * when it cannot be started from outside its app. Callers then move on to the next candidate
     * instead of crashing.
     */
    private static boolean tryStartActivity(Activity activity, Intent intent) {
        boolean startSuccess = false;
        try {
            activity.startActivity(intent);
            startSuccess = true;
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }
        return startSuccess;
    }


    /**
     * 获取自启动管理应用的包名及版本
     */
    public static String getAutoStartPackage() {
        String autoStartPackage = "";
        switch (VendorUtils.getSystemName()) {
            case "SAMSUNG":
                autoStartPackage = findInstalledPackage(SAMSUNG_PACKAGES);
                // Return values differ by vendor when nothing is found: SAMSUNG and unlisted
                // systems give "", while EMUI, OPPO, VIVO and MIUI give "unknown".
                if (TextUtils.equals(autoStartPackage, UNKNOWN)) {
                    autoStartPackage = "";
                }
                break;
            case "EMUI":
                autoStartPackage = findInstalledPackage(HUAWEI_PACKAGES);
                break;
            case "OPPO":
                autoStartPackage = findInstalledPackage(OPPO_PACKAGES);
                break;
            case "VIVO":
                autoStartPackage = findInstalledPackage(VIVO_PACKAGES);
                break;
            case "MIUI":
                autoStartPackage = findInstalledPackage(MIUI_PACKAGES);
                break;
            // Any other system name keeps the initial empty string.
            default:

                break;
        }
        return autoStartPackage;
    }

    /**
     * Returns the first installed package in list order as name_vVersion. For example,
     * com.miui.securitycenter with versionName 5.1 gives "com.miui.securitycenter_v5.1", and a
     * null versionName shows as "_vnull" through string concatenation.
     */
    public static String findInstalledPackage(List<String> packages) {
        for (String packageName : packages) {
            try {
                // Uses a global context from ContextHolder, so no Activity is needed.
                // getPackageInfo with flags 0 throws NameNotFoundException for an absent package,
                // which the catch turns into a check of the next name.
                PackageInfo info = com.ludashi.framework.utils.ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
                if (info != null) {
                    return packageName + "_v" + info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装，继续检查下一个包
            }
        }
        return UNKNOWN;
    }

}
