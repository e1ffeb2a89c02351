package se.belleto.calritix.lib.insurance.nonlife.model.request

import java.math.BigDecimal

/**
 * What a life sign-up asks the bank's price of: the product,
 * the child the insurance is for and the amount and deduction chosen, where the product asks for them.
 */
data class InsuranceNonLifePriceProposalLifeRequest(
    val productType: String,
    val childPersonNumber: String? = null,
    val insuredAmount: BigDecimal? = null,
    val deductionAmount: BigDecimal? = null
)
