/*
 * Shows pages in a ViewPager2, where each page is a RecyclerViewItem wrapping one inner list of
 * items. bind installs a page indicator, a new adapter and a page-change callback that stores the
 * position and calls loadPages on each selection. unbind unregisters that callback and drops the
 * binding.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.listitem

import androidx.viewpager2.widget.ViewPager2
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.ItemViewPagerBinding
import se.belleto.calritix.ui.decorator.OakPageIndicatorItemDecorator

class ViewPagerItem(
    private val pages: List<List<Item<*>>>,
    private val loadPages: () -> Unit
) : Item<ViewHolder>() {

    private var binding: ItemViewPagerBinding? = null
    /**
     * Only the callback from the latest bind is kept here, and unbind unregisters that one.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var currentPage = 0

    override fun bind(viewHolder: ViewHolder, position: Int) {
        binding = ItemViewPagerBinding.bind(viewHolder.itemView).apply {
            // Replaces any indicator decorator already on the view with a fresh one on every
            // bind.
            for (i in viewPager.itemDecorationCount - 1 downTo 0) {
                // Walking from the last index down keeps the lower indices valid after each
                // removal.
                if (viewPager.getItemDecorationAt(i) is OakPageIndicatorItemDecorator) {
                    viewPager.removeItemDecorationAt(i)
                }
            }
            viewPager.addItemDecoration(OakPageIndicatorItemDecorator(2, root.context, false))
            // A new adapter is built on every bind with one page per inner list, so two lists give
            // two pages.
            viewPager.adapter = GroupAdapter<ViewHolder>().apply {
                pages.forEach {
                    add(RecyclerViewItem(it))
                }
            }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentPage = position
                    loadPages()
                }
            }.also {
                viewPager.registerOnPageChangeCallback(it)
            }
        }
    }

    override fun getLayout(): Int = R.layout.item_view_pager

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)

        if (pageChangeCallback != null) {
            binding?.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback!!)
        }

        binding = null
    }
}
