package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

/** A fund the customer has marked in the fund list. */
data class FundModel(val fundId: String?)
