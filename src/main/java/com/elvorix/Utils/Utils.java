/*
 * Static helpers: a network check, blank-string tests and a check that external storage is
 * mounted.
 */
package com.elvorix.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class Utils {

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the info is null, so offline counts as not connected; the tests
        // bring this about by clearing the active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isEmpty(String value) {
        // Whitespace counts as empty: "  " trims to length 0.
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isSDCardPresent() {
        // Only the fully mounted state counts; read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
