package se.belleto.calritix.feature.insurance.analytics

import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType

/** The buttons of the insurance screens whose clicks are tracked. */
sealed class AnalyticsButton(val buttonLink: String?, val clickType: ClickType) {

    /** Tracks a click on the button, named [buttonName]. */
    fun track(buttonName: String?) = Analytics.trackClick(AnalyticsClickData(buttonName, clickType, contentTitle = buttonLink))

    class CallCustomerServiceButton(buttonLink: String?, clickType: ClickType) : AnalyticsButton(buttonLink, clickType)
}

/** The links of the insurance screens whose clicks are tracked. */
sealed class AnalyticsLinkButton(val buttonName: CharSequence?) {

    /** Tracks a click on the link on the page [pageName]. */
    fun track(pageName: String) = Analytics.trackClick(AnalyticsClickData(buttonName?.toString(), ClickType.LINK, groupName = pageName))

    class OpenDocumentButton(buttonName: CharSequence?) : AnalyticsLinkButton(buttonName)
}
