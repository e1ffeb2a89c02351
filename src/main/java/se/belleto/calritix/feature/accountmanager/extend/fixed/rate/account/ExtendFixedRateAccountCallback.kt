/*
 * Responds to values pushed to the extend fixed rate account screen, and the index given at
 * construction decides how each value is read. At index 0 a true flag is cleared and then leads to
 * settings. At any other index an error view state scrolls the list back to its top.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled

internal class ExtendFixedRateAccountCallback (
	private val fragment: ExtendFixedRateAccountFragment,
  private val index: Int
) : Function1<Any?, Unit> {

	/**
	 * index selects the meaning of value: 0 expects a Boolean, any other index expects a view state.
	 */
	override fun invoke(value: Any?) {
    when(index) {
      0 -> {
        // An unchecked cast, so a null or non-Boolean value throws at index 0.
        if (value as Boolean) {
          // Clearing the flag before navigating means a later delivery of the same value does not
          // navigate a second time.
          fragment.viewModel.navigateToSettings.value = false
          fragment.navigate(ActionOnlyNavDirections(R.id.toSettings))
        }
      }
      else -> {
        (value as? ManagedViewState.Error)?.let {
          if (fragment.requireContext().isAccessibilityEnabled()) {
            fragment.binding?.let { binding ->
              val recyclerView = binding.recyclerView
              // With accessibility enabled the scroll is posted 500 ms later instead of running at
              // once.
              recyclerView.postDelayed({ recyclerView.scrollToPosition(0) }, 500L)
            }
          } else {
            fragment.binding?.recyclerView?.scrollToPosition(0)
          }
        }
      }
    }
	}
}
