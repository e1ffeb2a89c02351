package se.belleto.calritix.paymenttransfer.directdebit.fragment

import androidx.appcompat.widget.SearchView
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil

/** The payee search: payees are asked for from two letters on; an emptied field shows the hint again. */
class SearchQueryTextListener(private val fragment: PaymentDirectDebitSearchFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        SoftwareKeyboardUtil.hideKeyboard(fragment.requireActivity())
        onQueryTextChange(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        val query = newText?.trim().orEmpty()
        if (query.length >= 2) fragment.viewModel.search(query) else fragment.showSearchHint()
        return true
    }
}
