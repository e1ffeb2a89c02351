/*
 * Lists internal liability kinds; only MORTGAGE has its own label, shared with the external
 * mortgage, while CAR, PRIVATE and UNIDENTIFIED show the generic empty string.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class LiabilityInternalType(@StringRes val text: Int) {
    CAR(R.string.generic_empty),
    PRIVATE(R.string.generic_empty),
    MORTGAGE(R.string.sni_advisory_data_economy_summary_savings_loans_mortgage),
    UNIDENTIFIED(R.string.generic_empty)
    ;

    companion object
}
