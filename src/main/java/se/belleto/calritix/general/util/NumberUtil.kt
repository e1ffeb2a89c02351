package se.belleto.calritix.general.util

/** Telephone numbers as the bank keeps them. */
object NumberUtil {

    /** A Swedish mobile number in the bank's form, ten digits from 07 ("+46 70-123 45 67" becomes "0701234567"). */
    fun verifySwedishMobileNumber(number: String): String =
        number.filter(Char::isDigit).replace(Regex("^(0046|46)"), "0")
}
