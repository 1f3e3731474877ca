/*
 * Holds one forecast entry as Gson parses it. Annotated properties read snake_case JSON keys such
 * as temp_max; the others use the property name as the key.
 */
package it.weltevo.utility.geoastroapi.weather

import com.google.gson.annotations.SerializedName

data class Forecast(
    val date: String,
    val description: String,
    val humidity: Int,
    val id: Int,
    val name: String,
    val pressure: Double,
    val temp: Double,
    @SerializedName("temp_max")
    val tempMax: Double,
    @SerializedName("temp_min")
    val tempMin: Double,
    val timestamp: Int,
    @SerializedName("wind_deg")
    val windDeg: Int,
    @SerializedName("wind_speed")
    val windSpeed: Double
)
