/*
 * Turns account responses into state on the given view model. Both error callbacks pass the
 * response to setErrorState with the view model's selectedAccountState, and always return true. A
 * successful finance-management response is split by account type into four view model lists, each
 * through the same filter. After all four lists are assigned, an empty result shows a
 * limited-functionality error, yet the selected account state is still set to Success.
 */
package se.belleto.calritix.feature.transactions.category.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.engagementmanager.service.model.tde.SpendingAccount
import se.belleto.calritix.engagementmanager.service.response.tde.TdeGetFinanceMgmtAccountsResponse
import se.belleto.calritix.engagementmanager.service.response.tde.getAccounts
import se.belleto.calritix.feature.transactions.extensions.setErrorState
import se.belleto.calritix.general.service.meniga.response.MenigaAccountsResponse
import se.belleto.calritix.ui.utils.OakText

internal class EMConnectedAccountsResponseHandler(
    private val viewModel: EMConnectedAccountsViewModel
) {

    fun onEMFinanceManagementAccountError(response: TdeGetFinanceMgmtAccountsResponse): Boolean {
        response.setErrorState(viewModel.selectedAccountState)
        return true
    }

    fun onMenigaResponse(response: MenigaAccountsResponse): Boolean {
        response.setErrorState(viewModel.selectedAccountState)
        return true
    }

    fun onEMFinanceManagementAccountResponse(response: TdeGetFinanceMgmtAccountsResponse) {
        with(viewModel) {
            // Each of the four types goes through getAccounts and then
            // filterValidTransactionAccounts, so savings, credit card and aggregated accounts pass
            // the same filter as transaction accounts.
            val transactionAccounts = response.spendingAccounts.getAccounts(SpendingAccount.Type.TRANSACTION_ACCOUNT)
                .filterValidTransactionAccounts()
            transactionAccountsLiveData = transactionAccounts

            val savingAccounts = response.spendingAccounts.getAccounts(SpendingAccount.Type.SAVING_ACCOUNT)
                .filterValidTransactionAccounts()
            savingsAccountsLiveData = savingAccounts

            val creditCardAccounts = response.spendingAccounts.getAccounts(SpendingAccount.Type.CREDITCARD_ACCOUNT)
                .filterValidTransactionAccounts()
            creditCardsLiveData = creditCardAccounts

            val aggregatedAccounts = response.spendingAccounts.getAccounts(SpendingAccount.Type.AGGREGATED_ACCOUNT)
                .filterValidTransactionAccounts()
            aggregatedAccountsLiveData = aggregatedAccounts

            // allAccounts() is checked only after all four lists have been assigned above; moving
            // this check earlier would test partly filled data.
            if (allAccounts().none()) {
                showError(
                    OakText(R.string.error_message_limited_functionality),
                    OakText(R.string.error_message_limited_functionality_message)
                )
            }
            // Success is set even when the error above was shown, so a response with no usable
            // accounts still ends the loading state.
            selectedAccountState.value = ManagedViewState.Success
        }
    }
}
