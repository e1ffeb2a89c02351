package se.belleto.calritix.cards.common

/** Card amounts as the bank formats them ("50 000,00"), shown without a decimal part that is zero. */
object AmountFormatter {

    /** A percentage or rate in Swedish: a decimal comma, up to two decimals ("1,5"). */
    val swedishFormat: java.text.NumberFormat
        get() = java.text.NumberFormat.getNumberInstance(java.util.Locale("sv", "SE")).apply { maximumFractionDigits = 2 }

    /** The same in English ("1.5"). */
    val defaultFormat: java.text.NumberFormat
        get() = java.text.NumberFormat.getNumberInstance(java.util.Locale.ENGLISH).apply { maximumFractionDigits = 2 }

    @JvmStatic
    fun formatAmount(formattedAmount: String): String = formattedAmount.removeSuffix(",00")
}
