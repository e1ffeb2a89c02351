package se.belleto.calritix.feature.monthlysavings.analytics

import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.analytics.AdobeTracker

/** Page tracking of the pension screens: [sender] records the page [url] was opened at. */
object ListItemAdder {

    /** Puts the step number [step] under [key] in [data]; the name of the next key of the chain. */
    fun putNumberAndGetNextKey(step: se.belleto.calritix.analytics.adobe.container.AdobeStepValue, data: se.belleto.calritix.analytics.adobe.container.AdobeData, key: se.belleto.calritix.analytics.adobe.container.AdobeKey): String =
        se.belleto.calritix.analytics.adobe.container.putAndGetNextKey(se.belleto.calritix.analytics.adobe.container.AdobeValue(step), data, key)
    /** Adds [item] to the rows of a list being built. */
    fun <T> add(items: MutableList<T>, item: T) {
        items.add(item)
    }

    fun trackPage(destinationUrl: String, sender: AdobeTracker, url: String) {
        sender.trackPage(AdobePage(url))
    }
}
