package se.belleto.calritix.feature.savingsinvestments.tde.model.funds

/** What the fund's costs do to an amount invested over one period: before and after fees, the fees and the provision. */
data class CumulativeEffect(
    val amount: String? = null,
    val amountAfterFees: String? = null,
    val totalFeesAmount: String? = null,
    val totalFeesPercent: String? = null,
    val provisionAmount: String? = null,
    val provisionPercent: String? = null,
) : java.io.Serializable
