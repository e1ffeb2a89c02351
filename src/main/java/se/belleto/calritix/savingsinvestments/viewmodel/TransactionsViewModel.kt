package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The transactions of the account that a transactions page shows, shared by the activity's pages.
 * [loadTransactions] loads them again; the pension's transactions page that
 * opens an account is out of the build (README), so there is nothing to load.
 */
class TransactionsViewModel : ViewModel() {

    fun loadTransactions() = Unit
}
