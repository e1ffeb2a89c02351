package se.belleto.calritix.loan.mortgage.commitment.service.response

import se.belleto.calritix.loan.common.model.Document

/**
 * A mortgage commitment (lånelöfte) as the bank gives it: the [purchasePrice] it was granted for, the highest
 * [loanAmount], the [downPayment], the home's [monthlyAmount] (a tenant-owned flat's fee or a house's running cost)
 * and [residenceType], the date it is [validUntil] and its [document]. [handelsbankenMortgageNumber] is the
 * commitment's number at the lender where one is given.
 */
data class MortgageCommitmentResponse(
    val purchasePrice: Amount? = null,
    val loanAmount: Amount? = null,
    val downPayment: Amount? = null,
    val handelsbankenMortgageNumber: String? = null,
    val monthlyAmount: Amount? = null,
    val residenceType: ResidenceType? = null,
    val validUntil: String? = null,
    val document: Document? = null,
) {
    /** An amount: [amount] in figures ("4 200"), [formattedStringWithSymbol] with its unit ("3 500 000 kr"). */
    data class Amount(val amount: String? = null, val formattedStringWithSymbol: String? = null)

    enum class ResidenceType { HOUSE, TENANT_OWNERSHIP }
}
