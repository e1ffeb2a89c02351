package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.transactions.search.SearchFilter
import se.belleto.calritix.feature.transactions.search.SearchFilterFragment
import se.belleto.calritix.savingsinvestments.model.EtiOrderType
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

/** Typed reads of the parcelables that screens hand each other in their arguments. */
object IntentExtrasReader {

    /** The transaction search's filter that a filter screen is opened with. */
    fun getSearchFilter(bundle: Bundle): SearchFilter? =
        BundleCompat.getParcelable(bundle, SearchFilterFragment.ARGUMENT_SEARCH_FILTER, SearchFilter::class.java)

    /** How the bank's orders know the security the trading is opened on. */
    fun securityIdentifierForOrders(intent: Intent): SecurityIdentifierForOrders? =
        IntentCompat.getParcelableExtra(intent, "extraTradingSecurityIdentifierForOrders", SecurityIdentifierForOrders::class.java)

    /** The existing order the trading changes. */
    fun orderDetailsLink(intent: Intent): Link? = IntentCompat.getParcelableExtra(intent, "extraTradeOrderDetailsLink", Link::class.java)

    /** The order the trading is opened for. */
    fun tradeOrderType(intent: Intent): EtiOrderType? =
        IntentCompat.getParcelableExtra(intent, "extraTradeOrderType", EtiOrderType::class.java)
}
