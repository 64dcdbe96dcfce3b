/*
 * Downloads one item's URL into a sibling file named with ".tmp" using OkHttp. On a later call it
 * resumes from that file's length with an HTTP Range header. On success the temp file is copied to
 * the final path and then deleted. Each step is reported to a list of listeners, which starts with
 * a listener that only logs. abort and cancel only set volatile flags; the download loop checks
 * them after each buffer, so they take effect from another thread.
 */
package app.ad;

import android.text.TextUtils;
import android.util.Log;

import com.ludashi.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class FileDownloader {
    private static final String TAG = "FlashGet";
    private static final String CONTENT_LENGTH_HEADER = "Content-Length";

    private static OkHttpClient httpClient = new OkHttpClient();
    /**
     * size buffer
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final long DEFAULT_SIZE = 5 * 1024;
    /**
     * Reads task.id only when called, which is after the constructor has set task.
     */
    DownloadListener defaultListener = new DownloadListener() {
        @Override public void onStart() {
            Logger.debug(TAG, "onStart() called "  + task.id);
        }

        @Override public void onProgress(float value) {
        }

        @Override public void onDone() {
            Logger.debug(TAG, "onDone() called "  + task.id);
        }

        @Override public void onError(Throwable e) {
            Logger.debug(TAG, "onError() called with: e = [" + Log.getStackTraceString(e) + "]" + task.id);
        }
    };
    private final DownloadItem task;
    private final String tempFilePath;
    /**
     * Copy-on-write, so addListener can run while a download is iterating the list.
     */
    private CopyOnWriteArrayList<DownloadListener> listeners;

    private volatile boolean paused = false;
    private volatile boolean cancelled = false;
    private volatile boolean running = false;

    public FileDownloader(final DownloadItem task) {
        listeners = new CopyOnWriteArrayList<>(
            Arrays.asList(defaultListener)
        );
        this.task = task;
        this.tempFilePath = tempPathOf(task.filePath);
    }

    public static String tempPathOf(final String path) {
        return path + ".tmp";
    }

    public boolean addListener(DownloadListener listener) {
        return listeners.add(listener);
    }

    public void abort() {
        this.paused = true;
    }

    public void cancel() {
        this.cancelled = true;
        this.paused = true;
    }

    /**
     * Runs fully on the calling thread and blocks until it ends. running stays true until reset in
     * the finally block, or on the early returns.
     */
    public void download() {
        this.running = true;
        final File file = new File(task.filePath);
        // An existing final file is taken as done without any network request.
        if (file.exists()) {
            for (final DownloadListener listener : listeners) {
                listener.onDone();
            }
            reset();
            return;
        }
        long len = 0L;
        final File dest = new File(tempFilePath);

        if (dest.exists()) {
            // An existing temp file gives the resume offset. For example, 1000 bytes gives the
            // header "bytes=1000-".
            len = dest.length();
        } else {
            FileUtils.ensureDir(dest.getParent());
            try {
                Logger.info(TAG, "created:  dest  :: " + dest.createNewFile() + "  "+ dest);
            } catch (IOException e) {
                for (final DownloadListener listener : listeners) {
                    listener.onError(e);
                }
                reset();
                return;
            }
        }

        for (final DownloadListener listener : listeners) {
            listener.onStart();
        }

        for (final DownloadListener listener : listeners) {
            listener.onProgress(0);
        }

        String range = String.format("bytes=%s-", len);

        InputStream in = null;
        BufferedSink sink = null;
        try {
            final Request request = new Request.Builder().url(task.url).get().header("Range", range).build();
            final Response response = httpClient.newCall(request).execute();
            in = response.body().byteStream();
            final int statusCode = response.code();
            String contentLength = response.header(CONTENT_LENGTH_HEADER, "");
            Logger.info(TAG, "status code : " + statusCode + " totalLength:" + contentLength + " len:" + len);
            if (!response.isSuccessful()) {
                // After a 416 the temp file is deleted, so the next call starts again from offset
                // zero; the thrown IOException reaches the catch below.
                if (statusCode == 416) {
                    // 临时文件不是服务器文件的前段，下次从头下载
                    FileUtils.deleteFile(dest);
                }
                throw new IOException("download failed, status code " + statusCode);
            }
            if (statusCode != HttpURLConnection.HTTP_PARTIAL && len > 0) {
                // 服务器没有按Range续传，返回的是整个文件：从头写
                FileUtils.deleteFile(dest);
                // Reset to zero so progress and the append below start from an empty file.
                len = 0;
            }
            int totalLength = 0;
            if (!TextUtils.isEmpty(contentLength)) {
                totalLength = Integer.parseInt(contentLength);
                if (totalLength != 0) {
                    // For a 206 reply, Content-Length counts only the remaining bytes, so the
                    // resume offset is added. With 1000 bytes on disk and Content-Length 9000, the
                    // total is 10000 and the first progress is 10.
                    totalLength += len;
                }
            }
            for (final DownloadListener listener : listeners) {
                // Without a length, 1000 bytes gives 1000*100/(5120+1000), about 16.3.
                listener.onProgress(len * 100f / (totalLength == 0 ?  DEFAULT_SIZE + len : totalLength));
            }

            // Appends to the temp file, so bytes from an earlier partial download are kept in
            // front.
            sink = Okio.buffer(Okio.appendingSink(dest));
            final byte[] buf = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buf)) != -1) {
                sink.write(buf, 0, read);

                len += read;

                for (final DownloadListener listener : listeners) {
                    listener.onProgress(len * 100f / (totalLength == 0 ?  DEFAULT_SIZE + len : totalLength));
                }

                // Checked only after each buffer has been written, so up to 16 KB can still arrive
                // after abort or cancel.
                if (paused) {
                    final Exception err = cancelled
                            ? new FileRemovedException("download file was removed")
                            : new AbortedException("download was aborted by user");
                    for (final DownloadListener listener : listeners) {
                        listener.onError(err);
                    }
                    try {
                        in.close();
                        sink.flush();
                        sink.close();
                        // abort keeps the temp file so the next download call resumes from it;
                        // cancel deletes it.
                        if (cancelled) {
                            FileUtils.deleteFile(dest);
                        }
                    } catch (Throwable t) {
                        Logger.error(TAG, t);
                    }
                    // Returning still runs the finally block, which resets the flags.
                    return;
                }
            }
            // all file close
            in.close();
            sink.flush();
            sink.close();
            // The final path only appears once the whole body is written, which is what the
            // file-exists check at the start relies on.
            FileUtils.copy(dest, file);
            dest.delete();
            for (final DownloadListener listener : listeners) {
                listener.onDone();
            }
        } catch (IOException e) {
            for (final DownloadListener listener : listeners) {
                listener.onError(e);
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (sink != null) {
                    sink.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
            reset();
        }
    }

    /**
     * Clears all flags so that toggle will start a new download on its next call.
     */
    private void reset() {
        paused = false;
        cancelled = false;
        running = false;
    }

    /**
     * While a download is running, toggle pauses it; otherwise it starts or resumes the download
     * synchronously on the calling thread.
     */
    public void toggle() {
        if (running) {
            Logger.error("aborting!");
            abort();
        } else {
            Logger.error("resume");
            download();
        }
    }

    /**
     * Passed to onError to tell a cancel apart from an abort, and never thrown here.
     */
    public static class FileRemovedException extends RuntimeException {
        public FileRemovedException(final String message) {
            super(message);
        }
    }

    public static class AbortedException extends RuntimeException {
        public AbortedException(final String message) {
            super(message);
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(float value);

        void onError(Throwable e);

        void onDone();
    }
}
