// Stand-in for VirtualApp's VirtualCore (com.lody.virtual, obfuscated names; not served by any registry here).
// Not a rebuilt engine: a clone is a record of the package of an installed APK, kept in SharedPreferences so it
// survives a restart, and a clone is launched by starting that package's launch intent through the host.
package com.lody.virtual.client.core;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.PackageSetting;

public class VirtualCore {

    /** install flag: run on the host's installed APK instead of a copy */
    public static final int DEPEND_SYSTEM_IF_EXIST = 32;

    private static final String PREF_FILE = "virtual_apps";
    private static final String HOST_ACTIVITY = "com.Rainy.vs.MainActivity";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;

    public static VirtualCore get() {
        return INSTANCE;
    }

    public interface OnEmitShortcutListener {
        Bitmap getIcon(Bitmap icon);

        String getName(String name);
    }

    public void startup(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }

    private SharedPreferences records() {
        return getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * installPackage: records the package of the APK at path
     */
    public InstallResult b(String path, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = getContext().getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return result;
        }
        int mode = (flags & DEPEND_SYSTEM_IF_EXIST) != 0
                ? PackageSetting.MODE_USE_OUTSIDE_APK : PackageSetting.MODE_COPY_APK;
        result.packageName = info.packageName;
        result.a = records().edit().putInt(info.packageName, mode).commit();
        return result;
    }

    public boolean isAppInstalled(String pkg) {
        return pkg != null && records().contains(pkg);
    }

    /**
     * getPackageSetting
     */
    public PackageSetting e(String pkg) {
        if (!isAppInstalled(pkg)) {
            return null;
        }
        PackageSetting setting = new PackageSetting();
        setting.packageName = pkg;
        setting.j = records().getInt(pkg, PackageSetting.MODE_COPY_APK);
        return setting;
    }

    /**
     * uninstallPackageAsUser: userId -1 means all users; the stand-in has one
     */
    public boolean g(String pkg, int userId) {
        return isAppInstalled(pkg) && records().edit().remove(pkg).commit();
    }

    /**
     * isServerProcess: the stand-in runs no engine server process
     */
    public boolean F() {
        return false;
    }

    /**
     * isVAppProcess: clones run as their own host apps, never in a process of this app
     */
    public boolean B() {
        return false;
    }

    /**
     * the host's (unhooked) PackageManager
     */
    public PackageManager p() {
        return getContext().getPackageManager();
    }

    /**
     * engine start in an add-on process: the stand-in only binds the add-on's context
     */
    public void x() {
        startup(getContext());
    }

    public Intent getLaunchIntent(String pkg, int userId) {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.setPackage(pkg);
        }
        return intent;
    }

    /**
     * starts the clone: its launch intent through the host
     */
    public boolean launchApp(String pkg) {
        Intent intent = isAppInstalled(pkg) ? getLaunchIntent(pkg, 0) : null;
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return true;
    }

    /**
     * createShortcut
     */
    public boolean a(int userId, String pkg, Intent splash, OnEmitShortcutListener listener) {
        return sendShortcut(ACTION_INSTALL_SHORTCUT, userId, pkg, splash, listener);
    }

    /**
     * removeShortcut
     */
    public boolean b(int userId, String pkg, Intent splash, OnEmitShortcutListener listener) {
        return sendShortcut(ACTION_UNINSTALL_SHORTCUT, userId, pkg, splash, listener);
    }

    private boolean sendShortcut(String action, int userId, String pkg, Intent splash, OnEmitShortcutListener listener) {
        Intent targetIntent = isAppInstalled(pkg) ? getLaunchIntent(pkg, userId) : null;
        if (targetIntent == null) {
            return false;
        }
        PackageManager pm = getContext().getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        String name = appInfo.loadLabel(pm).toString();
        Bitmap icon = toBitmap(appInfo.loadIcon(pm));
        if (listener != null) {
            String newName = listener.getName(name);
            if (newName != null) {
                name = newName;
            }
            Bitmap newIcon = listener.getIcon(icon);
            if (newIcon != null) {
                icon = newIcon;
            }
        }

        Intent shortcutIntent = splash != null ? new Intent(splash)
                : new Intent(Intent.ACTION_MAIN).setClassName(getContext(), HOST_ACTIVITY);
        shortcutIntent.putExtra("from_shortcut", true);
        shortcutIntent.putExtra(Intent.EXTRA_INTENT, targetIntent);

        Intent addIntent = new Intent(action);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        getContext().sendBroadcast(addIntent);
        return true;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
