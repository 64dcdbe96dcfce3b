/*
 * Turns a float percentage into an int and passes it to the item's callback only when it differs
 * from the last value stored on the task. For example, 16.3 then 16.9 both become 16, so only the
 * first reaches onProgress.
 */
package app.ad;

class DownloadTaskProgressRunnable implements Runnable {
    final DownloadTaskListener listener;
    final float value;

    DownloadTaskProgressRunnable(DownloadTaskListener listener, float value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        if (listener.task.item.listener != null) {
            final int progress = (int) value;
            if (progress != listener.task.lastProgress) {
                listener.task.item.listener.onProgress(String.valueOf(progress));
            }
            listener.task.lastProgress = progress;
        }
    }
}
