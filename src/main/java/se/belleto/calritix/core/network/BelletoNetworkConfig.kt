package se.belleto.calritix.core.network

import okhttp3.OkHttpClient

/**
 * Where the bank server is and how the app talks to it. The base URL is the system property
 * "calritix.bankServerUrl" (default http://127.0.0.1:8765/).
 */
object BelletoNetworkConfig {
    const val BANK_SERVER_URL_PROPERTY = "calritix.bankServerUrl"

    fun baseUrl(): String = System.getProperty(BANK_SERVER_URL_PROPERTY, "http://127.0.0.1:8765/")
        .let { if (it.endsWith("/")) it else "$it/" }

    /** [url] made absolute against [baseUrl]; an absolute URL is kept. */
    fun resolve(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url else baseUrl() + url.removePrefix("/")

    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun okHttpClient(): OkHttpClient = client

    fun clientFactory(): BelletoNetworkConfig = this
}
