package se.belleto.calritix.feature.home.model

import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.feature.home.sections.accounts.section.state.AccountState
import se.belleto.calritix.feature.home.sections.operationalmessage.state.OperationalMessagesState

/** What the home screen shows. */
data class HomeState(
    val isLoading: Boolean = true,
    val showOperationalMessageError: Boolean = false,
    val operationalMessagesState: OperationalMessagesState = OperationalMessagesState(),
    val dataConsentRequest: Boolean = false,
    val accountsSection: AccountState = AccountState(),
    val transactions: List<Transaction> = emptyList(),
    val isTransactionsError: Boolean = false,
)
