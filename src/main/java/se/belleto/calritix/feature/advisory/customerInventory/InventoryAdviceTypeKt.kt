/*
 * Maps each advisory card type to the string resource used for its click tracking. DEFAULT falls
 * through to the else branch and gets the generic empty string.
 */
package se.belleto.calritix.feature.advisory.customerInventory

import se.sparbankerna.calritix.R

internal fun InventoryAdviceType.getClickTrackingRes(): Int {
    return when (this) {
        InventoryAdviceType.RISK -> R.string.sni_advisory_data_click_tracking_advisory_risk_done
        InventoryAdviceType.ESG -> R.string.sni_advisory_data_click_tracking_advisory_esg_done
        InventoryAdviceType.ECONOMY -> R.string.sni_advisory_data_click_tracking_advisory_economy_done
        InventoryAdviceType.PENSION -> R.string.sni_advisory_data_click_tracking_advisory_pension_done
        else -> R.string.generic_empty
    }
}
