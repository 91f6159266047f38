/*
 * Static helpers with no shared state: they check email and phone text against Android's built-in
 * patterns, format epoch-millisecond timestamps as day-first strings, test network connectivity in
 * two ways, and pack a JSON request file into a zip archive. getRequestFile builds paths under the
 * external storage root, hands them to zip, and returns a File for the archive that zip writes.
 * The file helpers print their exceptions instead of throwing them, so callers learn of a failure
 * only from a null result or an incomplete file.
 */
package com.syvitix.govpartnerexternal.Classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GeneralClass {

    /**
     * Whole-string match, so text around an address makes it fail; a null argument throws
     * NullPointerException from matcher.
     */
    public static boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static String getCurrentDate() {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads; the output uses the default time zone and has a two-digit day and month and a
        // four-digit year.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getHumanReadableDate(long timestamp) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date(timestamp);
        return dateFormat.format(date);
    }

    public static String getHumanReadableTime(long timestamp) {
        // Same as getHumanReadableDate, plus 24-hour hours and minutes.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        Date date = new Date(timestamp);
        return dateFormat.format(date);
    }

    public static boolean isOnline(Context con) {
        ConnectivityManager conMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // A network that is still connecting counts as online here, unlike the older-API branch of
        // isNetworkAvailable, which needs isConnected.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        } else {
            return true;
        }
    }

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network counts only if it has one of the four listed transports;
        // older devices fall back to NetworkInfo and reach the final return true once connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network networkInfo = connectivityManager.getActiveNetwork();
            if (networkInfo == null) return false;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(networkInfo);
            if (networkCapabilities == null) return false;
            return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) return false;
        }
        return true;
    }

    /**
     * Returns null only if building the paths or calling zip throws; zip catches its own errors,
     * so a failed compression still returns a non-null File.
     */
    public static File getRequestFile(){
        File zip = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "GovPartnerExternal");
            String[] s = new String[1];
            s[0] = dir + "/FormRequest.json";
            zip(s, dir + "/FormRequest.gz");
            zip = new File(dir,"FormRequest.gz");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return zip;
    }

    /**
     * Each path becomes one entry named by the text after its last '/'; for example
     * ".../GovPartnerExternal/FormRequest.json" gives "FormRequest.json", and a path with no slash
     * keeps its whole name because lastIndexOf returns -1.
     */
    public static void zip(String[] _files, String zipFileName) {
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[2048];

            for (String _file : _files) {
                Log.v("Compress", "Adding: " + _file);
                FileInputStream fi = new FileInputStream(_file);
                origin = new BufferedInputStream(fi, 2048);

                ZipEntry entry = new ZipEntry(_file.substring(_file.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                // Copies in 2048-byte chunks; read returns -1 at end of file, and count may be
                // smaller than the buffer on the last chunk.
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing writes the archive's central directory, without which the zip cannot be
            // read.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
