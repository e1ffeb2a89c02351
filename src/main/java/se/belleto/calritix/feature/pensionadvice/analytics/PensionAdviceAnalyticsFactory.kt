package se.belleto.calritix.feature.pensionadvice.analytics

/** Names the pages of the pension advice for tracking: the area, then the screen. */
object PensionAdviceAnalyticsFactory {
    private const val AREA = "pension/advice"

    fun pageName(screenName: String): String = "$AREA/" + screenName.substringAfterLast('.')
}
