package se.belleto.calritix.feature.accountmanager.account.history.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.Account

/**
 * What the summary's pages share with it: whether its transactions may be searched, and whether the
 * transaction list must load again.
 */
data class SharedState(val searchVisible: Boolean = false, val shouldRefreshTransactionList: Boolean = false)

/** The account whose transactions a search looks through, and whether the customer owns it. */
data class SharedAccountData(val account: Account? = null, val isOwnAccount: Boolean = true)

/** Shared between an account's summary and its pages: the searchable account and its transactions' link. */
class SharedViewModel : ViewModel() {

    val mutableState = MutableStateFlow(SharedState())
    val state: StateFlow<SharedState> = mutableState

    var accountData = SharedAccountData()

    /** The link of the account's transactions, once the bank has given it. */
    val linkFlow = MutableStateFlow<Link?>(null)
}
