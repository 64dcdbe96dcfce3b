/*
 * Runnable that downloads one DownloadItem with a fresh FileDownloader, routing its callbacks
 * through a DownloadTaskListener bound to this task.
 */
package app.ad;

class DownloadTask implements Runnable {
    final DownloadManager manager;
    final DownloadItem item;
    /**
     * Reset to 0 by the listener when a download starts.
     */
    int lastProgress = 0;

    DownloadTask(DownloadManager manager, DownloadItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void run() {
        FileDownloader downloader = new FileDownloader(item);
        downloader.addListener(new DownloadTaskListener(this));
        downloader.download();
    }
}
