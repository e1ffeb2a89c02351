package se.belleto.calritix.core.network.model

/** An error report the app sends to the server's client-error log. */
data class TdeErrorLogPayload(
    val application: String,
    val logLevel: Int,
    val version: String,
    val stacktrace: String,
    val tag: String?,
)
