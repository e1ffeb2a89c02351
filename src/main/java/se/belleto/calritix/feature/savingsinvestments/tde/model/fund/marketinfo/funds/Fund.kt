package se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds

/** A fund of the market information, e.g. the one a fund is compared with. */
data class Fund(
    val name: String?
)
