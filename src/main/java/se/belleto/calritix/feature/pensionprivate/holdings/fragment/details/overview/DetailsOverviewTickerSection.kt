/*
 * Groupie Section that stores a callback taking an optional amount, a Double, a Boolean and a
 * String. Its companion builds the styled development text for a ticker from an amount and a
 * development figure.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.text.Spanned

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.pensionprivate.common.extension.formatCurrencySuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.formatValueOrDash
import se.belleto.calritix.feature.pensionprivate.common.extension.getSpannedString
import se.belleto.calritix.feature.pensionprivate.holdings.model.AndromedaAmount

class DetailsOverviewTickerSection(
    private val tickerCallback: (AndromedaAmount?, Double?, Boolean?, String?) -> Unit
) : Section() {

    companion object {

        /**
         * The development figure always uses 2 decimals, while the amount uses the caller's
         * decimals. A null value in either becomes an em dash. The format string receives the
         * development text, the amount text and the currency suffix. ApplicationContext.context
         * must be set before the call, because the !! throws otherwise.
         */
        fun formatDevelopmentValue(
            decimals: Int,
            amount: AndromedaAmount?,
            developmentValue: Double?,
            signPrefix: Boolean
        ): Spanned {
            // Non-breaking spaces keep the formatted number on one line
            val developmentAmountValueText = developmentValue?.let {
                it.formatValueOrDash(2).replace(" ", "\u00a0")
            } ?: "\u2014"

            // amount or its inner amount being null both lead to the em dash.
            val amountText = amount?.amount?.let {
                it.formatValueOrDash(decimals).replace(" ", "\u00a0")
            } ?: "\u2014"

            val currencyCodeText = amount?.currency.formatCurrencySuffix(false)

            return if (signPrefix) {
                val developmentAmountText = developmentAmountValueText
                    .takeIf { it != "\u2014" }
                    ?.let { "+$it" } ?: "\u2014"

                val totalAmountText = amountText
                    .takeIf { it != "\u2014" }
                    ?.let { "+$it" } ?: "\u2014"

                ApplicationContext.context!!.getSpannedString(
                    R.string.pension_holding_details_ticker_development_value_format_string,
                    developmentAmountText, totalAmountText, currencyCodeText
                )
            } else {
                ApplicationContext.context!!.getSpannedString(
                    R.string.pension_holding_details_ticker_development_value_format_string,
                    developmentAmountValueText, amountText, currencyCodeText
                )
            }
        }
    }
}
