package se.belleto.calritix.lib.component.view

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

/**
 * A row of tabs, one for each of [titles], with [preselectedIndex] chosen (none where it is -1); a tab the user
 * chooses goes to [observer] with its index, while [setSelectionEnabled] allows it.
 */
class TabLayoutItem(
    private val titles: List<String>,
    private val preselectedIndex: Int,
    private val importantForAccessibility: ImportantForAccessibility,
    private val observer: (Int) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.tab_layout_item, titles).toLong()) {

    private var tabLayout: TabLayout? = null
    private var selectionEnabled = true

    override fun getLayout(): Int = R.layout.tab_layout_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val tabs = viewHolder.itemView as TabLayout
        tabLayout = tabs
        tabs.importantForAccessibility = importantForAccessibility.value
        tabs.clearOnTabSelectedListeners()
        tabs.removeAllTabs()
        titles.forEachIndexed { index, title -> tabs.addTab(tabs.newTab().setText(title), index == preselectedIndex) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (selectionEnabled) observer(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        applySelectionEnabled()
    }

    override fun unbind(viewHolder: ViewHolder) {
        (viewHolder.itemView as TabLayout).clearOnTabSelectedListeners()
        tabLayout = null
        super.unbind(viewHolder)
    }

    /** Allows or stops choosing another tab (while the choice before is under way). */
    fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled
        applySelectionEnabled()
    }

    private fun applySelectionEnabled() {
        val tabs = tabLayout ?: return
        for (index in 0 until tabs.tabCount) {
            tabs.getTabAt(index)?.view?.isEnabled = selectionEnabled
        }
    }
}
