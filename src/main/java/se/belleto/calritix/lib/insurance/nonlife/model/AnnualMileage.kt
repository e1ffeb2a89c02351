/*
 * Enumerates three annual mileage bands, each with an OakText for on-screen display and a separate
 * OakText used as its talkback name.
 */
package se.belleto.calritix.lib.insurance.nonlife.model

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

enum class AnnualMileage(
    val displayName: OakText,
    val talkbackName: OakText
) {
    MAX_10000_KM(
        OakText(R.string.spim_insurance_mileage_up_to_10000_km),
        OakText(R.string.spim_insurance_mileage_up_to_10000_km_talkback)
    ),
    MAX_25000_KM(
        OakText(R.string.spim_insurance_mileage_up_to_25000_km),
        OakText(R.string.spim_insurance_mileage_up_to_25000_km_talkback)
    ),
    /**
     * The last band is open-ended and covers everything above 25000 km.
     */
    OVER_25000_KM(
        OakText(R.string.spim_insurance_mileage_over_25000_km),
        OakText(R.string.spim_insurance_mileage_over_25000_km_talkback)
    )
}
