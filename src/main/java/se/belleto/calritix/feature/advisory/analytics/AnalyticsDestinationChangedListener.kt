/*
 * Turns navigation destination changes into page-view tracking, and on the savings-goal
 * edit/create destination it also sends page-flow context data. Each known destination id maps to
 * a page name; ids that are not mapped are ignored and leave currentPage as it was. currentPage is
 * read by Analytics to attribute click events. A feature flag, checked on each send, picks which
 * of two tracking calls receives the page.
 */
package se.belleto.calritix.feature.advisory.analytics

import analytics.AnalyticsFunctions
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.advisory.model.AdvisoryDataCache
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic

class AnalyticsDestinationChangedListener(private val dataCache: AdvisoryDataCache, private val savingsGoalsLogic: SavingsGoalsLogic) :
    NavController.OnDestinationChangedListener {

    /**
     * Null until the first mapped destination is tracked; later it keeps the last mapped name,
     * even after navigating to an unmapped destination.
     */
    var currentPage: String? = null

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val destinationId = destination.id
        // The page view is sent first. trackPageFlow then does nothing for every id except the
        // edit/create fragment and the continue button.
        trackDestination(destinationId)

        // Track events for Savings Goal
        AnalyticsPageFlowContextData(savingsGoalsLogic, destinationId).trackPageFlow()
    }

    /**
     * Analytics also calls this when the savingsGoals value changes, so the start page is sent
     * again under the name that matches the new value.
     */
    fun trackDestination(destinationId: Int) {

        val page = when (destinationId) {
            R.id.advisoryStartFragment -> {
                // A value of 1 gives "advisory/savings-goal"; any other value, including null,
                // gives "advisory/wheel".
                if (savingsGoalsLogic.savingsGoals.value == 1) {
                    "advisory/savings-goal"
                } else {
                    "advisory/wheel"
                }
            }
            // If the lookup for the cached type yields null, nothing is tracked and currentPage
            // keeps its previous value.
            R.id.advisoryWheelDetailFragment -> wheelPageNames[dataCache.adviceType]
            R.id.advisoryInfoFragment -> infoPageNames[dataCache.infoCardType]
            R.id.spontaneousSavingsFragment -> "advisory/spontaneousSavings"
            R.id.consolidateLoansFragment -> "advisory/consolidateLoans"
            R.id.secureYourIncomesInformationFragment -> "advisory/secureYourIncomesInformation"
            R.id.calculateCompoundInterestFragment -> "advisory/interestCalculator"
            R.id.nextHomeCashDepositFragment -> "advisory/nextHomeCashDeposit"
            R.id.howWeCalculatedFragment -> "advisory/howWeCalculated"
            R.id.savingsGoalDetailFragment -> "savings-goal/details"
            R.id.savingsGoalAccountInformationFragment -> "savings-goal/create-account-information"
            R.id.savingsGoalCompletedDialog -> "savings-goal/congratulations"
            R.id.savingsGoalTargetDatePassedDialog -> "savings-goal/time-is-up"
            else -> null
        }

        if (page != null) {
            currentPage = page
            // Exactly one of the two tracking calls runs for each page.
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AnalyticsFunctions.trackPage(page, AdobeTracker)
            } else {
                se.belleto.calritix.lib.analytics.Analytics.trackState(page)
            }
        }
    }
}
