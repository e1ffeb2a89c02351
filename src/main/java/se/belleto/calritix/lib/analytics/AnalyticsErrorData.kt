package se.belleto.calritix.lib.analytics

/** An error to track with the step it happened on: its kind and its text. */
data class AnalyticsErrorData(val errorType: ErrorType, val errorText: String? = null)
