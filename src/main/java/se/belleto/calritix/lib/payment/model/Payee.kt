package se.belleto.calritix.lib.payment.model

import kotlinx.parcelize.Parcelize

/** A company paid through bankgiro or plusgiro ([type] "BG" or "PG"), reached by its [number]. */
@Parcelize
data class Payee(
    private val id: String,
    private val name: String,
    val number: String,
    val type: String,
) : Recipient {
    override fun getId(): String = id

    override fun getName(): String = name

    override fun getFullyFormattedNumber(): String = number

    override fun toFormattedPrivateCustomerString(): String? = null

    fun isBankgiro(): Boolean = type == "BG"

    fun isPlusgiro(): Boolean = type == "PG"
}
