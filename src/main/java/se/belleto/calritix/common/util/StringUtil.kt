package se.belleto.calritix.common.util

/**
 * String helpers for the older Java screens.
 */
object StringUtil {

    /** Joins the parts in order; a null part adds nothing. */
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.filterNotNull().joinToString("")

    /** Null for a null or empty text, else the text. */
    /** The digits of [text] alone, "0" for none (e.g. "12 000,00 kr" -> "1200000"). */
    @JvmStatic
    fun removeNonDigits(text: String?): String = text.orEmpty().filter { it.isDigit() }.ifEmpty { "0" }

    fun nullIfEmpty(text: String?): String? = text?.takeIf { it.isNotEmpty() }

    /** [text], or [defaultText] where it is null or empty. */
    @JvmStatic
    fun defaultIfEmpty(text: String?, defaultText: String): String = if (text.isNullOrEmpty()) defaultText else text

    /** The text without any whitespace (spaces between digit groups included). */
    fun clean(text: String?): String? = text?.filterNot { it.isWhitespace() || it == '\u00a0' }

    /** The number in [text] alone: its digits, its sign and its decimal comma or point ("1 234,5 %" -> "1234,5"); null for null. */
    fun sanitizeNumber(text: String?): String? = text?.filter { it.isDigit() || it == ',' || it == '.' || it == '-' }

    /** [text] as the text of a double ("1234,5" -> "1234.5"), null where it is no number. */
    fun formatStringToDoubleString(text: String?): String? = text?.replace(',', '.')?.toDoubleOrNull()?.toString()
}
