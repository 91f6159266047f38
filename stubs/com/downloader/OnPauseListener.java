// Stand-in for PRDownloader's OnPauseListener: a callback of a DownloadRequest, run on the main thread.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
