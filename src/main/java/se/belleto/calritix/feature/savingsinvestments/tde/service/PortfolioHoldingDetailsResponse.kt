package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement

/** A holding account's details, as a deposit to it and the fund trading flow read them. */
class PortfolioHoldingDetailsResponse(val details: PortfolioHoldingDetails? = null) : TdeRestResponse() {

    /** The account's settlement account numbered [fullyFormattedNumber], if it has one. */
    fun findSettlement(fullyFormattedNumber: String?): Settlement? =
        details?.currencyAccounts?.firstOrNull { it.getFullyFormattedNumber() == fullyFormattedNumber }
}
