/*
 * Holds moon and sun data read from JSON with Gson. @SerializedName maps snake_case keys onto
 * camelCase properties, and all rise, set and twilight times stay unparsed strings.
 */
package it.weltevo.utility.geoastroapi.moonsuninfo

import com.google.gson.annotations.SerializedName

data class MoonSun(
    val moon: Moon,
    val sun: Sun
)

data class Moon(
    @SerializedName("illuminated_percentage")
    val illuminatedPercentage: Int,
    @SerializedName("illuminated_fraction")
    val illuminatedFraction: Double,
    val phase: String,
    @SerializedName("phase_name")
    val phaseName: String,
    val moonrise: String,
    val moonset: String
)

data class Sun(
    val sunrise: String,
    val sunset: String,
    @SerializedName("civil_twilight_begin")
    val civilTwilightBegin: String,
    @SerializedName("civil_twilight_end")
    val civilTwilightEnd: String
)
