// Stand-in for PRDownloader's OnStartOrResumeListener: a callback of a DownloadRequest, run on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
