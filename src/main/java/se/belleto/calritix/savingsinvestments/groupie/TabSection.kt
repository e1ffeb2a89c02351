package se.belleto.calritix.savingsinvestments.groupie

import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.ui.model.TabType

/** The row of [tabs] above a page's content; its one [TabItem] is replaced when another tab is chosen. */
class TabSection(val tabs: List<TabType>, val onTabSelectedListener: TabLayout.OnTabSelectedListener) : Section()

/** The difference between the items of [section] and [newGroups], by the items' ids and contents. */
class TabSectionDiffCallback(section: TabSection, private val newGroups: List<Group>) : DiffUtil.Callback() {
    private val oldItems: List<Item<*>> = (0 until section.itemCount).map { section.getItem(it) }
    private val newItems: List<Item<*>> = newGroups.flatMap { group -> (0 until group.itemCount).map { group.getItem(it) } }

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].isSameAs(newItems[newItemPosition])
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
