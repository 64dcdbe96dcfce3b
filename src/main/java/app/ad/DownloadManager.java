/*
 * Keeps one shared manager that hands out download items and runs them on a pool of three threads.
 * Callers first obtain an item with obtainApkTask or obtainFileTask, which reuse one item per URL.
 * They then pass it to a prepare method, which either reuses a file already on disk or hands the
 * item to submit. The running flag on each item stops the same item being queued twice;
 * DownloadTaskCompleteRunnable and DownloadTaskErrorRunnable clear it again.
 */
package app.ad;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.Rainy.vs.R;
import com.Rainy.vs.application.SuperBoostApplication;
import com.ludashi.framework.utils.ContextHolder;
import com.ludashi.framework.utils.HashUtils;
import com.ludashi.framework.utils.MainThread;
import com.ludashi.framework.utils.NetworkUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    public static final String TYPE_10001 = "10001";
    public static final String TYPE_10002 = "10002";
    public static final String TYPE_20001 = "20001";
    public static final String TYPE_20002 = "20002";


    static final String LOG_TAG = "DownloadMgr";

    /**
     * onComplete gets hasDone true when a prepare method reuses a file already on disk, and false
     * from DownloadTaskCompleteRunnable after a fresh download.
     */
    public interface TaskCallback {
        void onStart();
        void onProgress(String progress);
        void onComplete(String path, boolean hasDone);
        void onError();
    }

    private static final int MAX_THREADS = 3;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a manager that is only
     * partly built.
     */
    private static volatile DownloadManager instance = null;
    /**
     * Keyed by URL, so every caller asking for the same URL shares one item and its running flag.
     */
    private final Map<String, DownloadItem.LongExtraDownloadItem> apkTasks = new ConcurrentHashMap<>();
    private final Map<String, DownloadItem.StringExtraDownloadItem> fileTasks = new ConcurrentHashMap<>();

    private ExecutorService executor;

    private DownloadManager() {
        executor = Executors.newFixedThreadPool(MAX_THREADS);
    }

    public static DownloadManager getInstance() {
        if (DownloadManager.instance == null) {
            synchronized (DownloadManager.class) {
                if (DownloadManager.instance == null) {
                    DownloadManager.instance = new DownloadManager();
                }
            }
        }
        return DownloadManager.instance;
    }

    /**
     * 如果已经存在文件，检查版本号
     *
     */
    public synchronized void prepareApk(DownloadItem task) {
        // The cast throws ClassCastException if the item did not come from obtainApkTask.
        DownloadItem.LongExtraDownloadItem item = (DownloadItem.LongExtraDownloadItem) task;
        final File file = new File(task.filePath);
        if (item.forceDownload) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            if (file.exists()) {
                final PackageInfo packageInfo = ContextHolder.getContext().getPackageManager().getPackageArchiveInfo(task.filePath, PackageManager.GET_ACTIVITIES);
                // A file is reused only if it parses as a package whose versionCode is at least
                // minVersionCode. With minVersionCode 120, an archive at 118 is deleted and
                // downloaded again. A file that does not parse gives null and is also deleted.
                if (packageInfo != null && packageInfo.versionCode >= item.minVersionCode) {
                    if (task.listener != null) {
                        task.listener.onComplete(task.filePath, true);
                    }
                    return;
                } else {
                    file.delete();
                }
            }
        }
        submit(task);
    }

    /**
     * 如果已经存在文件，检查是否为有效的安装包；无效则删除且不再下载
     *
     */
    public synchronized void prepareFile(DownloadItem task) {
        final File file = new File(task.filePath);
        if (task.forceDownload) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            if (file.exists()) {
                // Any exception while parsing leaves packageInfo null, so that file counts as
                // invalid.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = ContextHolder.getContext().getPackageManager().getPackageArchiveInfo(task.filePath, PackageManager.GET_ACTIVITIES);
                } catch (Exception e) {
                }
                if (packageInfo != null && file.length() > 0) {
                    if (task.listener != null) {
                        task.listener.onComplete(task.filePath, true);
                    }
                    return;
                } else {
                    file.delete();
                    // In this branch the listener gets no callback at all.
                    return;
                }
            }
        }
        submit(task);
    }

    /**
     * 如果已经存在文件，检查md5值
     *
     */
    public synchronized void prepareChecksummed(DownloadItem task) {
        DownloadItem.StringExtraDownloadItem item = (DownloadItem.StringExtraDownloadItem) task;
        final File file = new File(task.filePath);
        if (item.forceDownload) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            if (file.exists()) {
                // An empty extra accepts any existing file without hashing it. Otherwise the
                // file's MD5 must equal extra exactly with String.equals, so letter case counts
                // too.
                if (TextUtils.isEmpty(item.extra) || HashUtils.md5(file).equals(item.extra)) {
                    if (task.listener != null) {
                        task.listener.onComplete(task.filePath, true);
                    }
                    return;
                } else {
                    file.delete();
                }
            }
        }
        submit(task);
    }

    public DownloadItem obtainApkTask(final String id, final String url,
                                      long minVersionCode, boolean forceDownload, TaskCallback listener) {
        // If the URL already has an item, only its listener is replaced. The id, path,
        // forceDownload and minVersionCode it was first built with stay as they were.
        DownloadItem.LongExtraDownloadItem item = apkTasks.get(url);
        if (item == null) {
            item = new DownloadItem.LongExtraDownloadItem(id,
                    url, DownloadPaths.getFilePath(url), forceDownload, minVersionCode, listener);
            apkTasks.put(url, item);
        } else {
            item.listener = listener;
        }
        return item;
    }

    public DownloadItem obtainFileTask(final String id, final String url, final String extra,
                                       String filePath, boolean forceDownload, TaskCallback listener) {
        DownloadItem.StringExtraDownloadItem item = fileTasks.get(url);
        if (item == null) {
            item = new DownloadItem.StringExtraDownloadItem(id,
                    url, filePath, forceDownload, extra, listener);
            fileTasks.put(url, item);
        } else {
            item.listener = listener;
        }
        return item;
    }

    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void submit(final DownloadItem item) {
        // An item that is already queued or downloading is ignored, so the caller's listener only
        // hears through the item's current listener field.
        if (item.running) {
            return;
        }
        // When offline, a toast is posted through MainThread.run. onError, however, runs on the
        // thread that called submit.
        if (!NetworkUtils.isConnected()) {
            MainThread.run(new Runnable() {
                @Override public void run() {
                    Toast.makeText(SuperBoostApplication.getInstance(), SuperBoostApplication.getInstance().getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
                }
            });

            if (item.listener != null) {
                item.listener.onError();
            }
            return;
        }
        DownloadTask task = new DownloadTask(this, item);
        // Set before the task reaches the executor, so a second submit in between is already
        // turned away.
        item.running = true;
        executor.execute(task);
    }


}
