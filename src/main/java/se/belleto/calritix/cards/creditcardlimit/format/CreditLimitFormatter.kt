/*
 * CreditLimitFormatter turns card amounts and household counts into display text for the
 * credit-limit screens. The amount functions take the preformatted amount strings in
 * card.accountAmounts, pass them through AmountFormatter and attach the currency.
 */
package se.belleto.calritix.cards.creditcardlimit.format

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.AmountFormatter
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.common.util.CurrencyCode
import se.belleto.calritix.common.util.ResourcesUtil

object CreditLimitFormatter {

    @JvmStatic
    fun formatCreditLimit(card: CreditCard, isUnconfirmed: Boolean): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        // Only an unconfirmed limit is shown in bold.
        val styleSpan = StyleSpan(if (isUnconfirmed) Typeface.BOLD else Typeface.NORMAL)
        // On a fresh builder the start is 0, so the span covers only the amount and not the
        // currency appended afterwards.
        val length = spannableStringBuilder.length
        val creditLimit = card.accountAmounts.creditLimit?.formattedAmount
        // A missing limit is formatted from an empty string.
        spannableStringBuilder.append(AmountFormatter.formatAmount(creditLimit ?: ""))
        spannableStringBuilder.setSpan(styleSpan, length, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder.append(" " + card.accountAmounts.currencyCode)
    }

    @JvmStatic
    fun formatAvailable(card: CreditCard): String {
        val available = ResourcesUtil.getString(R.string.cards_available_generic)
        val formattedAmount = card.accountAmounts.availableAmount?.formattedAmount
        val currencyCode = card.accountAmounts.currencyCode
        // SEK uses the kr format resource, a null or empty code leaves the bare amount, and any
        // other code is appended after a space, so "EUR" gives "<amount> EUR". With no amount the
        // result is just the label followed by a space.
        val amountText = if (!formattedAmount.isNullOrEmpty()) {
            val amount = AmountFormatter.formatAmount(formattedAmount)
            if (CurrencyCode.SEK.code == currencyCode) {
                ResourcesUtil.getFormattedString(R.string.amount_format_kr, amount)!!
            } else if (currencyCode == null || currencyCode.length == 0) {
                amount
            } else {
                "$amount $currencyCode"
            }
        } else {
            ""
        }
        return "$available $amountText"
    }

    @JvmStatic
    fun formatHouseholdCount(count: Int): String {
        // 4 is the top value of both household pickers, so it is shown as "four or more"; any
        // other count is shown as digits, for example 2 becomes "2".
        if (count == 4) {
            return ResourcesUtil.getString(R.string.card_change_credit_limit_four_or_more)
        }
        return count.toString()
    }
}
