/*
 * Runs a full-screen preview of the wallpaper scene inside an activity. An OpenGL surface view
 * owns the renderer, a gesture detector forwards touches to it, and stored settings are pushed to
 * LiveWallpaper. Each time the window gains focus, the system bars are hidden and the settings are
 * re-read from the shared preferences file, turned into 0/1 ints or parsed numbers, and sent
 * through a series of LiveWallpaper update calls. Sun, twilight and moon data come from a
 * MoonSunInfo object whose update callback reruns the same load, so new astronomical data and
 * changed settings take the same path. onCreate must run first, because it sets the lateinit
 * fields that the load reads.
 */
package com.selnevio.christmasvillagelwp

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.selnevio.lwp.lib.GLGestureDetector
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSun
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSunInfo
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSunInfoListener
import it.weltevo.utility.geoastroapi.weather.Weather
import androidx.appcompat.app.AppCompatActivity

class PreviewActivity : AppCompatActivity(), MoonSunInfoListener {

    private lateinit var glGestureDetector: GLGestureDetector
    private lateinit var gLView: PreviewGLSurfaceView
    private lateinit var preferences: SharedPreferences
    private lateinit var moonSunInfo: MoonSunInfo
    /**
     * Passed to the MoonSunInfo constructor in onCreate.
     */
    private val authCode = "YOUR_AUTH_CODE"

    /**
     * Sentinel meaning "use the phase reported by MoonSunInfo". It is also the default for the
     * "moonTracker" preference, so with no stored choice no override is applied.
     */
    val MOON_TRACKER_CURRENT_PHASE = -100
    /**
     * These codes are compared with the parsed "moonTracker" preference in updateMonSunInfo, and
     * each one fixes a phase direction and an illuminated fraction.
     */
    val MOON_NEW = -1
    val MOON_FIRST_QUARTER = 1
    val MOON_WAXING_GIBBOUS = 2
    val MOON_FULL = 3
    val MOON_WANING_GIBBOUS = 4
    val MOON_LAST_QUARTER = 5
    var MOON_WAXING_CRESCENT = 0
        private set
    val MOON_WANING_CRESCENT = 6

    /**
     * Loads the native library when the activity instance is constructed, which is before onCreate
     * and before any code that needs it runs.
     */
    init {
        System.loadLibrary("lcmlwp")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before content is added, so this has to stay ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Remove default ActionBar
        try {
            // If there is no action bar, the !! throws, and the empty catch lets onCreate carry
            // on.
            val actionBar = supportActionBar
            actionBar!!.hide()
        } catch (e: NullPointerException) {
        }

        // The view must be created first, because the gesture listener below needs the renderer
        // that this view builds.
        gLView = PreviewGLSurfaceView(this)
        setContentView(gLView)

        // This must be assigned before the first focus change, because loadPreferences reads it
        // without a null check.
        preferences = getSharedPreferences("christmas-village-lwp", Context.MODE_PRIVATE)

        // Our instance of the GLGestureDetector passes its touch events to
        // a listener class which forwards them to the renderer.
        glGestureDetector = GLGestureDetector(this,
                PreviewGLGestureListener(gLView.renderer))

        // This activity is registered as the listener, so onUpdateMoonSunInfo is called back when
        // data arrives.
        moonSunInfo = MoonSunInfo(applicationContext, this, authCode)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, not just the first. Returning to the preview, for example from
        // a settings screen, re-hides the bars and reapplies the current settings.
        if (hasFocus) {
            hideSystemUI()
            loadPreferences()
        }
    }

