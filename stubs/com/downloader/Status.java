// Stand-in for PRDownloader's Status: the state of a download id. UNKNOWN is an id that is not
// running or paused (never started, finished or failed).
package com.downloader;

/**
 * Fewer states than PRDownloader's Status, which also has QUEUED, COMPLETED, CANCELLED and FAILED.
 */
public enum Status {
    RUNNING,
    PAUSED,
    UNKNOWN
}
