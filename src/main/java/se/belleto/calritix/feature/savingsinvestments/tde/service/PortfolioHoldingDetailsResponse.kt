package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.Operation
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/**
 * A holding account as the fund trading flow reads it for a deposit: the amount its settlements hold for
 * trading, its kind and the links of the deposits it takes, by operation.
 */
class PortfolioHoldingDetailsResponse(val details: Details? = null) {

    class Details(
        val settlements: List<SettlementAmount>? = null,
        val portfolioType: PortfolioHoldingType? = null,
        val links: Map<Operation.Type, Link>? = null,
    ) {
        fun findLink(type: Operation.Type): Link? = links?.get(type)
    }

    class SettlementAmount(val amount: Amount? = null)

    class Amount(val amount: String? = null)
}
