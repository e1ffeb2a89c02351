package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde

/** A securities service offered with a new account, and its price as the bank formats it. */
data class SecuritiesService(
    val name: String? = null,
    val price: String? = null,
)
