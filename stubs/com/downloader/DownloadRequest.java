// Stand-in for PRDownloader's DownloadRequest: one GET of url into dirPath/fileName, run on a
// background thread through OkHttp. The body goes to fileName + ".temp", which is renamed when the
// download completes, so the target file exists only when complete. A resume asks for the rest
// with a Range header and starts over if the server sends the whole file. Listeners run on the
// main thread. The cancel listener is kept but never called: the app never cancels.
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Object fileLock = new Object();
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private volatile Job job;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Starts the download and returns its id, which is never 0.
     */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // The id here is the next value of a running count, so starting the same url and file
        // twice gives two ids. PRDownloader derives the id from url, dirPath and fileName instead.
        downloadId = PRDownloader.register(this);
        runJob();
        return downloadId;
    }

    Status getStatus() {
        return status;
    }

    void pause() {
        Job current = job;
        if (status != Status.RUNNING || current == null) {
            return;
        }
        status = Status.PAUSED;
        current.stop();
        PRDownloader.postToMain(new Runnable() {
            @Override
            public void run() {
                if (onPauseListener != null) {
                    onPauseListener.onPause();
                }
            }
        });
    }

    void resume() {
        if (status == Status.PAUSED) {
            runJob();
        }
    }

    private void runJob() {
        status = Status.RUNNING;
        final Job newJob = new Job();
        job = newJob;
        PRDownloader.execute(new Runnable() {
            @Override
            public void run() {
                // A job started by resume waits here until the paused one has closed the file.
                synchronized (fileLock) {
                    if (!newJob.stopped) {
                        download(newJob);
                    }
                }
            }
        });
    }

    private void download(Job current) {
        PRDownloader.postToMain(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });
        File file = new File(dirPath, fileName);
        File tempFile = new File(dirPath, fileName + ".temp");
        try {
            File parent = tempFile.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long written = tempFile.exists() ? tempFile.length() : 0;
            Request.Builder requestBuilder = new Request.Builder().url(url);
            if (written > 0) {
                requestBuilder.header("Range", "bytes=" + written + "-");
            }
            Call call = PRDownloader.client().newCall(requestBuilder.build());
            current.call = call;
            if (current.stopped) {
                return;
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    tempFile.delete();
                    fail(new IOException("HTTP " + response.code() + " for " + url));
                    return;
                }
                boolean append = written > 0 && response.code() == 206;
                if (!append) {
                    written = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                long total = length >= 0 ? written + length : -1;
                long lastPost = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tempFile, append)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 100 || written == total) {
                            lastPost = now;
                            postProgress(written, total);
                        }
                        if (current.stopped) {
                            return;
                        }
                    }
                }
            }
            if (file.exists()) {
                file.delete();
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("Cannot rename " + tempFile + " to " + file);
            }
            PRDownloader.unregister(downloadId);
            status = Status.UNKNOWN;
            PRDownloader.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadComplete();
                    }
                }
            });
        } catch (IOException e) {
            // A paused job's call is cancelled, which ends here without an error.
            if (!current.stopped) {
                fail(e.getMessage() != null ? e : new IOException(e.toString(), e));
            }
        }
    }

    /**
     * Progress is only reported when the total is known, so totalBytes is never 0 or negative.
     */
    private void postProgress(long currentBytes, long totalBytes) {
        if (totalBytes <= 0 || onProgressListener == null) {
            return;
        }
        final Progress progress = new Progress(currentBytes, totalBytes);
        PRDownloader.postToMain(new Runnable() {
            @Override
            public void run() {
                onProgressListener.onProgress(progress);
            }
        });
    }

    private void fail(final Exception e) {
        PRDownloader.unregister(downloadId);
        status = Status.UNKNOWN;
        PRDownloader.postToMain(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(new Error(e));
                }
            }
        });
    }

    /**
     * One run of the download, from a start or a resume until it ends or is paused.
     */
    private static class Job {
        volatile boolean stopped;
        volatile Call call;

        void stop() {
            stopped = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }
    }
}
