package se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds

/** A fund of the market information, e.g. the one a fund is compared with. */
data class Fund(
    val name: String? = null,
    val fundId: String? = null,
    val isin: String? = null,
    val fee: Fee? = null,
    private val performance: Performance? = null,
    private val risk: Risk? = null,
) {
    /** The fund's returns: over three months ([Performance.current]) and five years ([Performance.previous]). */
    fun performance(): Performance = performance ?: Performance()

    fun risk(): Risk = risk ?: Risk()

    /** Returns in percent, as the bank formats them (e.g. "3,12"). */
    data class Performance(private val current: String? = null, private val previous: String? = null) {
        fun current(): String? = current
        fun previous(): String? = previous
    }

    /** The risk class, 1-7. */
    data class Risk(private val riskClass: String? = null) {
        fun riskClass(): String? = riskClass
    }

    /** The ongoing charges, as the bank formats them (e.g. "0,20"). */
    data class Fee(val feeText: String? = null)
}
