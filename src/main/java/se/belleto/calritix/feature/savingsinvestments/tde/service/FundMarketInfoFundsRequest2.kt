package se.belleto.calritix.feature.savingsinvestments.tde.service

/**
 * A request of the fund list: the ready-made [filter] it was opened on, the sort order and the
 * customer's own filters (offerings, types, focuses, companies and the risk and fee ranges).
 */
data class FundMarketInfoFundsRequest2(
    val filter: String? = null,
    val sortProperty: String? = null,
    val mainOffering: Boolean = false,
    val guidedFunds: Boolean = false,
    val sustainableFunds: Boolean = false,
    val fundTypes: List<String> = emptyList(),
    val focuses: List<String> = emptyList(),
    val companies: List<String> = emptyList(),
    val ranges: List<Range> = emptyList(),
) {
    enum class Type { RISK, MNGMT_FEE }

    /** A range of [type], from [min] to [max] as text. */
    data class Range(val type: Type, var min: String?, var max: String?)
}
