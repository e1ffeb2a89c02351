/*
 * Renders nullable amounts as Spanned text by putting a formatted number and a currency suffix
 * into a string resource. The default and zero variants both end in toSpannedAmount. Every path
 * force-unwraps ApplicationContext.context, so it must be set before any of these is called.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import android.text.Spanned
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.pensionprivate.holdings.model.AndromedaAmount
import se.belleto.calritix.feature.pensionprivate.holdings.model.ValueCurrencyAmount

/**
 * The defaults are bold text and two decimals, and SEK is shown through the value suffix resource
 * rather than as its code.
 */
fun AndromedaAmount?.toSpannedAmountDefaults(
    decimals : Int = 2,
    isBold : Boolean = true
): Spanned = toSpannedAmount(
    decimals, isBold, false
)

/**
 * A null amount is shown as 0.0 SEK. Because 0.0 lies in -1..1, it always renders with two
 * decimals, whatever decimals is.
 */
fun AndromedaAmount?.toSpannedAmountOrZero(decimals: Int): Spanned = this?.toSpannedAmountDefaults(decimals)
    ?: AndromedaAmount(0.0, "SEK").toSpannedAmountDefaults(decimals)

/**
 * Always uses the non-bold format. A null receiver gives a dash for both the number and the
 * currency.
 */
fun ValueCurrencyAmount?.toSpannedValueAmount(decimals : Int): Spanned = formatSpanned(
    ApplicationContext.context!!,
    R.string.pension_holding_details_ticker_bold_amount_normal_currency_format_string,
    this?.value?.toDouble().formatValueOrDash(decimals),
    this?.currency.formatCurrencySuffix(
        false
    )
)

fun AndromedaAmount?.toSpannedAmount(
    decimals: Int,
    bold: Boolean,
    showCurrencyCodeIfSek: Boolean
): Spanned {
    // bold only chooses between the two format resources; the arguments passed to formatSpanned
    // are the same either way.
    val resId = when {
        bold -> R.string.pension_holding_details_ticker_bold_amount_normal_currency_format_string_bold
        else -> R.string.pension_holding_details_ticker_bold_amount_normal_currency_format_string
    }
    return formatSpanned(
        ApplicationContext.context!!,
        resId,
        this?.amount?.toDouble().formatValueOrDash(decimals),
        this?.currency.formatCurrencySuffix(
            showCurrencyCodeIfSek
        )
    )
}
