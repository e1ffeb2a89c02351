/*
 * Short-circuits the OkHttp chain with a recorded answer when a matching mock exists, returning an
 * HTTP/1.1 JSON response with the mock's status code. Otherwise the request goes on to the network
 * unchanged.
 */
package se.belleto.calritix.core.network.interceptor

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import se.belleto.calritix.core.network.mock.AutoMockFileReader

/** While [enabled], a request that has a mock in [AutoMockFileReader] is answered from it. */
object AutoMockReaderInterceptor : Interceptor {
    var enabled: Boolean = false

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Needs both this flag and AutoMockFileReader.mocksEnabled; the first loaded mock matching
        // URL and method wins.
        val mock = if (enabled && AutoMockFileReader.mocksEnabled) {
            AutoMockFileReader.find(request.url.toString(), request.method)
        } else null
        return mock?.let {
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(it.code)
                .message("Mock")
                .body(it.body.toResponseBody("application/json".toMediaType()))
                .build()
        } ?: chain.proceed(request)
    }
}
