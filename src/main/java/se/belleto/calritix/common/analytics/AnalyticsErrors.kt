package se.belleto.calritix.common.analytics

/**
 * Error texts as the tracking accepts them.
 */
object AnalyticsErrors {

    /** The text in lower case with the separators of the error format (":" and ";") and white space as "_". */
    @JvmStatic
    fun sanitize(text: String?): String =
        text.orEmpty().trim().lowercase().replace(Regex("[:;\\s]+"), "_")
}
