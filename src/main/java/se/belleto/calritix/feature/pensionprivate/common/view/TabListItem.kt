/*
 * Renders a tab row whose tabs are rebuilt from tabTitles on every bind. selectedIndex remembers
 * the last selected tab, so a rebind restores it. The same tab-selected listener is added in bind
 * and removed in unbind. A selection updates selectedIndex and then reports the position to
 * onTabSelected.
 */
package se.belleto.calritix.feature.pensionprivate.common.view

import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.tab.OakTabLayout

/**
 * The item id is the layout resource id, so every TabListItem has the same id.
 */
@LocalUiComponent
internal class TabListItem(
    val tabTitles: ArrayList<String?>,
    private val onTabSelected: (Int) -> Unit
) : Item<ViewHolder>(R.layout.item_tabs.toLong()) {

    /**
     * This starts at 0, so the first tab is selected on the first bind.
     */
    private var selectedIndex: Int = 0
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // The index is stored before the callback runs, so a rebind the callback triggers
            // still restores this tab.
            selectedIndex = tab.position
            this@TabListItem.onTabSelected(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val tabLayout: TabLayout? =
            viewHolder.itemView.findViewById<OakTabLayout>(R.id.securities_tab_layout)

        tabLayout?.k()
        tabLayout?.p()

        tabTitles.forEachIndexed { index, title ->
            val text = title ?: ""
            val isSelected = index == selectedIndex
            val tab = tabLayout?.newTab()
            tab?.d(text)
            if (tab != null) {
                // Only the tab at selectedIndex is added as selected. With three titles and
                // selectedIndex 2, only the third tab is selected.
                tabLayout?.addTab(tab, isSelected)
            }
        }
        // The listener is attached after the tabs are added, so selecting a tab during the rebuild
        // does not call onTabSelected.
        tabLayout?.addOnTabSelectedListener(onTabSelectedListener)
    }

    override fun getLayout(): Int = R.layout.item_tabs

    /**
     * Removing the listener stops a recycled view from reporting tab changes to this item.
     */
    override fun unbind(viewHolder: ViewHolder) {
        val view = viewHolder.itemView
        viewHolder.u = null

        val tabLayout: TabLayout? = view.findViewById<OakTabLayout>(R.id.securities_tab_layout)
        tabLayout?.removeOnTabSelectedListener(onTabSelectedListener)
    }

    companion object
}
