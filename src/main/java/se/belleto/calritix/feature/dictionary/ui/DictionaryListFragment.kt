/*
 * Shows a searchable list of dictionary entries grouped under section headers, driven by
 * DictionaryViewModel through dispatched actions, a state flow and an effect flow. Typing
 * dispatches a filter action. Each state emission toggles the loading, list and no-result views
 * and replaces the adapter contents. Tapping a row dispatches a select action, and the view model
 * answers with an effect that navigates to the item screen. The initial load is dispatched only on
 * first creation, because the view model keeps its state across recreation.
 */
package se.belleto.calritix.feature.dictionary.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.dictionary.databinding.FragmentDictionaryBinding
import se.belleto.calritix.feature.dictionary.model.Dictionary
import se.belleto.calritix.lib.accessibility.extensions.announceText
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Fragment displaying a list of [Dictionary]s.
 */
class DictionaryListFragment : Fragment(R.layout.fragment_dictionary) {

    /**
     * FeatureProvider supplies the view model, wiring in the reducer and the SavedStateHandle.
     */
    private val viewModel by viewModels<DictionaryViewModel> { FeatureProvider }
    /**
     * The adapter lives as long as the fragment, not its view, and is reattached to the new
     * RecyclerView in each onViewCreated.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentDictionaryBinding.bind(view)

        // Setup item decoration.
        val itemDecoration = se.belleto.calritix.ui.decorator.OakItemDecoration.Builder(requireContext())
            .addLayout(R.layout.oak_header_layout)
            .addLayout(R.layout.oak_list_item)
            .build()

        // Setup toolbar.
        binding.toolbar.setupToolbar(
            OakText(R.string.dictionary_title),
        ) { requireActivity().finish() }

        // Initial view state.
        binding.noResultView.visibility = View.GONE

        // Setup recycler view.
        binding.recyclerView.adapter = adapter
        // The decoration is built to recognise the header and list-item layouts that
        // toOakListItems produces.
        binding.recyclerView.addItemDecoration(itemDecoration)

        // Search on text change.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only hides the keyboard, because filtering already happens on every text
            // change. Returning true marks the event as handled.
            override fun onQueryTextSubmit(query: String?): Boolean {
                binding.searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text becomes an empty query, so clearing the field still dispatches a
                // filter.
                viewModel.dispatch(Action.FilterDictionaries(newText.orEmpty()))
                return true
            }
        })

        // Collect effects and states.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each collect suspends indefinitely, so the two run in separate child coroutines.
            // Both are cancelled when the view is destroyed.
            launch { collectDictionariesState(binding) }
            launch { collectDictionariesEffect() }
        }

        // Load dictionaries.
        if (savedInstanceState == null) {
            // A non-null saved state means this is a recreation, so reloading is skipped.
            viewModel.dispatch(Action.LoadDictionaries(getString(R.string.dictionary_language_path)))
        }
    }

    // region Effect

    private suspend fun collectDictionariesEffect() {
        viewModel.effects.collect(EffectCollector())
    }

    private inner class EffectCollector : FlowCollector<Effect> {
        /**
         * Using when as an expression forces every Effect subtype to be handled here.
         */
        override suspend fun emit(value: Effect): Unit = when (value) {
            is SelectDictionary -> {
                val action = DictionaryListFragmentDirections.toDictionaryItemFragment(value.question)
                findNavController().navigate(action)
            }
        }
    }

    // endregion

    // region State

    private suspend fun collectDictionariesState(binding: FragmentDictionaryBinding) {
        viewModel.state.collect(object : FlowCollector<State> {

            override suspend fun emit(state: State) {
                binding.loadingIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE
                binding.recyclerView.visibility = if (!state.isLoading) View.VISIBLE else View.GONE
                // The no-result view is shown only when loading has finished and the display state
                // is NO_HITS.
                binding.noResultView.visibility =
                    if (state.isLoading.not() && state.displayState == DisplayState.NO_HITS) View.VISIBLE else View.GONE

                when (state.displayState) {
                    DisplayState.ALL -> adapter.replaceWith(state.dictionaries)
                    DisplayState.FILTERED -> adapter.replaceWith(state.filteredDictionaries)
                    // On no hits the adapter is emptied and the message is updated and announced.
                    DisplayState.NO_HITS -> {
                        adapter.replaceWith(state.filteredDictionaries)
                        // A null query is shown as an empty string in the heading.
                        binding.noResultView.setFirstLineText(binding.noResultView.context?.run {
                            getString(R.string.dictionary_search_no_results_heading, state.query ?: "")
                        })
                        // The message is announced so that screen reader users learn the search
                        // found nothing.
                        binding.noResultView.announceText(
                            binding.noResultView.getContentDescriptionOrText().toString()
                        )
                    }
                }
            }

            private fun GroupAdapter<*>.replaceWith(dictionaries: List<Dictionary>) {
                val newItems = dictionaries.toOakListItems()

                // updateAsync computes the diff against the current items, and no completion
                // callback is given.
                updateAsync(newItems, null)
            }

            private fun List<Dictionary>.toOakListItems(): List<Group> {
                // The entries are sorted by title before grouping, and groupBy keeps
                // first-appearance order. For example, the pairs B/X, A/Y and C/X yield header Y
                // with A, then header X with B and C. Sections are therefore ordered by their
                // alphabetically first title.
                return sortedBy { it.entry.title }.groupBy { it.entry.section }
                    .flatMap { (title, dictionaries) ->
                        val header = OakHeaderItem(OakText(title))
                        val items = dictionaries.map { dictionary ->
                            OakListItem(
                                firstLineConfig = TextConfig(OakText(dictionary.entry.title), null),
                                onItemClick = {
                                    viewModel.dispatch(Action.SelectDictionary(dictionary))
                                }
                            )
                        }
                        // Each section contributes its header followed by its rows.
                        listOf(header) + items
                    }
            }
        })
    }

    // endregion

    // region Private helpers

    /**
     * Model creation factory.
     */
    private object FeatureProvider : AbstractSavedStateViewModelFactory() {

        /**
         * The key and modelClass arguments are ignored, and a DictionaryViewModel is always built.
         * It is returned through an unchecked cast.
         */
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return DictionaryViewModel(
                reducer = DictionaryReducer(DependencyProvider.dictionaryClient),
                savedStateHandle = handle
            ) as T
        }

    }

    // endregion

}
