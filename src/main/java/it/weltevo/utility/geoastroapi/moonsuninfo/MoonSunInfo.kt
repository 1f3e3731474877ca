/*
 * Fetches moon and sun data for the device's last known position from a web service and caches
 * each field in a private SharedPreferences file, whose getters read it back with fixed defaults.
 * update() starts a background thread that reads the location and a timestamp, then subscribes to
 * the network call on the IO scheduler and receives the result on the main thread. On success the
 * result is kept in moonSun and written to preferences. The cached clock strings are then turned
 * into seconds-since-midnight offsets, which isNight uses, and only after that is the listener
 * notified.
 */
package it.weltevo.utility.geoastroapi.moonsuninfo

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import it.weltevo.utility.geoastroapi.NetworkRepository
import it.weltevo.utility.location.LastKnowPosition

import java.util.Calendar
import java.util.GregorianCalendar

class MoonSunInfo(
    private val context: Context,
    private val listener: MoonSunInfoListener?,
    private val authCode: String
) {

    private val networkRepository: NetworkRepository by lazy {
        NetworkRepository.create()
    }

    /**
     * The getters below read this file on each access, so cached values survive new instances and
     * restarts.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE)

    private var disposable: Disposable? = null

    // Moon
    val moonIlluminatedPercentage: Int
        get() = preferences.getInt("moon_illuminated_percentage", 0)
    val moonIlluminatedFraction: Float
        get() = preferences.getFloat("moon_illuminated_fraction", 0.0F)
    val moonPhase: String
        get() = preferences.getString("moon_phase", "waxing")!!
    val moonPhaseName: String
        get() = preferences.getString("moon_phase_name", "new moon")!!

    val moonrise: String
        get() = preferences.getString("moonrise", "20:00")!!
    val moonset: String
        get() = preferences.getString("moonset", "07:00")!!
    /**
     * Set when update() starts, before the request completes, so it marks the attempt rather than
     * a successful result.
     */
    var lastUpdate: Calendar? = null
        private set
    private var lastLocation: Location? = null
    // Sun
    var sunriseOffset = 0
        private set
    var sunsetOffset = 0
        private set
    var sunsetBeginOffset = 0
        private set
    var sunsetEndOffset = 0
        private set
    var twilightBeginOffset = 0
        private set
    var twilightEndOffset= 0
        private set

    val sunrise: String
        get() = preferences.getString("sunrise", "07:00")!!


    val sunset: String
        get() = preferences.getString("sunset", "20:00")!!


    val twilightBegin: String
        get() = preferences.getString("civil_twilight_begin", "06:00")!!

    val twilightEnd: String
        get() = preferences.getString("civil_twilight_end", "21:00")!!

    // Query Result
    var moonSun: MoonSun? = null


    /**
     * Offsets are computed from cached or default strings so isNight works before any update;
     * defaults 07:00 and 20:00 give 25200 and 72000.
     */
    init {
        updateSunriseTime()
    }

    // Check if actual time is night based on Sunrise and Sunset times
    val isNight: Boolean
        get() {
            val now = GregorianCalendar()
            val hour = now[Calendar.HOUR_OF_DAY]
            val minute = now[Calendar.MINUTE]
            val actual = hour * 3600 + minute * 60
            // At 06:30 actual is 23400, below 25200, so it is night; the comparisons are strict,
            // so the exact sunrise or sunset minute counts as day.
            return actual < sunriseOffset || actual > sunsetOffset
        }

    fun update() {
        Thread {
            // Runs off the main thread, and updateMoonSunInfo reads lastLocation on this same
            // thread right after.
            lastLocation = LastKnowPosition.get(context, preferences)
            lastUpdate = GregorianCalendar()
            updateMoonSunInfo()
        }.start()
    }

    // Web Service Query
    private fun updateMoonSunInfo() {
        // Disposable call
        lastLocation?.let {
            val lat = it.latitude.toString()
            val lng = it.longitude.toString()
            // Callbacks run on the main thread, so the listener is always called there; disposable
            // keeps only the latest subscription.
            disposable = networkRepository.moonSunInfo(authCode, lat, lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ monSun: MoonSun ->
                    this.moonSun = monSun

                    // Stampa
                    Log.d(
                        "LCM",
                        "Aggiornamento moonSun - moon percentage: " + monSun.moon.illuminatedPercentage +
                                ", moon fraction: " + monSun.moon.illuminatedFraction.toFloat() + ", sunrise: " + monSun.sun.sunrise + ", sunset: " + monSun.sun.sunset
                    )
                    // Saving first means the getters already return the new values when the
                    // listener runs.
                    saveMoonSunInfo()
                    listener?.onUpdateMoonSunInfo(monSun)

                }, { e: Throwable ->
                    moonSun = null
                    listener?.OnUpdateMoonSunInfoError()
                })
        } ?: AndroidSchedulers.mainThread().scheduleDirect {
            listener?.OnUpdateMoonSunInfoError()
        }
    }

    private fun saveMoonIlluminatedFraction() {
        moonSun?.let { truemonSun ->
            truemonSun.moon?.let {
                val editor = preferences.edit()
                editor.putInt("moon_illuminated_percentage", it.illuminatedPercentage)
                editor.putFloat("moon_illuminated_fraction", it.illuminatedFraction.toFloat())
                editor.putString("moon_phase", it.phase)
                editor.putString("moon_phase_name", it.phaseName)
                // commit writes synchronously, and each save method commits its own editor.
                editor.commit()
            }
        }
    }

    private fun saveMoonInfo() {
        moonSun?.let { truemonSun ->
            truemonSun.moon?.let {
                val editor = preferences.edit()
                editor.putString("moonrise", it.moonrise)
                editor.putString("moonset", it.moonset)
                editor.commit()
            }
        }
    }

    private fun saveSunInfo() {
        moonSun?.let { truemonSun ->
            truemonSun.sun?.let {
                val editor = preferences.edit()
                editor.putString("sunrise", it.sunrise)
                editor.putString("sunset", it.sunset)
                editor.putString("civil_twilight_begin", it.civilTwilightBegin)
                editor.putString("civil_twilight_end", it.civilTwilightEnd)
                editor.commit()
            }
        }
    }

    private fun saveMoonSunInfo() {
        saveSunInfo()
        saveMoonIlluminatedFraction()
        saveMoonInfo()
        // Must follow the saves so the offsets are parsed from the newly stored strings.
        updateSunriseTime()
    }

    // Clock time as HH:mm to offset seconds from midnight
    private fun updateSunriseTime() {
        // Expects "HH:mm" with a two-digit hour; a shorter string throws an index error and
        // non-digits throw NumberFormatException.
        var hh = sunrise.substring(0, 2).toInt()
        val mm = sunrise.substring(3, 5).toInt()
        sunriseOffset = hh * 3600 + mm * 60
        hh = sunset.substring(0, 2).toInt()
        val ms = sunset.substring(3, 5).toInt()
        sunsetOffset = hh * 3600 + ms * 60
        // Ten minutes before sunset: 72000 - 600 = 71400.
        sunsetBeginOffset = sunsetOffset - 10 * 60
        hh = twilightBegin.substring(0, 2).toInt()
        val twilightBeginMinutes  = twilightBegin.substring(3, 5).toInt()
        twilightBeginOffset = hh * 3600 + twilightBeginMinutes * 60
        hh = twilightEnd.substring(0, 2).toInt()
        val twilightEndMinutes  = twilightEnd.substring(3, 5).toInt()
        twilightEndOffset = hh * 3600 + twilightEndMinutes * 60

        // Thirty percent of the way from sunset to civil twilight end: with 72000 and 75600 this
        // gives 72000 + 3600 * 0.30 = 73080.
        sunsetEndOffset = (sunsetOffset + (twilightEndOffset - sunsetOffset) * 0.30f).toInt()
    }

    companion object {
        /**
         * Name of the SharedPreferences file that holds every cached value.
         */
        private var PREFERENCE_FILE = "MPLWP"
    }
}
