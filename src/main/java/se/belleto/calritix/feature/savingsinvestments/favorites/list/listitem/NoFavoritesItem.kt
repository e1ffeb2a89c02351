/*
 * Static empty-state row for the favorites list, so bind does nothing.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.listitem

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R

/**
 * The default id is the layout resource id, so default instances are equal as data class values
 * and share one stable id.
 */
data class NoFavoritesItem(
    val itemId: Long = R.layout.list_item_fav_empty_state.toLong()
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) = Unit

    override fun getLayout() = R.layout.list_item_fav_empty_state

    companion object
}
