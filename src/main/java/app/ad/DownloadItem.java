package app.ad;

/**
 * 下载任务.
 */
public abstract class DownloadItem {
    public final String id;
    public final String url;
    public final String filePath;
    public final boolean supportsResume;
    public volatile DownloadManager.TaskCallback listener;
    public volatile boolean stopped = false;

    DownloadItem(String id, String url, String filePath, boolean supportsResume, DownloadManager.TaskCallback listener) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.supportsResume = supportsResume;
        this.listener = listener;
    }

    /**
     * 带 long 附加值的任务 (apk: 要求的最低版本号)
     */
    public static class LongExtraDownloadItem extends DownloadItem {
        public final long contentLength;

        LongExtraDownloadItem(String id, String url, String filePath, boolean supportsResume,
                              long contentLength, DownloadManager.TaskCallback listener) {
            super(id, url, filePath, supportsResume, listener);
            this.contentLength = contentLength;
        }
    }

    /**
     * 带 String 附加值的任务 (文件: md5)
     */
    public static class StringExtraDownloadItem extends DownloadItem {
        public final String extra;

        StringExtraDownloadItem(String id, String url, String filePath, boolean supportsResume,
                                String extra, DownloadManager.TaskCallback listener) {
            super(id, url, filePath, supportsResume, listener);
            this.extra = extra;
        }
    }
}
