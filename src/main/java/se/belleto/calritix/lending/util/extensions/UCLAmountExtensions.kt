package se.belleto.calritix.lending.util.extensions

/** [this] in kronor grouped by thousands ("12 500"), without decimals when it has none. */
fun Number.formatCurrency(): String = toDouble().formatAmount()

/** A typed amount ("12 500", "12500,50") in kronor grouped by thousands; text that is no number stays as it is. */
fun String.formatCurrency(): String = stripFormatting().toDoubleOrNull()?.formatCurrency() ?: this

/** An amount as typed or as the bank formats it, without spaces and with a point for decimals. */
fun String.stripFormatting(): String = filterNot { it.isWhitespace() || it == '\u00a0' }.replace(',', '.')

/** An amount in whole kronor, its digits only ("50000"). */
fun Double.stripFormatting(): String = toLong().toString()

/** An amount given as its digits, in kronor grouped by thousands. */
fun String.toFormattedAmount(): String = formatCurrency()

/** A typed amount in kronor grouped by thousands, as [formatCurrency]. */
fun String.normalizeAmount(): String = formatCurrency()

fun Int.normalizeAmount(): String = formatCurrency()

/** An amount as [formatCurrency] does, its sign kept. */
fun String.formatSignedAmount(): String = formatCurrency()

/** A number as typed, its digits only ("1 2" -> "12"). */
fun String.normalizeNumber(): String = filter { it.isDigit() }
