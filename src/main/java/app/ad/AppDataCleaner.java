package app.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.Rainy.vs.VAppSplashActivity;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.ludashi.framework.utils.MainThread;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 虚拟引擎的门面: 分身应用的安装、启动、卸载.
 */
public class AppDataCleaner {
    private static final String TAG = "AppDataCleaner";
    private static final String WHATSAPP_PKG = "com.whatsapp";

    /** 记录每个分身安装时的版本号 */
    private static final String PREF_FILE = "vapp_install_versions";

    /** 安装策略 (同 VirtualApp 的 InstallStrategy) */
    static final int UPDATE_IF_EXIST = 4;
    static final int COMPARE_VERSION = 8;
    static final int DEPEND_SYSTEM_IF_EXIST = 32;

    private static volatile AppDataCleaner instance = null;

    private Context context;

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private AppDataCleaner() {
    }

    public static AppDataCleaner getInstance() {
        if (instance == null) {
            synchronized (AppDataCleaner.class) {
                if (instance == null) {
                    instance = new AppDataCleaner();
                }
            }
        }
        return instance;
    }

    public void init(Context base) {
        context = base.getApplicationContext() != null ? base.getApplicationContext() : base;
        VirtualCore.get().startup(base);
    }

    /**
     * 引擎初始化
     */
    public void start() {
        VirtualCore.get().x();
    }

    /**
     * whatsapp 将运行的版本 (分身安装时的版本, 否则设备上的版本) 低于服务器下发的版本时需要下载安装包
     */
    public boolean needsDownload(String pkg) {
        int serverVersion = AdSettings.getUpdateWhatsappVersion();
        if (!WHATSAPP_PKG.equals(pkg) || serverVersion <= 0) {
            return false;
        }
        int version = VirtualCore.get().isAppInstalled(pkg) ? records().getInt(pkg, -1) : -1;
        if (version < 0) {
            PackageInfo hostInfo = getHostPackageInfo(pkg);
            version = hostInfo != null ? hostInfo.versionCode : 0;
        }
        return version < serverVersion;
    }

    /**
     * 设备上的版本比分身安装时的版本新
     */
    public boolean needsUpdate(String pkg) {
        if (!VirtualCore.get().isAppInstalled(pkg)) {
            return false;
        }
        PackageInfo hostInfo = getHostPackageInfo(pkg);
        int installedVersion = records().getInt(pkg, -1);
        return hostInfo != null && installedVersion >= 0 && hostInfo.versionCode > installedVersion;
    }

    /**
     * 64位进程下运行只有32位 so 的应用, 需要安装32位插件
     */
    public boolean needsPlugin(String pkg) {
        if (!AbiUtil.is64Bit() || isInstalled(com.lody.virtual.client.stub.b.b)) {
            return false;
        }
        PackageInfo hostInfo = getHostPackageInfo(pkg);
        return hostInfo != null && is32BitOnly(hostInfo.applicationInfo.sourceDir);
    }

    /**
     * 设备上是否安装了该应用
     */
    public boolean isInstalled(String pkg) {
        return getHostPackageInfo(pkg) != null;
    }

    /**
     * 从设备上已安装应用的 apk 安装分身
     *
     * @param update true: 覆盖已安装的分身
     */
    public void install(String sourceDir, boolean update, Callback callback) {
        installAsync(sourceDir, update ? (UPDATE_IF_EXIST | DEPEND_SYSTEM_IF_EXIST)
                : (COMPARE_VERSION | DEPEND_SYSTEM_IF_EXIST), callback);
    }

    /**
     * 从下载的 apk 文件安装分身
     */
    public void installFile(String apkPath, Callback callback) {
        installAsync(apkPath, UPDATE_IF_EXIST, callback);
    }

    /**
     * 经闪屏页启动分身
     */
    public void launch(String pkg, Callback callback) {
        if (!VirtualCore.get().isAppInstalled(pkg)) {
            deliver(callback, false);
            return;
        }
        try {
            Intent intent = VAppSplashActivity.createLaunchIntent(context, pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            deliver(callback, true);
        } catch (Throwable t) {
            ErrorLogger.logException(t);
            deliver(callback, false);
        }
    }

    /**
     * 由引擎启动分身
     */
    public void startPackage(String pkg, Callback callback) {
        boolean success = false;
        try {
            success = VirtualCore.get().launchApp(pkg);
        } catch (Throwable t) {
            ErrorLogger.logException(t);
        }
        deliver(callback, success);
    }

    /**
     * 卸载分身并清除其数据
     */
    public void clearAppData(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        VirtualCore.get().g(pkg, -1);
        records().edit().remove(pkg).apply();
    }

    private void installAsync(final String apkPath, final int flags, final Callback callback) {
        MainThread.postAsync(new Runnable() {
            @Override
            public void run() {
                final boolean success = installApk(apkPath, flags);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callback, success);
                    }
                });
            }
        });
    }

    private boolean installApk(String apkPath, int flags) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        InstallResult result = VirtualCore.get().b(apkPath, flags);
        if (result == null || !result.a) {
            Logger.error(TAG, "install failed:", apkPath);
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            records().edit().putInt(info.packageName, info.versionCode).apply();
        }
        return true;
    }

    private SharedPreferences records() {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private PackageInfo getHostPackageInfo(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * apk 只带32位 so (lib/armeabi*, lib/x86) 而没有64位的
     */
    private static boolean is32BitOnly(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        boolean has32 = false;
        boolean has64 = false;
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/arm64-v8a/") || name.startsWith("lib/x86_64/")) {
                    has64 = true;
                } else if (name.startsWith("lib/armeabi") || name.startsWith("lib/x86/")) {
                    has32 = true;
                }
            }
        } catch (Throwable t) {
            Logger.warn(TAG, t);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return has32 && !has64;
    }

    private static void deliver(Callback callback, boolean success) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
