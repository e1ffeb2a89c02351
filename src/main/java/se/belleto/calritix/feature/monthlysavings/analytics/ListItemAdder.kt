package se.belleto.calritix.feature.monthlysavings.analytics

import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.analytics.AdobeTracker

/** Page tracking of the pension screens: [sender] records the page [url] was opened at. */
object ListItemAdder {
    /** Adds [item] to the rows of a list being built. */
    fun <T> add(items: MutableList<T>, item: T) {
        items.add(item)
    }

    fun trackPage(destinationUrl: String, sender: AdobeTracker, url: String) {
        sender.trackPage(AdobePage(url))
    }
}
