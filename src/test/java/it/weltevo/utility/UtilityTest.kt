/*
 * Robolectric tests of the utility classes: temperature conversion both ways, system feature
 * lookup, HTTP requests built by HttpsUntrustedRequest against a local echo server, and
 * LastKnowPosition choosing and saving a device position. The request test records the
 * process-wide HTTPS defaults first and compares them after the calls. The position test saves a
 * fix in preferences and then reads it back when no provider is enabled.
 */
package it.weltevo.utility

import android.content.Context
import android.content.pm.FeatureInfo
import android.location.Location
import android.location.LocationManager
import com.selnevio.christmasvillagelwp.context
import com.sun.net.httpserver.HttpServer
import it.weltevo.utility.location.LastKnowPosition
import it.weltevo.utility.net.HttpsUntrustedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class UtilityTest {

    @Test
    fun conversionBothWays() {
        // Worked points: 100 C is 212 F, -40 is the same on both scales, 32 F is 0 C and 98.6 F is
        // 37 C, each within 0.001.
        assertEquals(212f, ConversionUtility.celsiusToFahrenheit(100f), 0.001f)
        assertEquals(-40f, ConversionUtility.celsiusToFahrenheit(-40f), 0.001f)
        assertEquals(0f, ConversionUtility.fahrenheitToCelsius(32f), 0.001f)
        assertEquals(37f, ConversionUtility.fahrenheitToCelsius(98.6f), 0.001f)
    }

    @Test
    fun featurePresentOrNot() {
        // Only the registered feature name is reported as available.
        shadowOf(context.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = "android.software.live_wallpaper" })
        assertTrue(FeatureUtility.isFeatureAvailable(context, "android.software.live_wallpaper"))
        assertFalse(FeatureUtility.isFeatureAvailable(context, "android.hardware.none"))
    }

    @Test
    fun requestGetAndPostSendEncodedParamsAndReturnTheBody() {
        // answers two lines: the method, then the query or the posted body
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // rawQuery is null for a request with no query string, so a POST's parameters are read
        // from the body instead.
        server.createContext("/echo") { exchange ->
            val received = exchange.requestURI.rawQuery ?: String(exchange.requestBody.readAllBytes())
            val body = (exchange.requestMethod + "\n" + received).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Port 0 at create lets the system pick a free port, which is read back here.
        val url = "http://127.0.0.1:${server.address.port}/echo"
        // A new request for each call. The space, and the & and = inside a value, show how
        // parameters are encoded.
        fun request(method: String) = HttpsUntrustedRequest(url, method).apply {
            addParams("name", "Santa Claus")
            addParams("q", "a&b=c")
        }
        val hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        val socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        try {
            // The echoed newline is missing from the result, so exec returns the body's lines
            // joined with no separator; lower-case "get" is accepted as GET.
            assertEquals("GETname=Santa+Claus&q=a%26b%3Dc", request("get").exec())
            assertEquals("POSTname=Santa+Claus&q=a%26b%3Dc", request("POST").exec())
            // PUT makes exec throw.
            assertThrows(Exception::class.java) { request("PUT").exec() }
            // the process keeps its certificate and hostname checks
            assertSame(hostnameVerifier, HttpsURLConnection.getDefaultHostnameVerifier())
            assertSame(socketFactory, HttpsURLConnection.getDefaultSSLSocketFactory())
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            server.stop(0)
        }
    }

    @Test
    fun lastKnownPositionPicksAmongProvidersAndSavesIt() {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        fun location(provider: String, latitude: Double, accuracy: Float) = Location(provider).apply {
            this.latitude = latitude
            longitude = 11.0
            this.accuracy = accuracy
        }
        // Network is enabled, so both the GPS fix and the network fix are candidates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 46.0, 5f))
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 45.0, 50f))
        val saved = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        // of two, it keeps the more precise one (the smaller accuracy radius)
        assertEquals(46.0, LastKnowPosition.get(context, saved).latitude, 0.0)
        // The chosen fix is saved as strings under the LAST_KNOW_LOCATION_ keys.
        assertEquals("46.0", saved.getString("LAST_KNOW_LOCATION_LAT", null))
        assertEquals(LocationManager.GPS_PROVIDER, saved.getString("LAST_KNOW_LOCATION_PROVIDER", null))

        // With every provider disabled, the position comes back from the saved preferences with
        // the same latitude, longitude and provider.
        for (provider in locationManager.allProviders) {
            shadowOf(locationManager).setProviderEnabled(provider, false)
        }
        val last = LastKnowPosition.get(context, saved)
        assertEquals(46.0, last.latitude, 0.0)
        assertEquals(11.0, last.longitude, 0.0)
        assertEquals(LocationManager.GPS_PROVIDER, last.provider)
        // An empty preferences file and no enabled provider give null.
        assertNull(LastKnowPosition.get(context, context.getSharedPreferences("empty", Context.MODE_PRIVATE)))
    }
}
