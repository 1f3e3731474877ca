/*
 * Checks DayTracker's phase and levels. tracker() lays the five offsets out in seconds around the
 * current time of day and calls update(), and the assertions then read phase, sunriseLevel and
 * sunsetLevel. The fixed tracker types and the level stepping of move() are checked without any
 * offsets.
 */
package it.weltevo.utility.geoastroapi

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar

class DayTrackerTest {

    /**
     * Seconds since local midnight, read once per test instance; for example, 14:05:30 gives
     * 14*3600 + 5*60 + 30 = 50730.
     */
    private val now = GregorianCalendar().let {
        it.get(Calendar.HOUR_OF_DAY) * 3600 + it.get(Calendar.MINUTE) * 60 + it.get(Calendar.SECOND)
    }

    /** A current-time tracker whose day is laid out around now, offsets in seconds from now. */
    private fun tracker(twilightBegin: Int, sunrise: Int, sunsetBegin: Int, sunsetEnd: Int, twilightEnd: Int) =
        DayTracker().apply {
            twilightBeginOffset = now + twilightBegin
            sunriseOffset = now + sunrise
            sunsetBeginOffset = now + sunsetBegin
            sunsetEndOffset = now + sunsetEnd
            twilightEndOffset = now + twilightEnd
            update()
        }

    @Test
    fun currentTimeFollowsTheOffsets() {
        // Every boundary is at least 600 s from now, so a few seconds passing before update()
        // can't cross one; night lies both before and after twilight.
        assertEquals(DayTracker.DAYPHASE_NIGHT, tracker(600, 1200, 3600, 4000, 5000).phase)
        assertEquals(DayTracker.DAYPHASE_NIGHT, tracker(-5000, -4000, -3600, -1200, -600).phase)
        assertEquals(DayTracker.DAYPHASE_DAY, tracker(-7200, -3600, 3600, 4000, 5000).phase)

        val sunrise = tracker(-600, 600, 3600, 4000, 5000)
        assertEquals(DayTracker.DAYPHASE_SUNRISE, sunrise.phase)
        // Now is halfway from twilightBegin (−600) to sunrise (+600), so the level is 600 / 1200 =
        // 0.5.
        assertEquals(0.5f, sunrise.sunriseLevel, 0.01f)

        val sunset = tracker(-7200, -3600, -600, 600, 1200)
        assertEquals(DayTracker.DAYPHASE_SUNSET, sunset.phase)
        assertEquals(0.5f, sunset.sunsetLevel, 0.01f)

        val dusk = tracker(-7200, -3600, -1200, -600, 600)
        assertEquals(DayTracker.DAYPHASE_SUNSET, dusk.phase)
        // Past sunsetEnd and halfway to twilightEnd, the phase stays sunset and the level runs on
        // past 1, giving 1 + 0.5.
        assertEquals(1.5f, dusk.sunsetLevel, 0.01f)
    }

    @Test
    fun fixedTypes() {
        // Type 9 is expected to give night as well.
        val expected = mapOf(DayTracker.DAY_TRACKER_DAY_ALWAIS to DayTracker.DAYPHASE_DAY,
            DayTracker.DAY_TRACKER_NIGHT_ALWAIS to DayTracker.DAYPHASE_NIGHT,
            DayTracker.DAY_TRACKER_SUNSET_ALWAIS to DayTracker.DAYPHASE_SUNSET, 9 to DayTracker.DAYPHASE_NIGHT)
        for ((type, phase) in expected) {
            assertEquals(phase, DayTracker().apply { this.type = type; update() }.phase)
        }
        assertEquals(1f, DayTracker().apply { type = DayTracker.DAY_TRACKER_SUNSET_ALWAIS; update() }.sunsetLevel)
    }

    @Test
    fun moveTurnsSunsetIntoSunriseAndBack() {
        val tracker = DayTracker().apply { phase = DayTracker.DAYPHASE_SUNSET; sunsetLevel = 1.995f }
        // 1.995 plus one step passes 2, so move() turns to sunrise and zeroes sunsetLevel; the
        // 0.996 below passes 1 the same way.
        tracker.move()
        assertEquals(DayTracker.DAYPHASE_SUNRISE, tracker.phase)
        assertEquals(0f, tracker.sunsetLevel)

        tracker.sunriseLevel = 0.996f
        tracker.move()
        assertEquals(DayTracker.DAYPHASE_SUNSET, tracker.phase)
        assertEquals(0f, tracker.sunriseLevel)

        tracker.move()
        // From the zeroed level, one move() adds 0.01, the step that both wraps rely on.
        assertEquals(0.01f, tracker.sunsetLevel, 0.0001f)
    }
}
