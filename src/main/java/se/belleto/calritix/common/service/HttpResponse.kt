package se.belleto.calritix.common.service

/**
 * The answer of one exchange with the bank's server, read from the body of its HTTP response. The
 * status code is set by the transport, not by the body.
 */
abstract class HttpResponse {

    @Transient
    var httpStatusCode: Int = 0

    open val isSuccess: Boolean
        get() = httpStatusCode in 200..299
}
