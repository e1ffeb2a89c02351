package se.belleto.calritix.feature.insurancehealthdeclarations

import androidx.appcompat.widget.SearchView
import se.belleto.calritix.feature.insurancehealthdeclarations.databinding.SearchConditionsDialogBinding
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action

/** The condition search's field: each change asks the bank for matching conditions; a submit adds what was typed. */
internal class SearchQueryListener(
    private val binding: SearchConditionsDialogBinding,
    private val dialog: SearchConditionsDialog,
) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String?): Boolean {
        dialog.viewModel.onAction(Action.SearchConditions(newText.orEmpty()))
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        if (binding.searchView.query.isNullOrEmpty()) return false
        dialog.submitQuery()
        return true
    }
}
