package se.belleto.calritix.feature.insurance.extensions

import java.math.BigDecimal
import java.math.MathContext
import java.text.NumberFormat
import java.util.Locale

private val MILLIONS = Regex("""\d{1,3}(?:[ \u00a0]\d{3}){2,}""")

/**
 * [text] as a screen reader says it shortly: an amount of a million or more is read in millions, with at most
 * [significantDigits] digits ("1 500 000 kr" becomes "1,5 miljoner kr"); other texts stay as they are.
 */
internal fun shorten(significantDigits: Int, text: String): String = MILLIONS.replace(text) { match ->
    val millions = BigDecimal(match.value.filter { it.isDigit() })
        .divide(BigDecimal(1_000_000))
        .round(MathContext(significantDigits))
    val number = NumberFormat.getNumberInstance(Locale("sv", "SE")).format(millions)
    if (millions.compareTo(BigDecimal.ONE) == 0) "$number miljon" else "$number miljoner"
}
