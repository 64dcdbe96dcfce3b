package app.ad;

/**
 * 下载任务.
 */
public abstract class DownloadItem {
    public final String id;
    public final String url;
    public final String filePath;
    public final boolean forceDownload;
    public volatile DownloadManager.TaskCallback listener;
    public volatile boolean running = false;

    DownloadItem(String id, String url, String filePath, boolean forceDownload, DownloadManager.TaskCallback listener) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.forceDownload = forceDownload;
        this.listener = listener;
    }

    /**
     * 带 long 附加值的任务 (apk: 要求的最低版本号)
     */
    public static class LongExtraDownloadItem extends DownloadItem {
        public final long minVersionCode;

        LongExtraDownloadItem(String id, String url, String filePath, boolean forceDownload,
                              long minVersionCode, DownloadManager.TaskCallback listener) {
            super(id, url, filePath, forceDownload, listener);
            this.minVersionCode = minVersionCode;
        }
    }

    /**
     * 带 String 附加值的任务 (文件: md5)
     */
    public static class StringExtraDownloadItem extends DownloadItem {
        public final String extra;

        StringExtraDownloadItem(String id, String url, String filePath, boolean forceDownload,
                                String extra, DownloadManager.TaskCallback listener) {
            super(id, url, filePath, forceDownload, listener);
            this.extra = extra;
        }
    }
}
