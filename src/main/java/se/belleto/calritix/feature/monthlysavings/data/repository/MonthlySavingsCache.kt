package se.belleto.calritix.feature.monthlysavings.data.repository

/**
 * Answers kept for the life of one monthly savings flow, by key; the activity clears them when it
 * finishes.
 */
object MonthlySavingsCache {
    private val entries = mutableMapOf<String, Any>()

    fun clear() = entries.clear()
}
