/*
 * Formats Amount values for display, falling back to a dash, or to "0" for the plain form, when
 * the amount or its value is missing.
 */
package se.belleto.calritix.savingsinvestments.extensions

import android.text.Spanned
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount

/**
 * Flag bit 2 selects two decimals, otherwise none, and withCurrency appends the currency.
 */
internal fun Amount?.formatAmount(flags: Int): String = (if ((flags and 2) != 0) 2 else 0).let { decimals ->
    this?.let { amount ->
        amount.value?.let {
            it.formatWithDecimals(decimals).withCurrency(amount.currency)
        }
    } ?: "—"
}

internal fun Amount?.formatTickerAmount(flags: Int): Spanned {
    val actualValue = this?.value?.toDouble()
    // Nonzero values within -1..1 always get two decimals, so 0.004 keeps 2; otherwise the flags
    // value itself is used as the decimal count.
    val numberOfDecimals = when {
        actualValue != null && actualValue in -1.0..1.0 && actualValue != 0.0 -> 2
        else -> flags
    }
    val amount = actualValue?.formatDoubleWithDecimals(numberOfDecimals, 1) ?: "—"
    return ApplicationContext.simple!!.getStringAsSpanned(
        R.string.investment_account_ticker_bold_amount_normal_currency_format_string,
        amount
    )
}

fun Amount?.formatAmountPlain(): String = (this?.value)?.formatDouble() ?: "0"
