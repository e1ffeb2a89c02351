package se.belleto.calritix.feature.savingsinvestments.tde.service

import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.core.datamodels.Link

/** Deposits [amount] from account [fromAccountId] to the endowment insurance [holdingId] (the session's link InsuranceDeposit). */
class InsuranceDepositRequest(val fromAccountId: String?, val holdingId: String?, val amount: String?) :
    TdeRestRequest(TdeLinkProvider.getLink("InsuranceDeposit") ?: Link("")) {
    override val body: Any
        get() = mapOf("fromAccountId" to fromAccountId, "holdingId" to holdingId, "amount" to amount)
}
