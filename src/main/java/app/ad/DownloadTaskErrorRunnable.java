/*
 * Marks a download item as no longer running so submit accepts it again, then reports the failure
 * to the item's callback if one is set.
 */
package app.ad;

class DownloadTaskErrorRunnable implements Runnable {
    final DownloadTaskListener listener;

    DownloadTaskErrorRunnable(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.item.running = false;
        if (listener.task.item.listener != null) {
            listener.task.item.listener.onError();
        }
    }
}
