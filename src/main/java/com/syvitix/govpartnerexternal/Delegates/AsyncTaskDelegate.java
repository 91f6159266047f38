/*
 * Callback interface through which a finished task hands back its result as a string.
 */
package com.syvitix.govpartnerexternal.Delegates;

public interface AsyncTaskDelegate {
    void PublishTaskResult(String result);
}
