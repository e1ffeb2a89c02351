/*
 * Provides the two argument-less navigation actions from the landing cards page, each only the
 * action id wrapped in ActionOnlyNavDirections.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class TransferLimitsLandingCardsFragmentDirections private constructor() {
  companion object {
    fun toTransferLimitsLandingCardsYourOwnCard(): NavDirections =
        ActionOnlyNavDirections(R.id.toTransferLimitsLandingCardsYourOwnCard)

    fun toChildLimitsFlow(): NavDirections = ActionOnlyNavDirections(R.id.toChildLimitsFlow)
  }
}
