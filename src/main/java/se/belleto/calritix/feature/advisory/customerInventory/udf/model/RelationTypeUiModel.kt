/*
 * Relation types for listed people, with CHILD as the only named entry and a label resource for
 * each.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class RelationTypeUiModel(
    @StringRes val text: Int,
) {
    CHILD(
        text = R.string.sni_advisory_data_economy_summary_child,
    ),
    UNIDENTIFIED(
        text = R.string.generic_empty,
    );

    companion object {
        /**
         * Null or any name other than an exact constant name gives UNIDENTIFIED.
         */
        fun fromName(name: String?): RelationTypeUiModel = entries.firstOrNull { it.name == name } ?: UNIDENTIFIED
    }
}
