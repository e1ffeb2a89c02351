/*
 * Binds a search view to the shared search text LiveData. Each change to the query is written into
 * that LiveData, while submitting only clears focus.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.groupie

import androidx.appcompat.widget.SearchView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton

class FundsListSearchItem() : Item<ViewHolder>() {

    override fun getLayout() = R.layout.funds_list_search_item

    /**
     * The id comes from the instance hash. Each item instance gets its own id and keeps it across
     * binds.
     */
    override fun getId(): Long {
        return hashCode().toLong()
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val searchView = findViewById<SearchView>(R.id.search_fund_item)
            val viewModel = fundListActivityScopedSingleton(context)
            val userData = viewModel?.userData

            // The listener is removed before the stored text is restored. SearchView's setQuery
            // reports the change to onQueryTextChange, which would otherwise write the same text
            // straight back into searchText.
            searchView.setOnQueryTextListener(null)

            val searchText = userData?.searchText?.value
            searchView.setQuery(searchText, false)

            val listener = object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    searchView.clearFocus()
                    return true
                }

                // Null text is written as is. FundsSection treats a null search text like an empty
                // one and matches every named fund.
                override fun onQueryTextChange(newText: String?): Boolean {
                    userData?.searchText?.value = newText
                    return true
                }
            }
            searchView.setOnQueryTextListener(listener)
        }
    }
}
