/*
 * Mutable record of two strings, a file name and a time, filled through setters.
 */
package com.syvitix.govpartnerexternal.Model;

/**
 * One download record written to Firestore under "downloads". Firestore reads it through the
 * public getters, so it is stored as {fileName, timestamp}.
 */
public class DownloadData {
    private String fileName;
    private String timestamp;

    /**
     * Firestore's object mapping uses this public no-argument constructor to rebuild the record
     * when it reads it back.
     */
    public DownloadData() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
