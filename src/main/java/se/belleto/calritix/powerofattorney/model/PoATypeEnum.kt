/*
 * Lists the power of attorney types, each paired with its display string resource.
 */
package se.belleto.calritix.powerofattorney.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class PoATypeEnum(@StringRes val displayName: Int) {
    X_POWER_OF_ATTORNEY(R.string.power_of_attorney_overview_type_x_power_of_attorney)
}
