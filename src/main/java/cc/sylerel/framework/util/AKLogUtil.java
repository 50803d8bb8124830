/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package cc.sylerel.framework.util;

import android.util.Log;

public class AKLogUtil {
    private static final String TAG = "AKLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
