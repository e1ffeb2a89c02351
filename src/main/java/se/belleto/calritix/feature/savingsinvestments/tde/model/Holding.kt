package se.belleto.calritix.feature.savingsinvestments.tde.model

import java.math.BigDecimal

/** One holding of a holding account: a fund or a security, how much of it is held and what it is worth. */
class Holding(
    val id: String? = null,
    val name: String? = null,
    /** FUND or SHARE (a security). */
    val instrumentType: String? = null,
    val quantity: BigDecimal? = null,
    val price: BigDecimal? = null,
    val marketValue: BigDecimal? = null,
    val acquisitionValue: BigDecimal? = null,
    val change: BigDecimal? = null,
) {
    fun isFund(): Boolean = instrumentType == "FUND"
}
