/*
 * Robolectric tests of the live wallpaper service. Each test starts a GeoAstroApiServer, builds
 * the service and takes its engine through creation, surface creation and visibility, as the
 * picker would. It then reads what reached the native scene through Lcmlwp.given, which gives the
 * arguments last passed to a named native call. The tests check that stored settings reach the
 * scene at start and on each change, that drags pan only with the default pan type, and that moon
 * and sun data refresh once 18 hours have passed while the wallpaper is visible.
 */
package com.selnevio.christmasvillagelwp

import android.service.wallpaper.WallpaperService
import geoastroapi.GeoAstroApiServer
import lcmlwp.Lcmlwp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperTest {

    private lateinit var server: GeoAstroApiServer
    private lateinit var wallpaper: LiveWallpaper
    private lateinit var engine: WallpaperService.Engine

    @Before
    fun setUp() {
        // A new server for each test; startGeoAstroApi sets its URL as a system property, and
        // tearDown stops it.
        server = startGeoAstroApi()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The wallpaper picker binds the service, creates the engine, its surface, and shows it. */
    private fun showWallpaper() {
        wallpaper = Robolectric.buildService(LiveWallpaper::class.java).create().get()
        engine = wallpaper.onCreateEngine()
        // Passes the engine's own surfaceHolder, the one EngineGLSurfaceView draws on.
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        // Runs what the visibility change posted to the main looper, including the first loop
        // tick.
        idle()
    }

    @Test
    fun storedSettingsReachTheSceneAtStartAndOnEachChange() {
        // commit writes at once, so the settings are stored before the engine's new surface loads
        // them.
        preferences().edit().putBoolean("showSun", false).putString("panType", "1").putInt("treeFunction", 3)
            .putBoolean("houseOnDay", true).putString("moonTracker", "3").commit()
        showWallpaper()
        assertEquals(listOf(0, 1), Lcmlwp.given("updateDayPreferences"))
        assertEquals(listOf(1), Lcmlwp.given("setScrollType"))
        assertEquals(listOf(0, 0, 0, 1, 0, 0, 1, 1, 3), Lcmlwp.given("updateTreeLights"))
        assertEquals(listOf(0, 1, 1, 1, 1, 1, 1), Lcmlwp.given("updatePreferences"))
        // a fixed full moon instead of the current phase
        assertEquals(listOf(-1, 1f, 3), Lcmlwp.given("updatePreferencesMoonSun")!!.subList(7, 10))

        // Changed while the wallpaper runs; the new values must reach the scene without a new
        // surface.
        preferences().edit().putBoolean("showFallingStars", false).putBoolean("treeDecorationGoldBall", true).commit()
        assertEquals(listOf(0), Lcmlwp.given("updateNightPreferences"))
        assertEquals(listOf(1, 1, 0, 0, 0, 0, 1, 1), Lcmlwp.given("updateTreeDecorations"))
    }

    @Test
    fun dragsPanTheSceneOnlyWithManualPanType() {
        showWallpaper()
        // The finger moves 40 px left, so the scroll distance is positive and the offset must rise
        // above its 0.5 start.
        drag(300f, 260f) { engine.onTouchEvent(it) }
        assertTrue(sceneOffset()!! > 0.5f)

        preferences().edit().putString("panType", "1").commit()
        val offset = sceneOffset()
        // With panType "1" the same kind of drag must leave the offset unchanged.
        drag(300f, 200f) { engine.onTouchEvent(it) }
        assertEquals(offset, sceneOffset())
        // home screen scrolling moves it instead
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0)
        // The offset the host reports is used as it stands, 0.25.
        assertEquals(0.25f, sceneOffset())
    }

    @Test
    fun every18HoursWhileVisibleRefreshesMoonSunAndPushesNewOffsets() {
        setPosition(46.4983, 11.3548)
        showWallpaper()
        val info = wallpaper.moonSunInfo
        // the device clock starts at 0: not yet 18 hours
        Thread.sleep(300)
        assertNull(info.lastUpdate)

        // hidden, no loop runs
        engine.onVisibilityChanged(false)
        // Moves the clock past 18 hours while hidden; the tick is removed, so nothing refreshes.
        ShadowSystemClock.advanceBy(Duration.ofHours(18).plusSeconds(1))
        idle()
        Thread.sleep(300)
        assertNull(info.lastUpdate)

        engine.onVisibilityChanged(true)
        // Showing the wallpaper again posts the tick, which fetches the data on another thread;
        // idleUntil keeps the looper running until it arrives.
        assertTrue(idleUntil { info.moonSun != null })
        assertNotEquals(7 * 3600, info.sunriseOffset)
        // The first six values pushed to the scene must be the offsets just stored in moonSunInfo,
        // in this order.
        assertEquals(listOf(info.sunriseOffset, info.sunsetOffset, info.twilightBeginOffset, info.twilightEndOffset,
            info.sunsetBeginOffset, info.sunsetEndOffset), Lcmlwp.given("updatePreferencesMoonSun")!!.subList(0, 6))
    }
}
