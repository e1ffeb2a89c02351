/*
 * Formats amounts for display by passing them to formatDouble with 0 as its second argument,
 * either returning that text as is or placing it into a string resource.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.formatDouble

fun Double?.formatNullableAmount(): String {
    // Null and negative amounts both yield an empty string; for example, -5.0 gives "" while
    // 1200.0 is formatted.
    return this?.takeIf { it >= 0 }?.let { formatDouble(it, 0) } ?: ""
}

fun Double.formatAmount(): String {
    return ResourcesUtil.getString(R.string.generic_amount_format, formatDouble(this, 0))
}

fun Double.formatMonthlyFee(): String {
    return ResourcesUtil.getString(R.string.sni_advisory_data_economy_summary_monthly_fee, formatDouble(this, 0))
}
