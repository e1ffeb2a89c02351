package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

/** A number as the customer types it ("1 234,50") in the form BigDecimal reads ("1234.50"). */
fun String.normalizeDecimal(): String = filterNot { it.isWhitespace() || it == '\u00a0' }.replace(',', '.')

/** The same as [normalizeDecimal], for the price fields that name it so. */
fun String.normalizeNumber(): String = normalizeDecimal()
