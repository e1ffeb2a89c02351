/*
 * Runs a no-argument action on the fund-trading start screen, chosen by the mode given at
 * construction. Modes 0 and 1 navigate to the review and fund search destinations, mode 3 asks the
 * view model to refresh, and any other value beyond 3 navigates back. Mode 2 opens the investment
 * account deposit screen through the fragment's activity launcher. Its intent extras are filled
 * from the selected account and the cached portfolio holding details.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import androidx.navigation.ActionOnlyNavDirections

import kotlin.Unit

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.savingsinvestments.common.extensions.navigateBack
import se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingDetailsResponse
import se.belleto.calritix.general.model.Operation
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

class StartFragmentCallback(
    val fragment: FundTradingStartFragment,
    val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.navigate(
                    ActionOnlyNavDirections(R.id.toReviewFragment)
                )
            }
            1 -> {
                fragment.navigate(
                    ActionOnlyNavDirections(R.id.toFundSearchFragment)
                )
            }
            2 -> {
                // Mode 2 does nothing unless an account is selected; a missing dataCache or user
                // cache counts as no account.
                val account =
                    fragment.dataCache?.userDataCache?.selectedAccount?.value as BaseInfoAccount?
                if (account != null) {
                    // Details are optional; when they are absent, every portfolio extra below is
                    // put as null.
                    val portfolioDetails = fragment.dataCache?.requestCache?.let {
                        (it.portfolioHoldingDetails?.currentData())
                            ?.details
                    }

                    // The activity is created by class name through Navigator and started via the
                    // fragment's launcher, so its result returns to that launcher's callback.
                    fragment.activityLauncher.launch(
                        Navigator.createIntent(
                            fragment.requireContext(),
                            "se.belleto.calritix.feature.investmentAccount.InvestmentAccountDepositActivity",
                        ).apply {
                            // Account
                            putExtra("extraAccountId", account.getId())
                            putExtra("extraAccountName", account.getName())
                            putExtra("extraAccountNumber", account.getFullyFormattedNumber())
                            // Account fields come straight from the selected account; the next
                            // extra takes only the first settlement's amount.
                            putExtra("extraBalanceAmount", account.balance)

                            // Portfolio details
                            putExtra("extraToTradeForAmount", portfolioDetails?.settlements?.firstOrNull()?.amount?.amount)
                            // Each deposit base-info URI comes from the link for its operation
                            // type and is null when the details have no such link.
                            putExtra("extraEtDepositBaseInfoUri", portfolioDetails?.findLink(Operation.Type.DEPOSIT_ET)?.uri)
                            putExtra("extraIskDepositBaseInfoUri", portfolioDetails?.findLink(Operation.Type.DEPOSIT_ISK)?.uri)
                            putExtra("extraCeDepositBaseInfoUri", portfolioDetails?.findLink(Operation.Type.DEPOSIT_INSURANCE_DEPA)?.uri)
                            putExtra("extraPortfolioTypeName", portfolioDetails?.portfolioType?.name)
                        }
                    )
                }
            }
            3 -> {
                fragment.viewModel?.refresh()
            }
            else -> {
                // This is the fallback for every mode value other than 0 to 3.
                fragment.navigateBack()
            }
        }
    }
}
