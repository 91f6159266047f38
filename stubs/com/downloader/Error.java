// Stand-in for PRDownloader's Error: why a download failed. The exception is never null: for an
// HTTP error status it is an IOException naming the status.
package com.downloader;

public class Error {
    private final Exception connectionException;

    public Error(Exception connectionException) {
        this.connectionException = connectionException;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
