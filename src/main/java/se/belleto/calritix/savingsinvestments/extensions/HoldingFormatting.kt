package se.belleto.calritix.savingsinvestments.extensions

import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount

/** A holding's amount with its currency, e.g. "12 500,00 kr"; "—" where the bank gave none. */
fun formatAmount(amount: Amount?): String = amount?.value?.let { value ->
    Convert.toDecimalString(2, value).let { if (amount.currency == null || amount.currency == "SEK") "$it kr" else "$it ${amount.currency}" }
} ?: "—"

/** A percentage as a number with two decimals, e.g. "0,20"; "—" where there is none. */
fun formatPercentage(percentage: Double?): String = percentage?.let { Convert.formatAmount(it) } ?: "—"

/** The shares held, with up to four decimals, e.g. "12,3456"; "—" where there are none. */
fun formatQuantity(currentHoldings: Double?): String = currentHoldings?.let {
    java.text.NumberFormat.getNumberInstance(java.util.Locale.forLanguageTag("sv-SE")).apply { maximumFractionDigits = 4 }.format(it)
} ?: "—"

/** The text as shown, with its spaces kept together on one line. */
fun String.toDisplayText(): String = replace(' ', '\u00a0')
