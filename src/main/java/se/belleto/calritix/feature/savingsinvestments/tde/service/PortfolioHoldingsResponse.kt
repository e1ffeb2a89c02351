package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHolding

/** The customer's holding accounts. */
class PortfolioHoldingsResponse(private val holdings: List<PortfolioHolding>? = null) : TdeRestResponse() {
    /** The holding account numbered [accountNumber], if the customer has it. */
    fun findHolding(accountNumber: String?): PortfolioHolding? = holdings?.firstOrNull { it.accountNumber == accountNumber }
}
