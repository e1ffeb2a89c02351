/*
 * A list row holding a search field that calls the given lambda each time the field gains focus.
 * Its id, equality and hash all derive from that lambda, so two rows built with the same lambda
 * instance get the same id and compare equal.
 */
package se.belleto.calritix.feature.savingsinvestments.components.search

import androidx.appcompat.widget.SearchView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.details.search.FundSearchLambda

internal class SearchViewListItem(
    val onFocused: FundSearchLambda
) : Item<ViewHolder>(Objects.hash(onFocused).toLong()) {

    /**
     * Captured once at construction and used by equals, hashCode and toString.
     */
    private val itemId = getId()

    companion object

    override fun getLayout(): Int {
        return R.layout.list_item_search_view
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SearchViewListItem ||
            onFocused != other.onFocused ||
            itemId != other.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = onFocused.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<SearchView>(R.id.fundSearchView)?.apply {
            setOnSearchClickListener { }
            // Only gaining focus calls onFocused; losing focus is ignored.
            setOnQueryTextFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    onFocused.invoke()
                }
            }
        }
    }

    override fun toString(): String {
        return "SearchViewListItem(onFocused=$onFocused, itemId=$itemId)"
    }

}
