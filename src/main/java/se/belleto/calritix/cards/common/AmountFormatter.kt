package se.belleto.calritix.cards.common

/** Card amounts as the bank formats them ("50 000,00"), shown without a decimal part that is zero. */
object AmountFormatter {

    @JvmStatic
    fun formatAmount(formattedAmount: String): String = formattedAmount.removeSuffix(",00")
}
