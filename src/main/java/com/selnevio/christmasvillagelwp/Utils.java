/*
 * Sends debug messages to Logcat under one fixed tag shared by every caller.
 */
package com.selnevio.christmasvillagelwp;

import android.util.Log;

public class Utils {

    private static final String TAG = "ChristmasVillageLWP";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
