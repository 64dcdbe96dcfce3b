/*
 * Maps download URLs and names to file paths inside one cache directory, chosen once and kept in a
 * static field: the external apk directory when external storage reports free space, otherwise an
 * apk_downloaded folder under internal files. getFilePath and getMultSpacePath re-resolve the
 * directory if it has vanished, while getApkPath resolves it only when unset. deleteOtherFiles
 * clears the siblings of a file to keep.
 */
package app.ad;

import android.text.TextUtils;

import com.Rainy.vs.application.SuperBoostApplication;
import com.Rainy.vs.util.StoragePaths;
import com.Rainy.vs.util.StorageUtils;
import com.ludashi.framework.utils.FileUtils;

import java.io.File;

public class DownloadPaths {
    private static String cachedDir = null;

    private static String resolveCacheDir() {
        String dirPath;
        if (StorageUtils.getAvailableSize(StoragePaths.EXTERNAL_ROOT) > 0) {
            dirPath = StoragePaths.EXTERNAL_APK_DIR;
        } else {
            dirPath = new File(SuperBoostApplication.getInstance().getFilesDir(), "apk_downloaded").getAbsolutePath();
        }
        File dir = new File(dirPath);
        // A plain file with the directory's name would block creating the directory, so it is
        // removed first.
        if (dir.isFile()) {
            FileUtils.deleteFile(dir);
        }
        FileUtils.ensureDir(dirPath);
        return dirPath;
    }

    public static String getFilePath(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1).trim();
        int pos = fileName.lastIndexOf("=");
        if (pos >= 0) {
            fileName = fileName.substring(pos + 1);
        }
        if (cachedDir == null || !new File(cachedDir).exists()) {
            cachedDir = resolveCacheDir();
        }
        return new File(cachedDir, fileName).getAbsolutePath();
    }

    public static String getMultSpacePath(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1).trim();
        int pos = fileName.lastIndexOf("=");
        if (pos >= 0) {
            fileName = fileName.substring(pos + 1);
        }
        if (cachedDir == null || !new File(cachedDir).exists()) {
            cachedDir = resolveCacheDir();
        }
        File savePath = new File(cachedDir, "multspace");
        // The multspace subfolder is created on demand; the result of mkdirs is not checked.
        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        return new File(savePath, fileName).getAbsolutePath();
    }

    public static void deleteOtherFiles(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Deletes every entry in the same folder except path itself, compared as absolute path
        // strings, so path must be absolute to be kept.
        File parent = new File(path).getParentFile();
        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null && files.length > 0) {
                for (final File file : files) {
                    if (!file.getAbsolutePath().equals(path)) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static String getApkPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Unlike the URL methods, this does not check whether the cached directory still exists.
        if (cachedDir == null) {
            cachedDir = resolveCacheDir();
        }
        // For example, name "game" gives the path of game.apk inside the cache directory.
        return new File(cachedDir, name + ".apk").getAbsolutePath();
    }
}
