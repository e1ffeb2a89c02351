/*
 * Lists the filter chips and pairs each with the string resource used as its label; it is
 * annotated as a navigation-graph argument.
 */
package se.belleto.calritix.savingsinvestments.ui.adapter

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.annotations.NavGraphArgument

@NavGraphArgument
enum class FilterChip(@StringRes val stringRes: Int) {
    DATE(R.string.generic_date),
    TYPE(R.string.sni_generic_label_type),
    DETAILS(R.string.sni_generic_label_details)
}
