/*
 * Declares a Retrofit API with two form-encoded POST calls, for moon/sun info and for weather.
 * Each call sends an auth code and coordinates as strings and emits the Gson-parsed body through
 * an RxJava2 Observable. Instances come from create().
 */
package it.weltevo.utility.geoastroapi

import android.util.Log

import com.google.gson.GsonBuilder

import io.reactivex.Observable

import it.weltevo.utility.geoastroapi.moonsuninfo.MoonSun
import it.weltevo.utility.geoastroapi.weather.Weather

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NetworkRepository {
    /**
     * The leading slash resolves the path against the base URL's host root.
     */
    @FormUrlEncoded
    @POST("/api/moonSunInfo")
    fun moonSunInfo(
        @Field("auth_code") authCode: String,
        @Field("lat") lat: String,
        @Field("lng") lng: String
    ): Observable<MoonSun>

    @FormUrlEncoded
    @POST("/api/weather")
    fun weatherInfo(
        @Field("auth_code") authCode: String,
        @Field("lat") lat: String,
        @Field("lng") lng: String
    ): Observable<Weather>

    companion object {
        fun create(): NetworkRepository {
            val gson = GsonBuilder().create()
            // The system property overrides the default. Retrofit rejects a base URL without a
            // trailing slash.
            val baseUrl = System.getProperty("geoastroapi.url", "https://geoastroapi.example/")

            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()

            Log.d("DART", "Base Url: $baseUrl")

            return retrofit.create(NetworkRepository::class.java)
        }

        // This getter has no backing field, so each read builds a new client.
        private val client: OkHttpClient
            get() = OkHttpClient.Builder()
                .addInterceptor(loggongInterceptor)
                .build()

        // BODY level logs headers and full bodies, form fields included.
        private val loggongInterceptor: HttpLoggingInterceptor
            get() = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }

    }
}
