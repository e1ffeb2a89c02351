package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.extensions.formatAmount

/** An amount of money as the bank gives it: its value and currency (kronor when it names none). */
@Parcelize
class Amount(val value: BigDecimal? = null, val currency: String? = null) : Parcelable {

    /** The amount as the app shows it, e.g. "1 250,00 kr". */
    fun getAmount(): String? = getFormattedString(true, true)

    fun getFormattedString(): String? = getAmount()

    /** The amount shown, with its currency where [withCurrency], and without its decimals unless [withDecimals]. */
    fun getFormattedString(withCurrency: Boolean, withDecimals: Boolean): String? {
        val value = value ?: return null
        // The app's format ends in kronor: another currency, or none asked for, replaces it.
        val amount = value.toDouble().formatAmount().removeSuffix(" kr").let { if (withDecimals) it else it.substringBefore(',') }
        val unit = if (!withCurrency) "" else if (currency == null || currency == "SEK") " kr" else " $currency"
        return amount + unit
    }
}
