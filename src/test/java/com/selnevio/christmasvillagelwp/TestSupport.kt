package com.selnevio.christmasvillagelwp

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import geoastroapi.GeoAstroApiServer
import lcmlwp.Lcmlwp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val context: Context get() = RuntimeEnvironment.getApplication()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A tap, and what it posts to the main looper (dialog buttons post their click). */
fun View.tap() {
    performClick()
    idle()
}

/** Runs the main looper until [done] holds, while background threads (the network) work. */
fun idleUntil(done: () -> Boolean): Boolean {
    // Gives up after 400 rounds of 25 ms, about 10 seconds.
    repeat(400) {
        idle()
        if (done()) return true
        Thread.sleep(25)
    }
    return false
}

/** Starts the geoastroapi stand-in and points the app at it. */
fun startGeoAstroApi(): GeoAstroApiServer =
    GeoAstroApiServer().also { System.setProperty("geoastroapi.url", it.url()) }

/** The device's last known position, as its GPS gives it. */
fun setPosition(latitude: Double, longitude: Double) {
    val location = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
    }
    // The simulated fix becomes the provider's last known location.
    shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
}

fun preferences() = context.getSharedPreferences(LiveWallpaper.PREFERENCES_FILE, Context.MODE_PRIVATE)

/** A finger dragged from [fromX] to [toX], as the host hands the touch events on. */
fun drag(fromX: Float, toX: Float, onTouch: (MotionEvent) -> Unit) {
    val down = SystemClock.uptimeMillis()
    // Two moves between down and up, so the drag crosses the midpoint before reaching toX.
    onTouch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200f, 0))
    onTouch(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200f, 0))
    onTouch(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, 200f, 0))
    onTouch(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, toX, 200f, 0))
}

/** The scene position last handed to the renderer stand-in. */
fun sceneOffset(): Float? = Lcmlwp.given("nativeSetOffset")?.get(1) as Float?
