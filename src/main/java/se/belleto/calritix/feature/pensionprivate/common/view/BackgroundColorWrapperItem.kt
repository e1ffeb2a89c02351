/*
 * Wraps a list of Groupie items in a nested vertical RecyclerView inside one outer list row. Each
 * bind builds a new adapter that holds exactly the given items.
 */
package se.belleto.calritix.feature.pensionprivate.common.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
internal class BackgroundColorWrapperItem(
    val items: List<Item<*>>,
    id: Long,
) : Item<ViewHolder>(id) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val wrapperRecycler =
            viewHolder.itemView.findViewById<RecyclerView>(R.id.wrapper_recycler)
        (wrapperRecycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        wrapperRecycler.layoutManager =
            LinearLayoutManager(wrapperRecycler.context, LinearLayoutManager.VERTICAL, false)
        // A new adapter and layout manager are made on every bind, so a recycled view never shows
        // another wrapper's items.
        val groupAdapter = GroupAdapter<ViewHolder>()
        groupAdapter.addAll(items)
        wrapperRecycler.adapter = groupAdapter
    }

    override fun getLayout(): Int = R.layout.background_color_wrapper_item
}
