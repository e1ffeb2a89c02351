/*
 * Builds styled text for a nullable Amount by picking a decimal count, formatting the number, and
 * choosing a currency part. Both are filled into a string resource that is then parsed as HTML
 * into a Spanned.
 */
package se.belleto.calritix.feature.tradliv.extension

import android.text.Html
import android.text.Spanned
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.tradliv.model.Amount
import se.belleto.calritix.savingsinvestments.extensions.formatDouble

fun Amount?.formatAmount(numberOfDecimals: Int, flags: Int): Spanned {
    // Bit 2 of the flags selects the bold amount format
    val bold = (flags and 2) != 0
    val missingValuePlaceHolder = "—"
    val amount = this?.let { amount ->
        amount.amount?.let { amountValue ->
            val adjustedNumberOfDecimals = if (amountValue.toDouble() in -1.0..1.0) {
                2
            } else numberOfDecimals
            amountValue.toDouble().formatDouble(adjustedNumberOfDecimals, 1)
        }
    } ?: missingValuePlaceHolder
    val resId = if (bold) {
        R.string.trad_liv_ticker_bold_amount_normal_currency_format_string_bold
    } else {
        R.string.trad_liv_ticker_bold_amount_normal_currency_format_string
    }
    val context = ApplicationContext.context!!
    // SEK maps to a localized suffix, other codes get a leading space, and a null receiver or
    // currency gives the dash.
    val currency = when (val currencyCode = this?.currency) {
        "SEK" -> context.getString(R.string.trad_liv_currency_suffix)
        null -> missingValuePlaceHolder
        else -> " $currencyCode"
    }
    return Html.fromHtml(
        context.getString(resId).format(amount, currency),
        Html.FROM_HTML_MODE_COMPACT
    )
}
