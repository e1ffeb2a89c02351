package analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.AnalyticsProductBuilder

/** The analytics V2 calls the advisory's tracking makes: a page to a tracker, a product string of a category. */
object AnalyticsFunctions {

    fun trackPage(page: String, tracker: AdobeTracker) = tracker.trackPage(AdobePage(page))

    fun productBuilder(category: String): AnalyticsProductBuilder =
        AnalyticsProductBuilder().also { it.category = AnalyticsAdobeString(category) }
}
