/*
 * Sends the user to choose a live wallpaper, and the result comes back through the activity's
 * result callback with REQUEST_CODE. On API levels above ICE_CREAM_SANDWICH_MR1 it asks the system
 * to preview the given wallpaper service directly. If that launch throws, or on older levels, it
 * shows a toast from messageRes and opens the general chooser instead.
 */
package com.selnevio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class OpenLiveWallpaper {
    
    /**
     * Callers match this in onActivityResult, and both launch paths use it.
     */
    public static final int REQUEST_CODE = 229;
    
    public static void run(Activity activity, String packageName, String className, int messageRes) {
        Log.d("LWP", "Open LWP: " + packageName + ", class: " + className);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Any exception here, such as no activity handling the action, falls back to the
            // chooser.
            try {
                launchActionChangeLiveWallpaper(activity, packageName, className);
            } catch (Exception e) {
                launchActionLiveWallpaperChooser(activity, messageRes);
            }
        } else {
            launchActionLiveWallpaperChooser(activity, messageRes);
        }
    }

    @SuppressLint("InlinedApi")
    private static void launchActionChangeLiveWallpaper(Activity activity, String packageName, String className) {
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra names the wallpaper service to preview, built from the caller's package and
        // class names.
        intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(packageName, className));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void launchActionLiveWallpaperChooser(Activity activity, int messageRes) {
        Intent intent = new Intent();
        // The message appears before the chooser, which, unlike the direct action, carries no
        // component to preselect.
        Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show();
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
