/*
 * Declares the advisory cards. Each card carries three string resource ids, one each for its
 * title, body and button text, while DEFAULT uses the generic empty string for all three. The
 * companion builds the list of cards to show by filtering the enum entries, so the list keeps the
 * order in which the entries are declared.
 */
package se.belleto.calritix.feature.advisory.customerInventory

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.annotations.NavGraphArgument

@NavGraphArgument
internal enum class InventoryAdviceType(
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val buttonText: Int,
) {
    RISK(
        title = R.string.sni_advisory_data_hub_risk_header,
        description = R.string.sni_advisory_data_hub_risk_body,
        buttonText = R.string.sni_advisory_data_hub_risk_button
    ),
    ESG(
        title = R.string.sni_advisory_data_hub_sustainability_header,
        description = R.string.sni_advisory_data_hub_sustainability_body,
        buttonText = R.string.sni_advisory_data_hub_sustainability_button
    ),
    ECONOMY(
        title = R.string.sni_advisory_data_hub_economy_header,
        description = R.string.sni_advisory_data_hub_economy_body,
        buttonText = R.string.sni_advisory_data_hub_economy_button
    ),
    PENSION(
        title = R.string.sni_advice_start_page_pension_title,
        description = R.string.sni_advisory_data_hub_pension_body,
        buttonText = R.string.sni_advisory_data_hub_pension_button
    ),
    DEFAULT(R.string.generic_empty, R.string.generic_empty, R.string.generic_empty);

    companion object {
        @JvmStatic
        fun cards(
            showPension: Boolean,
            hideEsg: Boolean
        ): List<InventoryAdviceType> = filterCards(showPension, hideEsg)

        // DEFAULT is never shown; PENSION only when enabled, ESG dropped when hidden.
        private fun filterCards(showPension: Boolean, hideEsg: Boolean): List<InventoryAdviceType> =
            entries
                .filter {
                    // When showPension is false, PENSION is removed here, before the ESG rule
                    // runs.
                    if (showPension) {
                        it != DEFAULT
                    } else {
                        it != DEFAULT && it != PENSION
                    }
                }
                .filter {
                    // Example: with showPension=false and hideEsg=true, the result is [RISK,
                    // ECONOMY]. With showPension=true and hideEsg=false, it is [RISK, ESG,
                    // ECONOMY, PENSION].
                    if (hideEsg) {
                        it != DEFAULT && it != ESG
                    } else {
                        it != DEFAULT
                    }
                }
    }
}