    /**
     * The detector's result is returned as the activity's "handled" flag.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Pass all touch events to our instance of GLGestureDetector.
        return glGestureDetector.onTouchEvent(event)
    }

    // This snippet hides the system bars.
    private fun hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    // This snippet shows the system bars. It does this by removing all the flags
    // except for the ones that make the content appear under the system bars.
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * Reads the settings, maps each boolean to 1 or 0, and pushes them to LiveWallpaper in groups:
     * day, night, general, scroll, tree lights, tree decorations and house lights. It then sets
     * fixed snow weather and the sun/moon data.
     */
    private fun loadPreferences() {
        val showSun = preferences!!.getBoolean("showSun", true)
        val showSunbeam = preferences!!.getBoolean("showSunbeams", true)
        val showFallingStars = preferences!!.getBoolean("showFallingStars", true)
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric. With
        // no stored value the default "2" is used.
        val scrollType = preferences!!.getString("panType", "2")!!
        val scrollTypeInt = Integer.parseInt(scrollType)
        val treeOnDay = if (preferences!!.getBoolean("treeOnDay", false)) 1 else 0
        val treeOnNight = if (preferences!!.getBoolean("treeOnNight", true)) 1 else 0
        val treeOnSunset = if (preferences!!.getBoolean("treeOnSunset", true)) 1 else 0
        val treeLightWhiteCool = if (preferences!!.getBoolean("treeLightWhiteCool", false)) 1 else 0
        val treeLightWhiteWarm = if (preferences!!.getBoolean("treeLightWhiteWarm", false)) 1 else 0
        val treeLightAmber = if (preferences!!.getBoolean("treeLightAmber", false)) 1 else 0
        val treeLightRed = if (preferences!!.getBoolean("treeLightRed", true)) 1 else 0
        val treeLightPink = if (preferences!!.getBoolean("treeLightPink", false)) 1 else 0
        val treeLightPurple = if (preferences!!.getBoolean("treeLightPurple", false)) 1 else 0
        val treeLightBlue = if (preferences!!.getBoolean("treeLightBlue", true)) 1 else 0
        val treeLightGreen = if (preferences!!.getBoolean("treeLightGreen", true)) 1 else 0
        // The light "function" settings are stored as ints and passed through unchanged, unlike
        // the boolean flags.
        val treeLightFunction = preferences!!.getInt("treeFunction", 0)
        val treeDecorationSpherGold =
            if (preferences!!.getBoolean("treeDecorationGoldBall", false)) 1 else 0
        val treeDecorationSpherRed =
            if (preferences!!.getBoolean("treeDecorationRedBall", true)) 1 else 0
        val treeDecorationSpherPink =
            if (preferences!!.getBoolean("treeDecorationPinkBall", false)) 1 else 0
        val treeDecorationSpherPurple =
            if (preferences!!.getBoolean("treeDecorationPurpleBall", false)) 1 else 0
        val treeDecorationSpherBlue =
            if (preferences!!.getBoolean("treeDecorationBlueBall", false)) 1 else 0
        val treeDecorationSpherGreen =
            if (preferences!!.getBoolean("treeDecorationGreenBall", false)) 1 else 0
        val treeDecorationRibbon =
            if (preferences!!.getBoolean("treeDecorationRibbon", true)) 1 else 0
        val treeDecorationCandyCane =
            if (preferences!!.getBoolean("treeDecorationCandyCane", true)) 1 else 0
        val houseOnDay = if (preferences!!.getBoolean("houseOnDay", false)) 1 else 0
        val houseOnNight = if (preferences!!.getBoolean("houseOnNight", true)) 1 else 0
        val houseOnSunset = if (preferences!!.getBoolean("houseOnSunset", true)) 1 else 0
        val houseLightWhiteCool = if (preferences!!.getBoolean("houseLightWhiteCool", true)) 1 else 0
        val houseLightWhiteWarm = if (preferences!!.getBoolean("houseLightWhiteWarm", false)) 1 else 0
        val houseLightAmber = if (preferences!!.getBoolean("houseLightAmber", false)) 1 else 0
        val houseLightRed = if (preferences!!.getBoolean("houseLightRed", false)) 1 else 0
        val houseLightPink = if (preferences!!.getBoolean("houseLightPink", false)) 1 else 0
        val houseLightPurple = if (preferences!!.getBoolean("houseLightPurple", false)) 1 else 0
        val houseLightBlue = if (preferences!!.getBoolean("houseLightBlue", false)) 1 else 0
        val houseLightGreen = if (preferences!!.getBoolean("houseLightGreen", false)) 1 else 0
        val houseLightFunction = preferences!!.getInt("houseFunction", 0)
        val showSmoke = if (preferences!!.getBoolean("showFireplaceSmoke", true)) 1 else 0


        LiveWallpaper.updateDayPreferences(
            if (showSun) 1 else 0,
            if (showSunbeam) 1 else 0
        )

        LiveWallpaper.updateNightPreferences(
            if (showFallingStars) 1 else 0
        )

        LiveWallpaper.updatePreferences(
            treeOnDay,
            treeOnNight, treeOnSunset,
            houseOnDay, houseOnNight,
            houseOnSunset,
            showSmoke
        )

        LiveWallpaper.setScrollType(scrollTypeInt)

        LiveWallpaper.updateTreeLights(
            treeLightWhiteCool,
            treeLightWhiteWarm,
            treeLightAmber,
            treeLightRed,
            treeLightPink,
            treeLightPurple,
            treeLightBlue,
            treeLightGreen,
            treeLightFunction
        )
        LiveWallpaper.updateTreeDecorations(
            treeDecorationSpherGold,
            treeDecorationSpherRed,
            treeDecorationSpherPink,
            treeDecorationSpherPurple,
            treeDecorationSpherBlue,
            treeDecorationSpherGreen,
            treeDecorationRibbon,
            treeDecorationCandyCane
        )

        LiveWallpaper.updateHouseLights(
            houseLightWhiteCool,
            houseLightWhiteWarm,
            houseLightAmber,
            houseLightRed,
            houseLightPink,
            houseLightPurple,
            houseLightBlue,
            houseLightGreen,
            houseLightFunction
        )

        // The preview always uses Weather.SNOW and ignores any weather setting. The call is tied
        // to the renderer's handle.
        LiveWallpaper.updateWeatherPreference(
            gLView
                .renderer
                .handle, 0, Weather.SNOW
        )

        updateMonSunInfo()

        // Manual scrolling is on only for pan type 2, which is the default. Stored values such as
        // "0" or "1" turn it off.
        gLView.renderer.manualScrolling = scrollTypeInt == 2
        LiveWallpaper.setScrollType(scrollTypeInt)
    }

