package se.belleto.calritix.feature.evtaren.udf.ui.internal.model

/** A fund of the account moved from: chosen ([isChecked]) or not, [percent] of it to move, worth about [preliminaryAmount]. */
data class FundTransferItem(
    val id: String,
    val name: String,
    val marketValue: Double,
    val isChecked: Boolean = true,
    val percent: Double = 100.0
) {
    val preliminaryAmount: Double get() = marketValue * percent / 100.0
}
