/*
 * List item wrapping a SearchView: each bind restores the stored query and forwards every later
 * text change to onSearchInputChanged. Its id hashes the layout and the query, so a different
 * query gives a different item id.
 */
package se.belleto.calritix.feature.fundList.ui.item

import androidx.appcompat.widget.SearchView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

class FundListSearchItem(
    val query: String?, val onSearchInputChanged: (query: String) -> Unit
) : Item<ViewHolder>(
    Objects.hash(R.layout.fund_list_search_item, query).toLong(),
) {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as? SearchView)?.let {
            setupSearchView(it)
        }
    }

    private fun setupSearchView(searchView: SearchView) {
        // Detach the listener while restoring the query so it is not reported as user input
        searchView.setOnQueryTextListener(null)
        searchView.setQuery(query, false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String?): Boolean {
                // Submitting only drops focus; returning true marks the submit as handled.
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text is passed on as an empty string.
                onSearchInputChanged(newText.orEmpty())
                return true
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.fund_list_search_item
    }
}
