// Stand-in for PRDownloader's OnCancelListener: a callback of a DownloadRequest, run on the main thread.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
