/*
 * Observer callback that starts loading news once non-null entitlements arrive, and ignores null
 * values.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements

class NewsFragmentCallback(
    val fragment: SecurityNewsFragment,
) : (MarketDataEntitlements?) -> Unit {
    override fun invoke(it: MarketDataEntitlements?) {
        if (it != null) fragment.newsViewModel.loadNews()
    }
}
