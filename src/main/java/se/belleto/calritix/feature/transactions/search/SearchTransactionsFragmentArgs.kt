package se.belleto.calritix.feature.transactions.search

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the transactions' search: none, the search starts from all the customer's transactions. */
class SearchTransactionsFragmentArgs : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(@Suppress("UNUSED_PARAMETER") bundle: Bundle): SearchTransactionsFragmentArgs = SearchTransactionsFragmentArgs()
    }
}
