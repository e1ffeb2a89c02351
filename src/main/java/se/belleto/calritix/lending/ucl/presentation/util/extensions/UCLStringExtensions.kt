/*
 * Turns a possibly null count of years into display text, normalizing the number first and picking
 * a plural or a singular format.
 */
package se.belleto.calritix.lending.ucl.presentation.util.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.util.extensions.normalizeNumber

fun String?.formatRepaymentPeriodYears(): String {

    val value = this
        ?.normalizeNumber()
        .orEmpty()

    val valueNumber = value
        .toIntOrNull()
        ?: 0

    // Null or unparsable input counts as 0, so it takes the singular branch along with 0 and 1.
    return if (valueNumber > 1) {
        ResourcesUtil.getString(
            R.string.generic_year_format,
            value
        )!!
    } else {
        ResourcesUtil.getString(
            R.string.loan_ucl_verify_repayment_period_year,
            value
        )!!
    }
}
