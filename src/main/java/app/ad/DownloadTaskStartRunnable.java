/*
 * Runs on the main handler and forwards the start event to the item's listener, if one is set.
 */
package app.ad;

class DownloadTaskStartRunnable implements Runnable {
    final DownloadTaskListener listener;

    DownloadTaskStartRunnable(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.task.item.listener != null) {
            listener.task.item.listener.onStart();
        }
    }
}
