// Stand-in for PRDownloader's OnProgressListener: a callback of a DownloadRequest, run on the main thread.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
