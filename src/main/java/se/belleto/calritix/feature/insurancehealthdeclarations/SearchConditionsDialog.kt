/*
 * Shows a full-screen search through which the user attaches a condition to the view model's
 * current question. It reads the question from the shared activity view model and wires up the
 * search field, add button and toolbar. It then collects view-model state for as long as the view
 * exists. Search results come from the state as strings and are shown as list items. Tapping a
 * result, or submitting unmatched typed text, sends SubmitCondition with the question code and
 * then closes the dialog.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarAction
import se.belleto.calritix.feature.insurancehealthdeclarations.databinding.SearchConditionsDialogBinding
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.search.OakSearchFeedback
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction
import java.util.Objects

class SearchConditionsDialog : OakFullscreenDialog(R.layout.search_conditions_dialog) {

    /**
     * Set only after setup succeeds and cleared in onDestroyView, so every use goes through a null
     * check.
     */
    var binding: SearchConditionsDialogBinding? = null
    private val rootSection = Section()
    private val resultSection = Section()

    val viewModel by activityViewModels<HealthDeclarationsViewModel>()

    /**
     * Filled from the current question in onViewCreated and sent with every SubmitCondition
     * action.
     */
    private var questionCode: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SearchConditionsDialogBinding.bind(view).apply {
            val adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(rootSection)
            }

            // Without a current question there is nothing to attach conditions to
            val question = viewModel.state.value.currentQuestion ?: return
            questionCode = question.questionCode ?: return

            searchView.setOnQueryTextListener(SearchQueryListener(this@apply, this@SearchConditionsDialog))
            addButton.setButtonClickAction { submitQuery() }

            // Results live in their own section nested in rootSection, so the collector can
            // replace or clear them without touching rootSection itself.
            rootSection.add(resultSection)

            recyclerView.adapter = adapter

            toolbar.setToolbarAction(OakText(R.string.disclosure_search_and_add)) { dismiss() }

            binding = this

            // Bound to the view lifecycle, so collection stops when the view is destroyed,
            // matching when the binding is cleared.
            viewLifecycleOwner.lifecycleScope.launch {
                collectState()
            }
        }
    }

    private suspend fun collectState() {
        viewModel.state.collect(StateCollector(this))
    }

    /**
     * An empty or null query is ignored and the dialog stays open; otherwise the typed text itself
     * becomes the condition.
     */
    fun submitQuery() {
        binding?.let {
            val query = it.searchView.query?.toString()

            if (!query.isNullOrEmpty()) {
                viewModel.onAction(HealthDeclarationsViewModel.Action.SubmitCondition(questionCode, query))
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Redraws the dialog from each emitted state, reading the dialog's binding, result section and
     * question code.
     */
    private class StateCollector(private val dialog: SearchConditionsDialog) : FlowCollector<HealthDeclarationsViewModel.State> {

        override suspend fun emit(value: HealthDeclarationsViewModel.State) {
            val viewModel = dialog.viewModel
            val isLoading = value.isLoading
            val result = value.searchResults
            val adapter = dialog.resultSection
            dialog.binding?.loadingIndicator?.isVisible = isLoading
            val query = dialog.binding?.searchView?.query.toString()

            // While loading, only the spinner changes and the previous results or feedback stay on
            // screen.
            if (!isLoading) {
                if (result.isNotEmpty()) {
                    dialog.binding?.noResultView?.isVisible = false
                    dialog.binding?.addButton?.isVisible = false
                    // Each item's id is the hash of its string, so the same result keeps the same
                    // id across updates.
                    adapter.update(result.map { item ->
                        OakListItem(
                            itemId = Objects.hash(item).toLong(),
                            firstLineConfig = TextConfig(OakText(item), null),
                            onItemClick = {
                                viewModel.onAction(HealthDeclarationsViewModel.Action.SubmitCondition(dialog.questionCode, item))
                                dialog.dismiss()
                            }
                        )
                    })
                } else {
                    // A non-empty query with no matches shows the no-result feedback with the
                    // query text, and reveals the add button so the text can be submitted as is.
                    if (query.isNotEmpty()) {
                        adapter.clear()
                        dialog.binding?.noResultView?.isVisible = true
                        dialog.binding?.addButton?.isVisible = true
                        dialog.binding?.noResultView?.setType(OakSearchFeedback.Type.NO_RESULT)
                        dialog.binding?.noResultView?.setFirstLineText(
                            OakText(dialog.getString(R.string.disclosure_search_no_results, dialog.binding?.searchView?.query)))
                        dialog.binding?.noResultView?.setSecondLineText(
                            OakText(R.string.disclosure_search_no_results_two))
                    } else {
                        // With no query, the list is cleared and a prompt to start searching is
                        // shown, with the add button hidden.
                        adapter.clear()
                        dialog.binding?.noResultView?.isVisible = true
                        dialog.binding?.noResultView?.setType(OakSearchFeedback.Type.SEARCH_FOR)
                        dialog.binding?.noResultView?.setFirstLineText(
                            OakText(R.string.disclosure_search_start_search))
                        dialog.binding?.noResultView?.setSecondLineText(OakText(""))
                        dialog.binding?.addButton?.isVisible = false
                    }
                }
            }
        }
    }
}
