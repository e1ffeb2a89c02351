/*
 * Listens for tab selection on a TabLayout and copies the selected tab's position into the
 * SubmenuView's selectedTabIndex, but only when that position lies inside the submenu's item list.
 */
package se.belleto.calritix.feature.savingsinvestments.components

import com.google.android.material.tabs.TabLayout
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenu

/** Keeps the submenu's marked tab in step with the selected one. */
class SubmenuViewLoadLayoutCallback(
    private val submenuView: SubmenuView,
    private val submenu: SavingsInvestmentsSubmenu
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // With eight items, a tab at position 8 leaves selectedTabIndex as it was.
        if (tab.position in submenu.items().indices) submenuView.selectedTabIndex = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}
