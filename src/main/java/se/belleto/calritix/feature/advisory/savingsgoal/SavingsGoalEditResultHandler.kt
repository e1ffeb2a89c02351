/*
 * Handles network results for the goal edit screen: selector 0 handles a save, 1 a delete, and any
 * other value a transfer. Each branch acts only when the result carries data, so loading and error
 * states do nothing. When a save succeeds and a transfer is wanted, the code chains the transfer
 * through a selector-2 handler, which finishes the screen. Otherwise the save finishes the screen
 * directly.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.analytics.AdvisoryPage
import se.belleto.calritix.feature.advisory.analytics.EditDecision
import se.belleto.calritix.feature.advisory.analytics.trackPageName
import se.belleto.calritix.feature.advisory.model.getAnalytics
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.paymenttransfer.service.SimpleTransferResponse

public class SavingsGoalEditResultHandler(
    val fragment: SavingsGoalEditCreateNewFragment,
    val selector: Int
) : Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? {
    val networkState = value as RepoResult<out Any?>?
    when (selector) {
      0 -> {
        if ((networkState?.dataOrNull() as SimpleTdeRestResponse?) != null) {
          if (fragment.savingsGoalsLogic?.shouldTransfer?.value == true) {
            val transferResultHandler = SavingsGoalEditResultHandler(fragment, 2)
            // The observer is registered before `startTransfer()` so its result is caught, and it
            // is tied to the view lifecycle. Each successful save adds another observer.
            fragment.savingsGoalsLogic?.viewModel?.transferRequest?.observe(
                fragment.viewLifecycleOwner, Observer { transferResultHandler.invoke(it) })
            fragment.advisoryViewModel?.startTransfer()
          } else {
            fragment.finishAfterSave()
          }

          // Analytics
          if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            if (fragment.savingsGoalsLogic?.isCreating() == true) {
              trackPageName(
                  AdvisoryPage.CREATE_GOAL_COMPLETE,
                  includeGoalData = fragment.savingsGoalsLogic?.includeGoalData == true,
                  analyticsData = fragment.getAnalyticsData())
            }
            if (fragment.savingsGoalsLogic?.isEditing() == true) {
              trackPageName(
                  AdvisoryPage.EDIT_GOAL_COMPLETE,
                  editDecision = EditDecision.EDITED,
                  analyticsData = fragment.getAnalyticsData())
            }
          }
        }
        return Unit
      }
      1 -> {
        val response = networkState?.dataOrNull() as SimpleTdeRestResponse?
        if (response != null) {
          fragment.activity.getAnalytics()?.trackContinueFlow()
          // Pops back to the advisory start screen and keeps that screen on the stack.
          NavHostFragment.findNavController(fragment).popBackStack(R.id.advisoryStartFragment, false)
          // The delete is tracked without the flag check that guards save analytics.
          trackPageName(
              AdvisoryPage.EDIT_GOAL_COMPLETE,
              editDecision = EditDecision.DELETED,
              analyticsData = fragment.getAnalyticsData())
        }
        return Unit
      }
      else -> {
        // A transfer that returns data finishes the screen the same way as a save without a
        // transfer.
        if ((networkState?.dataOrNull() as SimpleTransferResponse?) != null) {
          fragment.finishAfterSave()
        }
        return Unit
      }
    }
  }
}
