package se.belleto.calritix.core.navigation.paymentTransfer

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.paymentTransfer.transaction.history.HistoricalTransactionActivityArgs

/** The accounts: the account overview and an account's transaction history. */
object AccountManagerNavigation {

    const val ACCOUNT_OVERVIEW_ACTIVITY = "se.belleto.calritix.feature.accountmanager.AccountOverviewActivity"
    const val ACCOUNT_MANAGER_ACTIVITY = "se.belleto.calritix.feature.accountmanager.AccountManagerActivity"
    const val HISTORICAL_TRANSACTION_ACTIVITY = "se.belleto.calritix.feature.accountmanager.HistoricalTransactionActivity"

    /** The account type (AccountType) of the account a history is opened for. */
    const val EXTRA_ACCOUNT_TYPE = "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAccountType"

    /** The id of the account the account overview opens at once. */
    const val EXTRA_ACCOUNT_ID = "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraAccountId"

    /** The [AccountManagerDestination] an account screen opens on. */
    const val EXTRA_START_DESTINATION = "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraStartDestination"

    /** The extra of the transaction history's [HistoricalTransactionActivityArgs]. */
    const val EXTRA_HISTORICAL_TRANSACTION_ARGS = "HistoricalTransactionActivityArgs"

    fun createAccountManagerIntent(context: Context): Intent =
        Navigator.createIntent(context, ACCOUNT_OVERVIEW_ACTIVITY)

    fun getIntent(context: Context): Intent = createAccountManagerIntent(context)

    /** The transaction history of the account that [args] names. */
    fun createHistoricalTransactionIntent(context: Context, args: HistoricalTransactionActivityArgs): Intent =
        Navigator.createIntent(context, HISTORICAL_TRANSACTION_ACTIVITY)
            .putExtra(EXTRA_HISTORICAL_TRANSACTION_ARGS, args)

    /** Extending a fixed-rate account (AccountManagerActivity's start destination ExtendFixedRateAccount). */
    fun createExtendFixedRateAccountIntent(context: Context): Intent =
        Navigator.createIntent(context, ACCOUNT_MANAGER_ACTIVITY)
            .putExtra(EXTRA_START_DESTINATION, AccountManagerDestination.ExtendFixedRateAccount)

    /** Opening a savings account: the savings accounts the bank offers, or the product [productId] of them. */
    fun createOpenSavingsAccountsIntent(context: Context, productId: String? = null): Intent =
        Navigator.createIntent(context, ACCOUNT_MANAGER_ACTIVITY)
            .putExtra(EXTRA_START_DESTINATION, AccountManagerDestination.OpenSavingsAccounts(productId))
}
