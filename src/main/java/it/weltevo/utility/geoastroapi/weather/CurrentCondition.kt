/*
 * Holds one current weather reading that Gson fills from JSON, mapping snake_case keys onto
 * camelCase properties.
 */
package it.weltevo.utility.geoastroapi.weather

import com.google.gson.annotations.SerializedName

/**
 * Because tempMax and tempMin are typed Any, Gson stores whatever JSON value arrives there, with
 * numbers as Double.
 */
data class CurrentCondition(
    val description: String,
    val humidity: Int,
    val id: Int,
    val name: String,
    val pressure: Int,
    val temp: Double,
    @SerializedName("temp_max")
    val tempMax: Any,
    @SerializedName("temp_min")
    val tempMin: Any,
    @SerializedName("wind_deg")
    val windDeg: Int,
    @SerializedName("wind_speed")
    val windSpeed: Double
)
