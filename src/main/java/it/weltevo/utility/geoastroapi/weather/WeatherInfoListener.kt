/*
 * Callbacks that report a weather update, which may be null, or a failure that carries no details.
 */
package it.weltevo.utility.geoastroapi.weather

interface WeatherInfoListener {
    fun onUpdateWeatherInfo(weather: Weather?)
    fun onUpdateWeatherInfoError()
}
