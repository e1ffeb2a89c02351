/*
 * Account types shown as chips, each with a label resource; UNIDENTIFIED uses `generic_empty` as
 * its label, and unlike the accommodation and liability enums there is no lookup by name.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class EconomyAccountTypeUiModel(
    @StringRes override val text: Int,
) : ChipUnit {
    INVESTMENT(
        text = R.string.sni_advisory_data_economy_summary_savings_loans_investment_account,
    ),
    FOND(
        text = R.string.sni_advisory_data_economy_summary_savings_loans_savings_account,
    ),
    UNIDENTIFIED(
        text = R.string.generic_empty,
    );
    companion object
}
