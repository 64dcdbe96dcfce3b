/*
 * Receives FileDownloader callbacks and posts each one as a runnable to the manager's mainHandler,
 * so the item's listener runs on that handler's thread.
 */
package app.ad;

class DownloadTaskListener implements FileDownloader.DownloadListener {
    final DownloadTask task;

    DownloadTaskListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        // Reset on the calling thread before the start runnable is posted.
        task.lastProgress = 0;
        task.manager.mainHandler.post(new DownloadTaskStartRunnable(this));
    }

    @Override
    public void onProgress(float value) {
        task.manager.mainHandler.post(new DownloadTaskProgressRunnable(this, value));
    }

    @Override
    public void onDone() {
        task.manager.mainHandler.post(new DownloadTaskCompleteRunnable(this));
    }

    @Override
    public void onError(Throwable e) {
        // Only the message is logged; the throwable itself is not passed on.
        Logger.debug("HUDEBUG_error", e.getMessage());
        task.manager.mainHandler.post(new DownloadTaskErrorRunnable(this));
    }
}
