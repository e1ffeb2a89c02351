/*
 * Status tags for inventory sections, each mapped to a tag label resource.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class InventoryStateType(
    @StringRes val text: Int,
) {
    UP_TO_DATE(text = R.string.sni_advisory_data_hub_tag_done),
    NEEDS_UPDATE(text = R.string.sni_advisory_data_hub_tag_look_over),
    INCOMPLETE(text = R.string.sni_advisory_data_hub_tag_incomplete),
    NO_DATA(text = R.string.sni_advisory_data_hub_tag_unanswered),
    UNIDENTIFIED(text = R.string.generic_empty);

    companion object {
        /**
         * Exact, case-sensitive name match; null or an unmatched name gives UNIDENTIFIED, whose
         * label is `generic_empty`.
         */
        fun fromName(name: String?): InventoryStateType = entries.firstOrNull { it.name == name } ?: UNIDENTIFIED
    }
}
