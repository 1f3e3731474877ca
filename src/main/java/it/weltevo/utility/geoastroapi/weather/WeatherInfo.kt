/*
 * Fetches weather for the device's last known position, limited to one fetch per interval:
 * update() reads the location on a new thread, then updateWeather() requests weather on the IO
 * scheduler and reports to the listener on the main thread. offsetTime is state shared across
 * calls: success restores the long interval, and any failure, including a missing location, sets
 * the short one.
 */
package it.weltevo.utility.geoastroapi.weather

import android.content.Context
import android.content.SharedPreferences
import android.location.Location

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.weltevo.utility.geoastroapi.NetworkRepository
import it.weltevo.utility.location.LastKnowPosition

class WeatherInfo(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val listener: WeatherInfoListener,
    private val authCode: String
) {

    private var lastUpdate: Long = 0L
    private var disposable: Disposable? = null
    private var lastLocation: Location? = null
    private var error:Boolean = false
    var weather: Weather? = null
    var offsetTime = OFFSET_TIME
    private val networkRepository by lazy {
        NetworkRepository.create()
    }

    companion object {
        /**
         * 30 minutes in milliseconds (1000 × 60 × 30 = 1,800,000).
         */
        val OFFSET_TIME = 1000L * 60 * 30
        /**
         * 5 minutes in milliseconds (300,000).
         */
        val OFFSET_TIME_SHORT = 1000L * 60 * 5
    }

    fun update() {
        // lastUpdate starts at 0, so the first call always passes, because the epoch time in
        // milliseconds far exceeds the interval.
        if (System.currentTimeMillis() > (lastUpdate + offsetTime)) {
            Thread {
                run {
                    lastLocation = LastKnowPosition.get(context, preferences)
                    updateWeather()
                }
            }.start()
            // This is set when the thread starts, not when the fetch ends, so calls made while a
            // fetch is running are skipped.
            lastUpdate = System.currentTimeMillis()
        }
    }

    private fun updateWeather() {
        lastLocation?.let {
            val latitude = (it.latitude).toString()
            val longitude = (it.longitude).toString()
            // On failure, retry sooner by switching to the short interval
            disposable =networkRepository.weatherInfo(authCode, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    weather = it
                    listener.onUpdateWeatherInfo(weather)
                    resetOffsetTime()
                }, {
                    weather = null
                    listener.onUpdateWeatherInfoError()
                    shortTickTime()
                })
        } ?: AndroidSchedulers.mainThread().scheduleDirect {
            listener.onUpdateWeatherInfoError()
            shortTickTime()
        }
    }

    fun resetOffsetTime() {
        offsetTime = OFFSET_TIME
    }

    fun shortTickTime() {
        offsetTime = OFFSET_TIME_SHORT
    }
}
