/*
 * Pairs economy account kinds with display strings; UNIDENTIFIED shows empty text, and the empty
 * companion lets extensions hang off the type.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class EconomyAccountType(@StringRes val text: Int) {
    INVESTMENT(R.string.sni_advisory_data_economy_summary_savings_loans_investment_account),
    FOND(R.string.sni_advisory_data_economy_summary_savings_loans_savings_account),
    UNIDENTIFIED(R.string.generic_empty);

    companion object
}
