/*
 * Tracks analytics for the advisory feature: button clicks, the continue step of the savings-goal
 * flow and, through a navigation listener, page views. registerNavListener must run before page
 * tracking can happen. Until then `listener` is null, so tab changes send nothing and clicks carry
 * an empty page name. Clicks are attributed to the page the listener tracked most recently.
 */
package se.belleto.calritix.feature.advisory.analytics

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.feature.advisory.model.AdvisoryDataCache
import se.belleto.calritix.feature.advisory.model.SavingsGoalsLogic
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.model.ClickType

class Analytics(private val dataCache: AdvisoryDataCache, private val savingsGoalsLogic: SavingsGoalsLogic) {

    /**
     * Set only by registerNavListener and never cleared afterwards.
     */
    var listener: AnalyticsDestinationChangedListener? = null
        private set

    init {
        // Captured by the observer below; starting at null makes the first emitted value count as
        // a change.
        var previousTab: Int? = null
        savingsGoalsLogic.savingsGoals.observeForever { tab ->
            // Track the start page again whenever the selected tab changes
            if (tab != previousTab) {
                previousTab = tab
                listener?.trackDestination(R.id.advisoryStartFragment)
            }
        }
    }

    fun trackAdobeString(value: String) {
        trackButtonClick(AnalyticsAdobeString(value).value)
    }

    fun registerNavListener(activity: AppCompatActivity?) {
        // Registers at most once, because a listener that is already set makes later calls do
        // nothing. A null activity, or a nav_host fragment that is not a NavHostFragment, leaves
        // `listener` null, so a later call can still register.
        if (listener == null && activity != null) {
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment
            if (navHost != null) {
                val destinationListener = AnalyticsDestinationChangedListener(dataCache, savingsGoalsLogic)
                listener = destinationListener
                navHost.navController.addOnDestinationChangedListener(destinationListener)
            }
        }
    }

    fun trackButtonClick(buttonName: String) {
        // Button names with no entry in SavingsGoalsButtonNames.clickTypes fall back to
        // ACTION_BUTTON.
        val clickType = SavingsGoalsButtonNames.clickTypes[buttonName] ?: ClickType.ACTION_BUTTON
        val clickEvent = AnalyticsClickBuilder()
                .setName(buttonName)
                .setType(clickType)
                .build()

        // Uses the last page name the listener tracked, or "" if no listener is registered or no
        // mapped page has been tracked yet.
        val currentPage = listener?.currentPage ?: ""
        se.belleto.calritix.lib.analytics.Analytics.trackAction(currentPage, clickEvent)
    }

    /** A goal kept by the bank from the edit page. */
    fun onSavingsGoalSaved() {
        trackAdobeString(if (savingsGoalsLogic.isCreating()) "new goal saved" else "goal saved")
    }

    fun trackContinueFlow() {
        // Passing continueButton's id as the destination makes AnalyticsPageFlowContextData send
        // the complete step of the create/edit flow.
        AnalyticsPageFlowContextData(savingsGoalsLogic, R.id.continueButton).trackPageFlow()
    }
}
