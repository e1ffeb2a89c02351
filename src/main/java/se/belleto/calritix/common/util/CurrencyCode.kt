/*
 * Maps the five supported currency codes to localized symbol strings. A companion table, filled
 * once from the enum values, resolves symbols from raw code strings. The symbol getter and the
 * one-argument lookup both need the application-wide context to be set.
 */
package se.belleto.calritix.common.util

import android.content.Context

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

enum class CurrencyCode(val code: String,
                        @StringRes private val symbolId: Int
) {
    SEK("SEK", R.string.generic_kr),
    DKK("DKK", R.string.generic_dkk),
    NOK("NOK", R.string.generic_nok),
    EUR("EUR", R.string.generic_euro),
    USD("USD", R.string.generic_dollar);

    val symbol: String
        get() = ApplicationContext.context!!.getString(symbolId)

    companion object {

        // Code-to-resource table: for example, "NOK" gives R.string.generic_nok, and an
        // unsupported code such as "GBP" has no entry, so the lookups return null.
        private val SYMBOL_MAP: MutableMap<String, Int> = mutableMapOf()

        init {
            SYMBOL_MAP.putAll(values().map { Pair(it.code, it.symbolId) })
        }

        @JvmStatic
        fun getSymbolForCurrencyCode(currencycode: String): String? {
            return getSymbolForCurrencyCode(currencycode, ApplicationContext.context!!)
        }

        @JvmStatic
        fun getSymbolForCurrencyCode(currencycode: String, context: Context): String? {
            val symbol: Int? = SYMBOL_MAP[currencycode]
            return if (symbol != null) context.getString(symbol) else null
        }

        @JvmStatic
        fun getCurrencyCodeForCode(code: String): CurrencyCode? {
            // Uses the String overload of equals, so matching is exact and case-sensitive: "sek"
            // returns null.
            return values().find { it.equals(code) }
        }
    }

    fun equals(other: String?): Boolean {
        return code == other
    }
}
