/*
 * A single static lookup gives callers a folder path under this app's own storage, trying external
 * storage first.
 */
package com.syvitix.govpartnerexternal.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File helpers for the teacher resources screens.
 */
public class Utils {

    /**
     * The folder downloads are saved in: the app's external files folder when external storage is
     * mounted, otherwise its internal files folder. No storage permission is needed for either.
     */
    public static String getRootDirPath(Context context) {
        // When external storage is not mounted, or getExternalFilesDir returns null, the internal
        // files folder is used instead, so the method does not return null in either of those
        // cases.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The application context is used, so the path does not depend on which Activity or
            // service passed the context in.
            File dir = context.getApplicationContext().getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }
}
