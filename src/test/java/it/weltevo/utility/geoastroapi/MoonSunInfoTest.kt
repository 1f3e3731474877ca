/*
 * Runs MoonSunInfo under Robolectric with the test helpers' position and server. A successful
 * update() must reach the listener and be stored, so that a fresh instance reads the same values,
 * and it must turn the sun times into offsets in seconds since midnight. Stored times alone must
 * give the offsets too. A missing position or a stopped server must reach the error callback once
 * and leave no MoonSun.
 */
package it.weltevo.utility.geoastroapi

import android.content.Context
import com.selnevio.christmasvillagelwp.context
import com.selnevio.christmasvillagelwp.idle
import com.selnevio.christmasvillagelwp.idleUntil
import com.selnevio.christmasvillagelwp.setPosition
import com.selnevio.christmasvillagelwp.startGeoAstroApi
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSun
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSunInfo
import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSunInfoListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoonSunInfoTest {

    /**
     * Keeps the last MoonSun and counts error calls, so the tests can wait on either field.
     */
    private val listener = object : MoonSunInfoListener {
        var moonSun: MoonSun? = null
        var errors = 0
        override fun onUpdateMoonSunInfo(moonSun: MoonSun) {
            this.moonSun = moonSun
        }

        override fun OnUpdateMoonSunInfoError() {
            errors++
        }
    }

    /**
     * Parses "HH:mm" into seconds since midnight; for example, "07:30" gives 7*3600 + 30*60 =
     * 27000.
     */
    private fun seconds(hhmm: String) = hhmm.substring(0, 2).toInt() * 3600 + hhmm.substring(3, 5).toInt() * 60

    @Test
    fun updatePostsThePositionStoresTheAnswerAndRecomputesOffsets() {
        val server = startGeoAstroApi()
        setPosition(46.4983, 11.3548)
        val info = MoonSunInfo(context, listener, "code")
        info.update()
        assertTrue(idleUntil { listener.moonSun != null })
        // The server is stopped once the answer has arrived, so the checks below depend only on
        // what update() left behind.
        server.stop()

        val (moon, sun) = listener.moonSun!!.let { it.moon to it.sun }
        // a new instance reads what was stored
        val stored = MoonSunInfo(context, null, "code")
        assertEquals(sun.sunrise, stored.sunrise)
        assertEquals(moon.phase, stored.moonPhase)
        // The answer's fraction is a Double while the stored one is a Float, so it is narrowed
        // before the exact comparison.
        assertEquals(moon.illuminatedFraction.toFloat(), stored.moonIlluminatedFraction)
        assertEquals(moon.moonrise, stored.moonrise)
        assertEquals(seconds(sun.sunrise), info.sunriseOffset)
        assertEquals(seconds(sun.sunset), info.sunsetOffset)
        assertEquals(seconds(sun.civilTwilightBegin), info.twilightBeginOffset)
        assertEquals(seconds(sun.civilTwilightEnd), info.twilightEndOffset)
    }

    @Test
    fun offsetsFollowTheStoredTimes() {
        // Writes the four times straight into the MPLWP preferences, with no server, so the
        // constructor alone has to produce the offsets.
        context.getSharedPreferences("MPLWP", Context.MODE_PRIVATE).edit()
            .putString("sunrise", "07:30").putString("sunset", "16:40")
            .putString("civil_twilight_begin", "07:00").putString("civil_twilight_end", "17:10").commit()
        val info = MoonSunInfo(context, null, "code")
        assertEquals(27000, info.sunriseOffset)
        assertEquals(60000, info.sunsetOffset)
        // Sunset 16:40 is 60000 s; sunsetBegin is expected 600 s before it and sunsetEnd 540 s
        // after it, while the twilight times 07:00 and 17:10 give 25200 and 61800.
        assertEquals(60000 - 600, info.sunsetBeginOffset)
        assertEquals(60000 + 540, info.sunsetEndOffset)
        assertEquals(25200, info.twilightBeginOffset)
        assertEquals(61800, info.twilightEndOffset)
    }

    @Test
    fun withoutAnyPositionNothingIsSent() {
        startGeoAstroApi().stop()
        val info = MoonSunInfo(context, listener, "code")
        info.update()
        assertTrue(idleUntil { info.lastUpdate != null })
        // After lastUpdate is set, the test waits half a second and drains the main looper, so a
        // late listener call would still show in the two checks below.
        Thread.sleep(500)
        idle()
        assertNull(listener.moonSun)
        assertEquals(1, listener.errors)
    }

    @Test
    fun serverErrorReachesTheErrorCall() {
        startGeoAstroApi().stop()
        setPosition(46.4983, 11.3548)
        val info = MoonSunInfo(context, listener, "code")
        info.update()
        // With a position but no server, the error call is expected exactly once, and no MoonSun
        // is kept.
        assertTrue(idleUntil { listener.errors == 1 })
        assertNull(info.moonSun)
    }
}
