package se.belleto.calritix.feature.fundDetail.ui.view

import com.google.android.material.tabs.TabLayout
import se.belleto.calritix.savingsinvestments.ui.model.TabType

/** Adds a tab for each of [tabs], selects [preselected] and tells [onTabSelected] the position of each tab chosen. */
internal fun TabLayout.initSections(tabs: List<TabType>, onTabSelected: (Int) -> Unit, preselected: TabType) {
    removeAllTabs()
    tabs.forEach { addTab(newTab().setText(it.text), it == preselected) }
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = onTabSelected(tab.position)
        override fun onTabUnselected(tab: TabLayout.Tab) = Unit
        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    })
}
