package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.extensions.formatAmount

/** An amount of money as the bank gives it: its value and currency (kronor when it names none). */
@Parcelize
class Amount(val value: BigDecimal? = null, val currency: String? = null) : Parcelable {

    /** The amount as the app shows it, e.g. "1 250,00 kr". */
    fun getAmount(): String? = getFormattedString(false, true)

    fun getFormattedString(): String? = getAmount()

    /** The amount shown; [withSign] gives a positive one its plus sign, [withCurrency] adds the currency. */
    fun getFormattedString(withSign: Boolean, withCurrency: Boolean): String? {
        val value = value ?: return null
        val sign = if (withSign && value.signum() > 0) "+" else ""
        // The app's format ends in kronor: another currency, or none asked for, replaces it.
        val amount = value.toDouble().formatAmount().removeSuffix(" kr")
        val unit = if (!withCurrency) "" else if (currency == null || currency == "SEK") " kr" else " $currency"
        return sign + amount + unit
    }
}
