package se.belleto.calritix.common.util

/**
 * String helpers for the older Java screens.
 */
object StringUtil {

    /** Joins the parts in order; a null part adds nothing. */
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.filterNotNull().joinToString("")
}
