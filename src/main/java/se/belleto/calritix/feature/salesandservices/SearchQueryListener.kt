package se.belleto.calritix.feature.salesandservices

import androidx.appcompat.widget.SearchView

/** The search of a long option list: each change of the query filters the options. */
class SearchQueryListener(val fragment: OptionsListFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        fragment.viewModel.filterOptions(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        fragment.viewModel.filterOptions(newText)
        return true
    }
}
