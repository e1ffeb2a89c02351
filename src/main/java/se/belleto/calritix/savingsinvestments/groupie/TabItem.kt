/*
 * Binds a TabLayout from a list of tab types, with one marked selected, and forwards tab events to
 * a shared listener.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.TabItemBinding
import se.belleto.calritix.savingsinvestments.ui.model.TabType
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The id includes selectedTab, so a change of selection gives a new id and Groupie treats the
 * result as a different item.
 */
@LocalUiComponent
class TabItem(
    private val tabs: List<TabType>,
    private val selectedTab: TabType,
    private val tabListener: TabLayout.OnTabSelectedListener,
) : Item<ViewHolder>(
    Objects.hash(R.layout.tab_item, selectedTab).toLong()
) {
    /**
     * Kept so unbind can detach the listener from the same TabLayout.
     */
    private var binding: TabItemBinding? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val tabItemBinding = TabItemBinding.bind(viewHolder.itemView).also {
            binding = it
        }

        tabItemBinding.tabLayout.run {
            removeAllTabs()
            // The listener is removed before tabs are added and re-added after the loop, so the
            // selection made by addTab during setup does not reach it, and it stays registered
            // only once.
            removeOnTabSelectedListener(tabListener)
            tabs.forEach {
                val tab = newTab()
                tab.text = tabItemBinding.root.resources?.getString(it.text) ?: ""
                addTab(tab, selectedTab == it)
            }
            addOnTabSelectedListener(tabListener)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        binding?.tabLayout?.removeOnTabSelectedListener(tabListener)
        binding = null
    }

    override fun getLayout(): Int = R.layout.tab_item
}
