/*
 * Sends re-onboarding errors to Adobe as page tracks. Every public tracking function goes through
 * track, which tracks the named screen with the error type and message as page data.
 * ReOnboardAnalyticsFlowTracking holds the flow name and the product string.
 */
package se.belleto.calritix.settings.bankid.reonboard.analytics

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.lib.analytics.ErrorType

/** The flow the re-onboarding's pages are tracked in. */
object ReOnboardAnalyticsFlowTracking {
    fun flowName() = "self-service:login:order-mbid-id-control"

    const val compoundProduct = "mobile-bankid;id-control"

    const val analyticsCompoundProduct = compoundProduct
}

/** The errors of the re-onboarding, tracked on the page ([screenName]) they came on. */
object ReOnboardAnalyticsErrorTracking {

    fun trackError(screenName: String, type: ErrorType, message: String) = track(screenName, type, message)

    /**
     * The overloads without a type, this one and trackErrorMessage, track the error as SERVER.
     */
    fun trackError(screenName: String, message: String) = track(screenName, ErrorType.SERVER, message)

    fun trackErrorWithType(screenName: String, type: ErrorType, message: String) = track(screenName, type, message)

    /** An error the bank answered with. */
    fun trackErrorMessage(screenName: String, message: String) = track(screenName, ErrorType.SERVER, message)

    private fun track(screenName: String, type: ErrorType, message: String) {
        AdobeTracker.trackPage(
            AdobePage(
                screenName,
                AdobeData().apply {
                    // The enum name is lowercased, so ErrorType.SERVER is sent as server.
                    put(AdobeKey("app.error.type"), AdobeValue(type.name.lowercase()))
                    put(AdobeKey("app.error.message"), AdobeValue(message))
                }
            )
        )
    }
}
