package se.belleto.calritix.feature.paymenttransfer.analytics.v2

import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.model.AdobePage

/** The page views of the payment screens, tracked through the app's Adobe (V2) tracker. */
object PaymentTransferAdobeTrackerV2 {
    val adobeTracker: AdobeTracker get() = AdobeTracker

    fun trackPage(pageName: String) = AdobeTracker.trackPage(AdobePage(pageName))

    fun trackPageView(pageName: String) = trackPage(pageName)

    fun trackState(pageName: String) = trackPage(pageName)

    fun sendPageView(pageName: String) = trackPage(pageName)
}
