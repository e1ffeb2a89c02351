package se.belleto.calritix.feature.accountmanager.analytics

import androidx.fragment.app.Fragment
import se.belleto.calritix.lib.analytics.Analytics

/**
 * The pages of the open-account and extension flows that are no screen of their graphs (their
 * questions about the customer and their confirmations), by number.
 */
private val flowPageNames = mapOf(
    0 to "accounts/open-account/open-savings-account/open-sparkonto-plus/kyc",
    1 to "accounts/open-account/open-savings-account/open-sparkonto-plus/confirmation",
    2 to "accounts/prolong-fastr\u00e4ntekonto/confirmation",
    3 to "accounts/open-account/open-savings-account/open-fastr\u00e4ntekonto/kyc",
    4 to "accounts/open-account/open-savings-account/open-fastr\u00e4ntekonto/confirmation",
)

/** Tracks the page [page] of [flowPageNames] as shown; null tracks nothing. */
fun Fragment.trackEvent(page: Int?) {
    flowPageNames[page]?.let { Analytics.trackPageView(it) }
}
