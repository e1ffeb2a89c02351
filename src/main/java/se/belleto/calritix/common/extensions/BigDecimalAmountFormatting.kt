package se.belleto.calritix.common.extensions

import java.math.BigDecimal
import java.math.RoundingMode

/** An amount with two decimals and its thousands grouped, without currency ("3 372,00"). */
fun BigDecimal.formatAmount(): String {
    val text = setScale(2, RoundingMode.HALF_UP).abs().toPlainString()
    val whole = text.substringBefore('.').reversed().chunked(3).joinToString("\u00a0").reversed()
    return (if (signum() < 0) "-" else "") + whole + "," + text.substringAfter('.')
}
