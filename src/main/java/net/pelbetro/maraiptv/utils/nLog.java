package net.pelbetro.maraiptv.utils;

import android.util.Log;

/**
 * Debugging Logcat Class
 */
public class nLog {

    private static boolean LOGD = false;  // disable:false, enable:true

    /* Print ERROR Log */
    public static void e(String TAG, String msg) {
        if (LOGD == true) {
            Log.e(TAG, msg);
        }
    }

    /* Print VERBOSE Log */
    public static void v(String TAG, String msg) {
        if (LOGD == true) {
            Log.v(TAG, msg);
        }
    }

    /* Print INFORMATION Log */
    public static void i(String TAG, String msg) {
        if (LOGD == true) {
            Log.i(TAG, msg);
        }
    }

    /* Print DEBUG Log */
    public static void d(String TAG, String msg) {
        if (LOGD == true) {
            Log.d(TAG, msg);
        }
    }

    /* Print ERROR Log */
    public static void e(String msg) {
        if (LOGD == true) {
            Log.e("nLog", msg);
        }
    }
}