    /**
     * Collects the sun and twilight offsets and the moon state from MoonSunInfo. The moon state
     * can be overridden by the "moonTracker" preference. Everything is then passed in one call to
     * LiveWallpaper.updatePreferencesMoonSun.
     */
    private fun updateMonSunInfo() {
        var moonPhase = 0
        val sunriseOffset = moonSunInfo!!.sunriseOffset
        val sunsetOffset = moonSunInfo!!.sunsetOffset
        val twilightBeginOffset = moonSunInfo!!.twilightBeginOffset
        val twilightEndOffset = moonSunInfo!!.twilightEndOffset
        val sunsetBeginOffset = moonSunInfo!!.sunsetBeginOffset
        val sunsetEndOffset = moonSunInfo!!.sunsetEndOffset
        // The "dayTracker" preference is parsed the same way as the pan type, with "0" as the
        // default.
        val dayTrackerType = Integer.parseInt(preferences!!.getString("dayTracker", 0.toString())!!)
        var moonIlluminatedFraction = moonSunInfo!!.moonIlluminatedFraction

        // Any phase string other than "waxing" is treated as waning (-1). This always replaces the
        // 0 set above.
        moonPhase = if (moonSunInfo!!.moonPhase == "waxing") 1 else -1

        val moonTrakerType = Integer.parseInt(
            preferences!!.getString(
                "moonTracker",
                MOON_TRACKER_CURRENT_PHASE.toString()
            )!!
        )
        // Worked example: a stored "2" matches MOON_WAXING_GIBBOUS and gives phase 1 with fraction
        // 0.75. A stored "5" gives phase -1 with fraction 0.5. A code that matches no branch, such
        // as 9, keeps the values computed from MoonSunInfo.
        if (moonTrakerType != MOON_TRACKER_CURRENT_PHASE) {
            if (moonTrakerType == MOON_NEW) {
                moonPhase = 1
                moonIlluminatedFraction = 0.0f
            } else if (moonTrakerType == MOON_WAXING_CRESCENT) {
                moonPhase = 1
                moonIlluminatedFraction = 0.25f
            } else if (moonTrakerType == MOON_FIRST_QUARTER) {
                moonPhase = 1
                moonIlluminatedFraction = 0.5f
            } else if (moonTrakerType == MOON_WAXING_GIBBOUS) {
                moonPhase = 1
                moonIlluminatedFraction = 0.75f
            } else if (moonTrakerType == MOON_FULL) {
                moonPhase = -1
                moonIlluminatedFraction = 1.0f
            } else if (moonTrakerType == MOON_WANING_GIBBOUS) {
                moonPhase = -1
                moonIlluminatedFraction = 0.76f
            } else if (moonTrakerType == MOON_WANING_CRESCENT) {
                moonPhase = -1
                moonIlluminatedFraction = 0.25f
            } else if (moonTrakerType == MOON_LAST_QUARTER) {
                moonPhase = -1
                moonIlluminatedFraction = 0.5f
            }
        }
        // The raw tracker code is passed along with the resolved phase and fraction, so the
        // sentinel -100 reaches LiveWallpaper when no override is chosen.
        LiveWallpaper.updatePreferencesMoonSun(
            sunriseOffset,
            sunsetOffset,
            twilightBeginOffset,
            twilightEndOffset,
            sunsetBeginOffset,
            sunsetEndOffset,
            dayTrackerType,
            moonPhase,
            moonIlluminatedFraction,
            moonTrakerType
        )
        Utils.d("Update moon sun - moon phase:$moonPhase, moon illuminated fraction: ${moonIlluminatedFraction}moonTrakerType: $moonTrakerType")
    }

    /**
     * The delivered MoonSun object is not used directly. The full reload reads the updated values
     * back from the moonSunInfo fields.
     */
    override fun onUpdateMoonSunInfo(moonSun: MoonSun) {
        loadPreferences()
    }

    override fun OnUpdateMoonSunInfoError() {
    }
}
