/*
 * Formats numeric strings and positions through string resources.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.content.res.Resources
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble

/**
 * Returns an em dash when the value does not parse or res is null. Otherwise the original string,
 * not the parsed number, fills the format.
 */
fun formatPercent(res: Resources?, value: String?): String =
    value?.parseLocalizedDouble()?.let {
     res?.getString(R.string.generic_percent_format, value)
    } ?: "—"

/**
 * A null index gives null.
 */
fun Resources.formatOutOfTotal(
    index: Int?, total: Int
): String? = index?.let {
 this.getString(
     R.string.sni_generic_value_out_of_total_value,
     it,
     total,
 )
}
