/*
 * Builds the direction for actionContinueToMarket, an action without arguments, to pass to
 * NavController.navigate.
 */
package se.belleto.calritix.feature.nationalid.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class MarketRouterDirections private constructor() {
  companion object {
    fun actionContinueToMarket(): NavDirections = ActionOnlyNavDirections(R.id.actionContinueToMarket)
  }
}
