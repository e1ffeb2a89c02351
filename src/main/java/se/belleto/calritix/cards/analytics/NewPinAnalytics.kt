/*
 * Each value names a page of the new PIN flow; track sends a page view for values without an
 * action, and for the two signing values an action on the verify page.
 */
package se.belleto.calritix.cards.analytics

import se.belleto.calritix.lib.analytics.Analytics

/** The new PIN flow's tracking: its screens and its signing. */
enum class NewPinAnalytics(private val pageName: String, private val action: String? = null) {
    START_FRAGMENT_ENTERED("cards/new-pin/start"),
    INFORMATION_FRAGMENT_ENTERED("cards/new-pin/information"),
    SELECT_PIN_FRAGMENT_ENTERED("cards/new-pin/select-pin"),
    SIGNING_STARTED("cards/new-pin/verify", "signing-started"),
    PIN_SELECTED("cards/new-pin/verify", "pin-selected");

    fun track() {
        if (action == null) Analytics.trackPageView(pageName) else Analytics.trackAction(action, pageName, null)
    }
}
