/*
 * Renders a tab bar with one tab per title and passes the index of the selected tab to a caller
 * lambda. bind rebuilds every tab from scratch. selectedIndex is updated on each selection, so a
 * later bind selects the same tab again.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.listitem

import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.tab.OakTabLayout

/**
 * The id hashes only constants, so every instance gets the same id and the adapter treats them as
 * one item.
 */
@LocalUiComponent
class SecuritiesTabListItem(
    val tabTitles: List<String?>,
    var selectedIndex: Int = 0,
    val onTabSelected: (Int) -> Unit
) : Item<ViewHolder>(Objects.hash(false, R.layout.item_securities_tabs).toLong()) {

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            selectedIndex = tab.position
            this@SecuritiesTabListItem.onTabSelected(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val rootView = viewHolder.itemView
        val tabLayout: TabLayout? = rootView.findViewById<OakTabLayout>(R.id.securities_tab_layout)

        // Clearing old listeners first stops them from firing while the tabs are removed and added
        // again.
        tabLayout?.clearOnTabSelectedListeners()
        tabLayout?.removeAllTabs()

        tabTitles.forEachIndexed { index, title ->
            tabLayout?.let {
                it.addTab(it.newTab().apply {
                    // A null title gives an empty tab label.
                    text = title ?: ""
                }, index == selectedIndex)
            }
        }

        // Attached after the tabs are added, so selecting selectedIndex during addTab does not
        // call onTabSelected. For example, with titles A and B and selectedIndex 1, tab B starts
        // selected and no callback runs.
        tabLayout?.addOnTabSelectedListener(onTabSelectedListener)
    }

    override fun getLayout(): Int = R.layout.item_securities_tabs

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)

        viewHolder.itemView.run {
            findViewById<OakTabLayout>(R.id.securities_tab_layout)
                ?.removeOnTabSelectedListener(onTabSelectedListener)
        }
    }

    companion object
}
