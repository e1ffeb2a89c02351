package se.belleto.calritix.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An amount as the bank formats it, with the code of its currency. */
@Parcelize
data class AmountCurrency(
    val amount: String? = null,
    val currencyCode: String? = null,
) : Parcelable {

    /** The amount, with its currency ("kr" for kronor) where [withCurrency], and without its decimals unless [withDecimals]. */
    fun getFormattedString(withCurrency: Boolean, withDecimals: Boolean): String {
        val shown = if (withDecimals) amount else amount?.substringBefore(',')
        return if (withCurrency) getFormattedString(shown, currencyCode) else (shown ?: "\u2014")
    }

    /** The amount with its currency, e.g. "1 250,00 kr". */
    fun getFormattedString(): String = getFormattedString(amount, currencyCode)

    companion object {
        /** [amount] with its currency, e.g. "1 250,00 kr"; an em dash for no amount. */
        @JvmStatic
        fun getFormattedString(amount: String?, currencyCode: String?): String = when {
            amount.isNullOrEmpty() || amount == "-" -> "\u2014"
            currencyCode == null || currencyCode == "SEK" -> "$amount kr"
            else -> "$amount $currencyCode"
        }
    }
}
