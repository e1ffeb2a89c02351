package se.belleto.calritix.lending.collateral.presentation

import se.belleto.calritix.loan.mortgage.model.Collateral

/**
 * A home the loans are secured on, as its details show it: the [collateral] with its loans, whether a larger
 * mortgage may be asked for ([showMoreLoans]), the loans' account [accountId], whether the estate agents' leads are
 * offered ([areAgentsAvailable]) and otherwise an agent to contact ([agentContact], a web address).
 */
data class CollateralDetailsState(
    val collateral: Collateral,
    val showMoreLoans: Boolean = false,
    val accountId: String? = null,
    val areAgentsAvailable: Boolean = false,
    val agentContact: String? = null,
)
