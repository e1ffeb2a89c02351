package se.belleto.calritix.common.util

/** HTTP status codes as the older screens read them. */
object HttpUtil {

    /** Whether [statusCode] is a success (2xx). */
    @JvmStatic
    fun isSuccessful(statusCode: Int): Boolean = statusCode in 200..299
}
