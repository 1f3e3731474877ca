/*
 * Pairs the current_condition JSON object with the list of forecast entries.
 */
package it.weltevo.utility.geoastroapi.weather

import com.google.gson.annotations.SerializedName

data class WeatherData(
    @SerializedName("current_condition")
    val currentCondition: CurrentCondition,
    val forecast: List<Forecast>
)
