package se.belleto.calritix.lib.accessibility.screenreader.format

/**
 * Personal identity number: century, birth date, last four digits, then anything after them
 * (group 5).
 */
val personalNumberRegex = Regex("^(\\d{2})(\\d{6})[-+]?(\\d{4})(\\s*(.*))$")

/** Clearing number, four digits with an optional check digit ("8327-9"). */
val clearingAndAccountRegex = Regex("^\\d{4}(-\\d)?$")

/** Account number without spaces, with an optional check digit. */
val accountNumberRegex = Regex("^\\d{1,15}(-\\d)?$")

/**
 * Reads the digits of a number one by one ("8327-9" becomes "8 3 2 7, 9") after [prefix], so a
 * screen reader does not speak it as one large amount.
 */
fun reformatSwedishNumber(input: String, prefix: String): String {
    val spoken = input.trim()
        .split(Regex("[\\s-]+"))
        .filter { it.isNotEmpty() }
        .joinToString(", ") { part -> if (part.all(Char::isDigit)) part.toList().joinToString(" ") else part }
    return listOf(prefix.trim(), spoken)
        .filter { it.isNotEmpty() }
        .joinToString(" ")
}
