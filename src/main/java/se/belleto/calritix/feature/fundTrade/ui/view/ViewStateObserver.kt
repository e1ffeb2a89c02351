/*
 * Turns state changes into UI updates for one of three targets chosen by kind, casting both target
 * and value per branch. Kind 0 and the default rebuild a button section so its button is disabled
 * while the state is Loading and enabled otherwise. Kind 1 forwards Error states that hold errors
 * to the switch fragment's error handler.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.fundTrade.ui.adapter.BuyAdapter
import se.belleto.calritix.feature.fundTrade.ui.adapter.SellAdapter
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.utils.OakText

// Reacts to view state changes for the target selected by kind.
class ViewStateObserver(val target: Any, val kind: Int) : Observer<Any> {
   public override fun onChanged(value: Any) {
      when (kind) {
         0 -> {
            val adapter = target as BuyAdapter
            val state = value as ManagedViewState
            // Every state other than Loading, including Error, enables the button again.
            val enabled = state !is ManagedViewState.Loading
            val section = adapter.approveButtonSection
            // The section's items are replaced with a single approve button that reuses the
            // section's existing click handler, so only the enabled flag changes between updates.
            section.update(
               listOf(
                  OakButtonItem(
                     Button.SIGN,
                     OakText(R.string.generic_approve),
                     section.onApproveClick,
                     enabled = enabled
                  )
               ),
               true
            )
         }
         1 -> {
            val switchFragment = target as FundSwitchFragment
            val state = value as ManagedViewState
            // An Error with an empty errors collection is ignored and shows nothing.
            if (state is ManagedViewState.Error && !state.errors.isEmpty()) {
               switchFragment.handleError(switchFragment, null)
            }
         }
         else -> {
            val adapter = target as SellAdapter
            val state = value as ManagedViewState
            val enabled = state !is ManagedViewState.Loading
            val section = adapter.buttonSection
            // The sell section builds its own items from the flag, while the buy branch above
            // constructs its button inline.
            section.update(section.buildItems(enabled), true)
         }
      }
   }
}
