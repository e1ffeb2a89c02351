package se.belleto.calritix.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An amount as the bank formats it, with the code of its currency. */
@Parcelize
data class AmountCurrency(
    val amount: String? = null,
    val currencyCode: String? = null,
) : Parcelable {

    /** The amount with its currency ("kr" for kronor); [withSign] gives a positive one its plus sign. */
    fun getFormattedString(withSign: Boolean, withCurrency: Boolean): String {
        val sign = if (withSign && amount != null && !amount.startsWith("-") && !amount.startsWith("\u2212") && amount.any { it in '1'..'9' }) "+" else ""
        return sign + if (withCurrency) getFormattedString(amount, currencyCode) else (amount ?: "\u2014")
    }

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
