/*
 * Builds the three pension tabs, selects the one for the page shown and, when another tab is
 * tapped, starts that tab's activity by its class name. The tab's position indexes both TabViews
 * and TAB_ACTIVITIES, so the added tabs and these two lists must keep one order.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.pensionprivate.common.model.TabViews
import se.belleto.calritix.ui.tab.OakTabLayout

/**
 * The pension pages' top tabs (overview, calculate, move): [tabView] is the page shown; selecting
 * another tab starts that page's activity through [startActivityStrategy].
 */
fun OakTabLayout.setupTabLayout(
    startActivityStrategy: (Intent) -> Unit,
    tabView: TabViews,
    context: FragmentActivity?
) {
    // Clearing first keeps a repeated call from adding the three tabs a second time.
    removeAllTabs()
    addTab(newTab().setText(R.string.pension_start_overview_tab_label))
    addTab(newTab().setText(R.string.pension_start_calculate_tab_label))
    addTab(newTab().setText(R.string.pension_start_consolidate_tab_label))
    // This selection happens before the listener is added, so it starts no activity. For example,
    // CALCULATE has ordinal 1 and selects the second tab.
    getTabAt(tabView.ordinal)?.select()

    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // With no activity given, a tap only switches the tab and starts nothing.
            val activity = context ?: return
            startActivityStrategy(Navigator.createIntent(activity, TAB_ACTIVITIES[tab.position]))
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    })
}

/** The activity of each tab, in the order of [TabViews]. */
private val TAB_ACTIVITIES = listOf(
    "se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity",
    "se.belleto.calritix.feature.pensionprivate.calculator.activity.PensionCalculatorActivity",
    "se.belleto.calritix.feature.pensionprivate.consolidate.activity.PensionConsolidateActivity",
)
