/*
 * Checks a price against an ordered list of tick-size ranges and returns a localized error string,
 * or null when the price is acceptable. Each range is treated as ending where the next one starts.
 * Lookup has two boundary modes: one assigns a boundary price to the range below it, and the other
 * assigns it to the range that starts there. validatePrice tries the first mode and falls back to
 * the second, while getDecimalCount uses the second to pick display precision.
 */
package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import java.math.BigDecimal

data class TickSizeTable(val tickSizes: List<TickSizeRange>) {

    /**
     * A boundary price passes if it fits the tick of either adjacent range. Example with ranges
     * starting at 0 (tick 0.001) and at 1 (tick 0.01): price 1.000 fits the lower range and
     * passes. Price 1.005 fails in both modes and gets the tick-size message built from the second
     * range's formatted tick size and the currency.
     */
    fun validatePrice(price: BigDecimal?, currency: String?): String? {
        if (price == null) return null

        var noValidTickSizeFound = if (price >= BigDecimal.ZERO) {
            findRange(price, false)?.tickSize?.let { isNotTickMultiple(price, it) } ?: true
        } else {
            true
        }

        // Fall back to the range that starts at the price
        if (noValidTickSizeFound && price >= BigDecimal.ZERO) {
            findRange(price, true)?.tickSize?.let { noValidTickSizeFound = isNotTickMultiple(price, it) }
        }

        val tickSizeRange = findRange(price, true)

        val currencyTickSize = tickSizeRange?.let { "${it.formattedTickSize} $currency" }

            return when {
                // Zero and negative prices use the negative-price message.
                price.signum() <= 0 -> ResourcesUtil.getString(R.string.trading_input_price_error_negative_price)
                noValidTickSizeFound && currencyTickSize != null ->
                    ResourcesUtil.getFormattedString(R.string.trading_input_price_error_price_not_valid_for_tick_size, currencyTickSize)
                // Reached only when no range starts at or contains the price; an empty list makes
                // the bounds zero and the largest double.
                noValidTickSizeFound && (price > (tickSizes.lastOrNull()?.toValue ?: BigDecimal(Double.MAX_VALUE)) ||
                        price < (tickSizes.firstOrNull()?.fromValue ?: BigDecimal.ZERO)) ->
                    ResourcesUtil.getString(R.string.trading_input_price_error_price_not_valid)
                noValidTickSizeFound ->
                    ResourcesUtil.getString(R.string.trading_input_price_error_price_not_valid)
                else -> null
            }
    }

    private fun findRange(needle: BigDecimal, byPrecedingRange: Boolean): TickSizeRange? {
        return findRangeIndex(needle, byPrecedingRange).takeIf { it >= 0 }?.let { tickSizes[it] }
    }

    /**
     * Returns the first matching index, or -1 when none matches. The upper bound is the next
     * range's fromValue, or the range's own toValue for the last one. True tests from ≤ needle <
     * to and false tests from < needle ≤ to, so in true mode the last range excludes its toValue.
     */
    fun findRangeIndex(needle: BigDecimal, byPrecedingRange: Boolean): Int {
        return tickSizes.indices.firstOrNull { index ->
            val tickSize = tickSizes[index]
            val fromValue = tickSize.fromValue
            val toValue = tickSizes
                .elementAtOrNull(index + 1)
                ?.fromValue ?: tickSize.toValue
            if (byPrecedingRange) {
                (fromValue <= needle) && (needle < toValue)
            } else {
                (fromValue < needle) && (needle <= toValue)
            }
        } ?: -1
    }

    fun getDecimalCount(f: Float): Int {
        // The result is the largest of the matched range's numberOfDecimals, Convert.countDecimals
        // of the value, and 2. A value outside every range contributes -1, so only the other two
        // count. A range with 3 decimals always yields at least 3.
        val decimal =  findRangeIndex(BigDecimal(f.toString()), true).takeIf { it >= 0 }?.let { tickSizes[it] }?.numberOfDecimals ?: -1
        return maxOf(decimal, Convert.countDecimals(f.toString()), MIN_NUMBER_OF_DECIMALS)
    }

    companion object {
        private const val MIN_NUMBER_OF_DECIMALS = 2

        // True when the price leaves a remainder after dividing by the tick size
        fun isNotTickMultiple(price: BigDecimal, tickSize: BigDecimal): Boolean {
            // The quotient is truncated to an int, multiplied back and subtracted. Example: 10.3
            // with tick 0.2 gives 51, then 10.2, then a remainder of 0.1, so the result is true.
            // The comparisons use compareTo, so 0.00 and 0 both count as zero.
            val decimal = BigDecimal.valueOf(price.divide(tickSize).toInt().toLong())
            val tickSum = decimal.multiply(tickSize)
            val result = price.subtract(tickSum)
            val zero = BigDecimal.ZERO
            return result < zero || result > zero
        }

    }
}
