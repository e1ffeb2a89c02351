package se.belleto.calritix.common.service

/** The raw answer of one request: its HTTP [statusCode] and [body]. */
class HttpServiceResponse(val statusCode: Int, val body: String) {
    val isSuccessful: Boolean get() = statusCode in 200..299
}
