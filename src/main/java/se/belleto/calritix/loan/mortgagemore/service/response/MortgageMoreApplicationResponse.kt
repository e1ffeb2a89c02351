package se.belleto.calritix.loan.mortgagemore.service.response

/**
 * The application the bank keeps for the customer: [caseId] and the collateral and amount of its first step
 * ([collateralId], [loanAmount], [isRealEstateTypeHouse]); [prerequisiteError] says why no application may be
 * made (another application under way).
 */
data class MortgageMoreApplicationResponse(
    val caseId: String? = null,
    val collateralId: String? = null,
    val loanAmount: Long? = null,
    val isRealEstateTypeHouse: Boolean? = null,
    val prerequisiteError: String? = null,
)
