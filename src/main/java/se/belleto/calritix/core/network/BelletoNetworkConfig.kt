package se.belleto.calritix.core.network

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import se.belleto.calritix.core.network.interceptor.AutoMockReaderInterceptor
import se.belleto.calritix.core.runtime.session.sessionStore

/**
 * Where the bank server is and how the app talks to it. The base URL is the system property
 * "calritix.bankServerUrl" (default http://127.0.0.1:8765/).
 */
object BelletoNetworkConfig {
    const val BANK_SERVER_URL_PROPERTY = "calritix.bankServerUrl"

    val gson: Gson = Gson()

    fun baseUrl(): String = System.getProperty(BANK_SERVER_URL_PROPERTY, "http://127.0.0.1:8765/")
        .let { if (it.endsWith("/")) it else "$it/" }

    /** [url] made absolute against [baseUrl]; an absolute URL is kept. */
    fun resolve(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url else baseUrl() + url.removePrefix("/")

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                // The signed-in session's token goes with every request to the bank server.
                val token = sessionStore.currentSession().token
                val request = chain.request()
                val base = baseUrl().toHttpUrl()
                val sameServer = request.url.scheme == base.scheme && request.url.host == base.host && request.url.port == base.port
                chain.proceed(if (token == null || !sameServer) request else request.newBuilder().header("Authorization", "Bearer $token").build())
            }
            .addInterceptor(AutoMockReaderInterceptor)
            .build()
    }

    fun okHttpClient(): OkHttpClient = client

    fun clientFactory(): BelletoNetworkConfig = this

    /** The server the app talks to, as the debug info shows it. */
    fun currentSettings(): Settings = Settings(Endpoint(java.net.URI(baseUrl()).host))

    data class Settings(val currentTdeExtension: Endpoint)

    data class Endpoint(val host: String)

    /** A Retrofit service of [service] against the bank server; `suspend fun`s may return [RepoResult]. */
    fun <T> createService(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(client)
        .addCallAdapterFactory(RepoResultCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(service)
}

/** The core service creation the repositories reach through their helpers. */
fun <T> createService(service: Class<T>): T = BelletoNetworkConfig.createService(service)
