package se.belleto.calritix.feature.accountmanager.common.component

import androidx.appcompat.widget.SearchView

/** Takes the text of a search field as it changes. */
interface QueryTextCallback {
    fun onQueryTextChanged(query: String)
}

/** Hands each change of a search field's text to [callback]; the keyboard's search key does the same. */
class SearchViewQueryTextChangeListener(private val callback: QueryTextCallback) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        callback.onQueryTextChanged(query.orEmpty())
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        callback.onQueryTextChanged(newText.orEmpty())
        return true
    }
}
