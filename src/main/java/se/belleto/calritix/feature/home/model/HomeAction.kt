package se.belleto.calritix.feature.home.model

import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.feature.home.sections.common.engagementoverview.model.TransactionAccountItem

/** What the customer does on the home screen, handed to [se.belleto.calritix.feature.home.HomeViewModel.dispatch]. */
sealed interface HomeAction {
    /** The screen went out of sight. */
    object OnStop : HomeAction

    object OnRetry : HomeAction

    sealed interface AnalyticsAction : HomeAction {
        object ScreenLoaded : AnalyticsAction
    }

    sealed interface AccountAction : HomeAction {
        data class OnAccountClicked(val item: TransactionAccountItem) : AccountAction
        object OnAccountsHeaderClicked : AccountAction
    }

    sealed interface TransactionAction : HomeAction {
        data class OnTransactionClicked(val transaction: Transaction) : TransactionAction
        object OnTransactionsHeaderClicked : TransactionAction
    }

    sealed interface DataConsentAction : HomeAction {
        object OnConsentSettingsClicked : DataConsentAction
        object OnCookieConsentClicked : DataConsentAction
        object OnDismissed : DataConsentAction
    }

    /** An operational message was closed. */
    data class OnOperationalMessageDismissed(val index: Int) : HomeAction
}
