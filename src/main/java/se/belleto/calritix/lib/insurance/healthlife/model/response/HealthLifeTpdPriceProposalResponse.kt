package se.belleto.calritix.lib.insurance.healthlife.model.response

import java.math.BigDecimal
import se.belleto.calritix.common.service.HttpResponse

/** The bank's price for the TPD insurance it offers the customer (link InsuranceHealthLifeTpdPriceProposal). */
class HealthLifeTpdPriceProposalResponse(
    val insuredAmount: BigDecimal? = null,
    val monthlyPremium: BigDecimal? = null,
    val yearlyPremium: BigDecimal? = null
) : HttpResponse()
