/*
 * Turns each start screen event into its handler, chosen by the integer given at construction, so
 * one class can serve several listeners that each expect a single-argument function. The screen
 * creates one instance per event kind and passes it as the listener. Every handler reads or writes
 * state on the owning AdvisoryStartFragment. Each handler then either navigates to a detail screen
 * or posts a delayed refresh of the fragment, so the fragment must still be attached and have a
 * view when the event arrives.
 */
package se.belleto.calritix.feature.advisory

import androidx.navigation.ActionOnlyNavDirections

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.advisory.advicewheel.AdviceType
import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType
import se.belleto.calritix.feature.advisory.analytics.analyticsNames
import se.belleto.calritix.feature.advisory.analytics.trackAdvisoryClick
import se.belleto.calritix.feature.advisory.model.tde.SavingsGoal
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.model.ClickType

/**
 * Implements Function1<Any, Unit> directly, so an instance can be passed anywhere a plain (Any) ->
 * Unit lambda is expected.
 */
class AdvisoryStartCallback(
    val fragment: AdvisoryStartFragment,
    // Selects which start screen event this callback handles
    val callbackType: Int
) : Function1<Any, Unit> {
    /**
     * The parameter is cast without a check, so a callbackType paired with the wrong payload
     * throws ClassCastException. Any value outside 0..4, including negatives, falls to the savings
     * goal branch. For example, callbackType 4 with an AdviceType records it and opens the wheel
     * detail.
     */
    override operator fun invoke(param: Any) {
        when (callbackType) {
            0 -> this.handleInfoCard(param as InfoCardType)
            1 -> this.handleSpendingCalendar(param as Boolean)
            2 -> this.handleDeepLinkFromPopup(param as Int)
            3 -> this.handleDeepLinkFromPopup(param as Int)
            4 -> this.handleAdvisoryWheel(param as AdviceType)
            else -> this.handleSavingsGoals(param as SavingsGoal)
        }
    }

    private fun handleInfoCard(infoCardType: InfoCardType) {
        // The cache write is skipped when dataCache is null, but navigation still happens; the
        // type also travels as a navigation argument.
        fragment.dataCache?.infoCardType = infoCardType
        fragment.navigate(AdvisoryStartFragmentDirections.ToAdvisoryInfoFragment(infoCardType))
    }

    private fun handleDeepLinkFromPopup(id: Int) {
        // Posts a DelayedFragmentRefresh to run 300 ms later on the view's message queue; if the
        // view is already gone, nothing is posted and the event is dropped.
        fragment.view?.postDelayed(DelayedFragmentRefresh(fragment), 300L)
    }

    private fun handleSavingsGoals(goal: SavingsGoal) {
        // Both the goal selection and the navigation are skipped when canNavigate() returns false,
        // so a rejected tap leaves the previous selection in place.
        if (fragment.canNavigate()) {
            fragment.savingsGoalsLogic?.run {
                // Clears the current goal before setting the selected id, so the detail screen
                // resolves the goal from selectedGoalId rather than from a stale object.
                setCurrentGoal(null)
                selectedGoalId = goal.id
            }
            fragment.navigate(ActionOnlyNavDirections(R.id.toSavingsGoalDetailFragment))
        }
    }

    private fun handleAdvisoryWheel(adviceType: AdviceType) {
        fragment.dataCache?.adviceType = adviceType

        // The feature flag decides which analytics pipeline records the click. Exactly one branch
        // runs, and navigation below happens either way.
        when (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            true -> trackAdvisoryClick(
                view = "advisory/wheel",
                label = analyticsNames[adviceType] ?: "",
                clickType = ClickType.ACTION_BUTTON
            )
            // On the older path, nothing is tracked when the fragment has no analytics instance.
            false -> fragment.analytics?.run {
                trackButtonClick(AnalyticsAdobeString(analyticsNames[adviceType] ?: "").value)
            }
        }

        // Navigation takes no arguments; the detail screen relies on the adviceType stored in
        // dataCache above.
        fragment.navigate(ActionOnlyNavDirections(R.id.toAdvisoryWheelDetailFragment))
    }

    private fun handleSpendingCalendar(isChecked: Boolean) {
        // Same 300 ms delayed refresh as the deep link case; the checkbox state itself is not used
        // here.
        fragment.view?.postDelayed(DelayedFragmentRefresh(fragment), 300L)
    }
}
