package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde

/**
 * The base info of the open investment account flow: the application texts of each account type,
 * their prices and the securities services that come with an ISK.
 */
data class OpenAccountBaseInfoResponse(
    val iskApplicationLongText: String? = null,
    val fundApplicationLongText: String? = null,
    val accountPrice: OpenAccountPrice? = null,
    val fundPrice: OpenAccountPrice? = null,
    val securitiesServices: List<SecuritiesService>? = null,
)

/** A price as the bank formats it for display, e.g. "0 kr/mån". */
data class OpenAccountPrice(val formattedPrice: String? = null)
