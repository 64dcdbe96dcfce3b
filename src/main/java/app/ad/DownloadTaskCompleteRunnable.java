/*
 * Finishes a download item: clears its running flag so it can be submitted again, then reports its
 * file path to the item's callback with hasDone false.
 */
package app.ad;

class DownloadTaskCompleteRunnable implements Runnable {
    final DownloadTaskListener listener;

    DownloadTaskCompleteRunnable(DownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.item.running = false;
        if (listener.task.item.listener != null) {
            listener.task.item.listener.onComplete(listener.task.item.filePath, false);
        }
    }
}
