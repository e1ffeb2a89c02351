/*
 * Handles the two clicks on the customer concept savings bank screen, picked by an integer action
 * code fixed at construction. The card button path reads the tracking name and URL from the
 * fragment's navigation arguments. It reports the click to two analytics back ends through the
 * file-private trackClick extension, then opens the URL; any other code closes the hosting
 * activity.
 */
package se.belleto.calritix.feature.customerconcept

import android.view.View
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickGroup
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.clickEventKey
import se.belleto.calritix.analytics.adobe.container.clickGroupKey
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.AnalyticsData
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.external.WebBrowserUtil

/**
 * Action 0 selects the card button path; any other value, such as the 1 the fragment passes for
 * the toolbar close button, finishes the activity.
 */
internal class CustomerConceptSavingsBankClickListener(
    private val fragment: CustomerConceptSavingsBankFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // Card button: track the click and open the link in a browser
            0 -> {
                fragment.trackClick(fragment.navArgs.trackingName)
                WebBrowserUtil.openUrl(
                    fragment.navArgs.url,
                    fragment.activity,
                    "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser",
                )
            }
            // Toolbar close button
            else -> fragment.activity?.finish()
        }
    }
}

/**
 * Formats the string resource with the given arguments into one tracking text, then sends that
 * same text as a content-group link click both to Analytics and, as an AdobeEvent, to
 * AdobeTracker.
 */
private fun Fragment.trackClick(vararg stringArgs: String) {
    val trackingTextWithArgs = getString(R.string.customer_concept_savings_bank_click_tracking_text, *stringArgs)
    Analytics.trackClick(
        AnalyticsClickData(
            trackingText = trackingTextWithArgs,
            clickType = ClickType.LINK,
            clickGroup = ClickGroup.CONTENT,
        ),
        AnalyticsData(),
    )
    val event = AdobeEvent(trackingTextWithArgs, AdobeClickType.LINK.value)
    // The click group and the click event go into the event's key-value data on top of the text
    // and click type given to the constructor.
    event.data.put(AdobeKey(clickGroupKey()), AdobeValue(AdobeValue.stringValue(AdobeClickGroup.CONTENT.value)))
    event.data.put(AdobeKey(clickEventKey()), AdobeValue(AdobeValue.IntValue(1)))
    AdobeTracker.track(event)
}
