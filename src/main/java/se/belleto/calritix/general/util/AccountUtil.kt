package se.belleto.calritix.general.util

/** Account number helpers. */
object AccountUtil {
    /** Whether two account numbers are one, however they are spaced or dashed. */
    @JvmStatic
    fun isSameAccountNumber(first: String?, second: String?): Boolean =
        first != null && second != null && first.filter { it.isDigit() } == second.filter { it.isDigit() }
}
