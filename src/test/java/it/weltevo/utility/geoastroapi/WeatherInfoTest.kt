package it.weltevo.utility.geoastroapi

import com.selnevio.christmasvillagelwp.context
import com.selnevio.christmasvillagelwp.idleUntil
import com.selnevio.christmasvillagelwp.preferences
import com.selnevio.christmasvillagelwp.setPosition
import com.selnevio.christmasvillagelwp.startGeoAstroApi
import it.weltevo.utility.geoastroapi.weather.Weather
import it.weltevo.utility.geoastroapi.weather.WeatherInfo
import it.weltevo.utility.geoastroapi.weather.WeatherInfoListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherInfoTest {

    /**
     * Keeps the last Weather and counts error calls for idleUntil to wait on.
     */
    private val listener = object : WeatherInfoListener {
        var weather: Weather? = null
        var errors = 0
        override fun onUpdateWeatherInfo(weather: Weather?) {
            this.weather = weather
        }

        override fun onUpdateWeatherInfoError() {
            errors++
        }
    }

    @Test
    fun updateHandsTheWeatherToTheListener() {
        val server = startGeoAstroApi()
        setPosition(46.5, 11.25)
        val info = WeatherInfo(context, preferences(), listener, "code")
        info.update()
        assertTrue(idleUntil { listener.weather != null })
        server.stop()
        val weather = listener.weather!!
        assertEquals("46.5,11.25", weather.locationName)
        assertEquals(Weather.CLEAR, weather.weatherData.currentCondition.id)
        assertTrue(weather.weatherData.forecast.isNotEmpty())
        assertEquals(WeatherInfo.OFFSET_TIME, info.offsetTime)
    }

    @Test
    fun failureRetriesAtTheShortInterval() {
        // The server is started and stopped at once, so the update fails.
        startGeoAstroApi().stop()
        setPosition(46.5, 11.25)
        val info = WeatherInfo(context, preferences(), listener, "code")
        info.update()
        assertTrue(idleUntil { listener.errors == 1 })
        assertEquals(WeatherInfo.OFFSET_TIME_SHORT, info.offsetTime)
    }
}
