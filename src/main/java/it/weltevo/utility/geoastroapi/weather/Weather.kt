/*
 * Models a weather response for one location as Gson parses it. The nested "weather" JSON object
 * maps to WeatherData. The companion object holds integer condition codes as named constants.
 */
package it.weltevo.utility.geoastroapi.weather

import com.google.gson.annotations.SerializedName

/**
 * Properties without an annotation take their JSON key from the property name, so renaming one,
 * such as geonameid, changes which key Gson reads.
 */
data class Weather(
    val code: Int,
    val date: String,
    val geonameid: Int,
    val gmt: String,
    @SerializedName("location_country")
    val locationCountry: String,
    @SerializedName("location_name")
    val locationName: String,
    val message: String,
    val timestamp: Int,
    val timezone: String,
    @SerializedName("weather")
    val weatherData: WeatherData
) {

    /**
     * The codes are grouped by hundreds: 2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx snow, and
     * 7xx mist, smoke, haze, fog or sand. 800 to 804 run from clear to overcast, and 900 to 906
     * cover extreme conditions.
     */
    companion object {
        const val THUNDERSTORM_LIGHT_RAIN = 200
        const val THUNDERSTORM_RAIN = 201
        const val THUNDERSTORM_HEAVY_RAIN = 202
        const val THUNDERSTORM = 211
        const val THUNDERSTORM_HEAVY = 212
        const val THUNDERSTORM_RAGGED = 221
        const val THUNDERSTORM_LIGHT = 210
        const val THUNDERSTORM_LIGHT_DRIZZLE = 230
        const val THUNDERSTORM_DRIZZLE = 231
        const val THUNDERSTORM_HEAVY_DRIZZLE = 232


        const val DRIZZLE_LIGHT = 300
        const val DRIZZLE = 301
        const val DRIZZLE_HEAVY = 302
        const val DRIZZLE_LIGHT_RAIN = 310
        const val DRIZZLE_HEAVY_RAIN = 312
        const val DRIZZLE_SHOWER = 321
        const val DRIZZLE_RAIN = 311


        const val RAIN_LIGTH = 500
        const val RAIN_MODERATE = 501
        const val RAIN_HEAVY = 502
        const val RAIN_VERY_HEAVY = 503
        const val RAIN_EXTREME = 504
        const val RAIN_FREEZING = 511
        const val RAIN_LIGTH_SHOWER = 520
        const val RAIN_SHOWER = 521
        const val RAIN_HEAVY_SHOWER = 522


        const val SNOW_LIGTH = 600
        const val SNOW = 601
        const val SNOW_HEAVY = 602
        const val SNOW_SLEET = 611
        const val SNOW_SHOWER = 621


        const val MIST = 701
        const val SMOKE = 711
        const val HAZE = 721
        const val FOG = 741
        const val SAND = 731


        const val TORNADO = 900
        const val TROPICAL_STORM = 901
        const val HURRICANE = 902
        const val COLD = 903
        const val HOT = 904
        const val WINDY = 905
        const val HAIL = 906


        /**
         * Cloud cover grows with the code, from 800 for a clear sky to 804 for overcast.
         */
        const val CLEAR = 800
        const val FEW_CLOUDS = 801
        const val SCATTERED_CLOUDS = 802
        const val BROKEN_CLOUDS = 803
        const val OVERCAST_CLOUDS = 804
    }
}
