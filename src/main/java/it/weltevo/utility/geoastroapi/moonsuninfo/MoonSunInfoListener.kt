/*
 * Callbacks for a moon/sun request: success receives the parsed result, and failure receives
 * nothing.
 */
package it.weltevo.utility.geoastroapi.moonsuninfo

interface MoonSunInfoListener {
    fun onUpdateMoonSunInfo(moonSun: MoonSun)
    fun OnUpdateMoonSunInfoError()
}
