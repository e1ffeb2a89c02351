package se.belleto.calritix.lib.accessibility.screenreader

import java.util.Locale

/**
 * Turns a displayed value into the text a screen reader speaks: a number written with grouping
 * spaces ("1 234,50") is read as one number, between its label and unit.
 */
interface ScreenReaderFormatter {

    companion object {

        private val groupedNumber = Regex("\\d{1,3}(?:[ \u00a0\u202f]\\d{3})+")

        fun format(input: String, locale: Locale, prefix: String, suffix: String = ""): String {
            var value = groupedNumber.replace(input.trim()) { it.value.filter(Char::isDigit) }
            // Swedish writes the decimal comma that an English reader would say as a point.
            if (locale.language == "en") value = value.replace(Regex("(\\d),(\\d)"), "$1.$2")
            return listOf(prefix.trim(), value, suffix.trim())
                .filter { it.isNotEmpty() }
                .joinToString(" ")
        }
    }
}
