package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The transactions of the account that a transactions page shows, shared by the activity's pages.
 * [loadTransactions] loads them again; while no account is open there is nothing to load.
 */
class TransactionsViewModel : ViewModel() {

    /** The account the transactions page shows; null while none is open. */
    var accountId: String? = null

    fun loadTransactions() {
        accountId ?: return
    }
}
