/*
 * Civil status choices shown as chips, each mapped to a label resource.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class CivilStatusTypeUiModel(
    @StringRes override val text: Int,
) : ChipUnit {
    SINGLE(
        text = R.string.sni_advisory_data_economy_summary_marital_single,
    ),
    CO_HABITEE(
        text = R.string.sni_advisory_data_economy_summary_marital_co,
    ),
    MARRIED(
        text = R.string.sni_advisory_data_economy_summary_marital_married,
    ),
    /**
     * UNIDENTIFIED maps to the empty-state string rather than to `generic_empty`, unlike the
     * fallback entries of the other enums here.
     */
    UNIDENTIFIED(
        text = R.string.sni_advisory_data_empty_state,
    );

    companion object
}
