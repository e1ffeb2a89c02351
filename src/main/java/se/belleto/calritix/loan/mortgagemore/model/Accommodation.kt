package se.belleto.calritix.loan.mortgagemore.model

import se.belleto.calritix.loan.mortgage.model.AccommodationType

/**
 * A home as the summary of the application shows it: its [name] and type, estimated market value (kronor), [cost] a
 * month and leasehold fee, the bank's loans on it ([internalCredits]), those at other lenders ([loans]), and whether
 * the applicants live there.
 */
data class Accommodation(
    val name: String? = null,
    val accommodationType: AccommodationType? = null,
    val estimatedMarketValue: String? = null,
    val cost: String? = null,
    val leaseholdFee: String? = null,
    val internalCredits: List<Credit>? = null,
    val loans: List<Loan>? = null,
    val isPrimaryResidence: Boolean? = null,
)
