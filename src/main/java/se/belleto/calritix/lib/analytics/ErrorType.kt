package se.belleto.calritix.lib.analytics

/** The kind of an error the tracking reports. */
enum class ErrorType { SERVER, LOCAL_VALIDATION }
