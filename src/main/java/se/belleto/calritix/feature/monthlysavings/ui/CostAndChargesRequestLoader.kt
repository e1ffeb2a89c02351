/*
 * Builds a buy request for costs and charges from the view model's selected and target accounts
 * and the cart's fund orders. It then either posts a placeholder state back to the view model or
 * hands the request to the repository. State is read once per load call, so a later cart change
 * needs another load to be reflected.
 */
package se.belleto.calritix.feature.monthlysavings.ui

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.monthlysavings.data.network.extensions.toDomainOrders
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.AmountType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.CostAndChargesRequest
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.savingsinvestments.ui.model.CostAndChargesOrderUiData

internal class CostAndChargesRequestLoader(
    private val viewModel: MonthlySavingsViewModel2
) {
    /**
     * Returns the repository result when there are orders and their total is non-zero. In the two
     * rejected cases it first posts a placeholder with an em dash fee, no ongoing charges and an
     * explanatory message, then returns an error with no payload.
     */
    suspend fun load(): RepoResult<CostAndChargesOrderUiData> {
        val selectedAccount = viewModel.uiState.value.selectedAccount
        val targetAccount = viewModel.uiState.value.targetAccount

        val costAndChargesRequest = CostAndChargesRequest(
            accountId = selectedAccount?.id,
            targetAccountId = targetAccount?.id,
            fundOrders = viewModel.cartState.value.orders.toDomainOrders(),
            nGeneration = null,
            amountType = AmountType.ABSOLUTE,
            orderType = OrderType.BUY
        )

        // This check runs before the sum, so an empty cart shows the no-fund message rather than
        // the amount message, even though its sum would also be 0.0.
        if (costAndChargesRequest.fundOrders.isEmpty()) {
            viewModel.postCostAndCharges(
                CostAndChargesOrderUiData(
                    managementFee = "—",
                    ongoingCharges = emptyList(),
                    fundTransactionCost = ResourcesUtil.getString(R.string.sni_fund_info_costs_and_charges_no_fund_selected_error)
                )
            )

            return RepoResult.Error()
        }

        val totalAmount = costAndChargesRequest.fundOrders.sumOf { it.amount }
        // Exact comparison: two orders of 0.0 give 0.0 and are rejected, while any non-zero total,
        // however small, goes on to the repository.
        if (totalAmount == 0.0) {
            viewModel.postCostAndCharges(
                CostAndChargesOrderUiData(
                    managementFee = "—",
                    ongoingCharges = emptyList(),
                    fundTransactionCost = ResourcesUtil.getString(R.string.sni_fund_info_costs_and_charges_amount_error)
                )
            )

            return RepoResult.Error()
        }

        // Unlike the error paths, this branch posts nothing to the view model itself; the result
        // goes back to the caller only.
        return viewModel.repository.fetchCostAndCharges(costAndChargesRequest)
    }
}
