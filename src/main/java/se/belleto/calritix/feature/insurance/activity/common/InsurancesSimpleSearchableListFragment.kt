/*
 * Shows a list of titled items passed in through navigation arguments, optionally filtered by a
 * search field in the toolbar. onViewCreated builds the toolbar, search menu, decoration and an
 * adapter holding one section, then fills the section once. Each change to the search text calls
 * updateSearchResults again. That method reads the query back from the toolbar, filters titles
 * case-insensitively, may announce the result count for accessibility, and replaces the section's
 * contents with either matching rows or a single no-match message. Tapping a row passes that item
 * to the section's toggleOpenState.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.common.uimodel.SimpleSearchableListItem
import se.belleto.calritix.feature.insurance.activity.common.view.SimpleSearchableListSection
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakAttentionDenseItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.search.OakSearchView
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Shared fragment to display a list of items that can be searched.
 */
class InsurancesSimpleSearchableListFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Navigation arguments supply the item list, toolbar title, search flag and hint string
     * resource.
     */
    private val navArgs by navArgs<InsurancesSimpleSearchableListFragmentArgs>()

    /**
     * Built on first access, which happens during the first onViewCreated. It needs a context, so
     * it must not be touched before the fragment is attached. The same instance is kept for the
     * fragment's lifetime and added to each new adapter.
     */
    private val section: SimpleSearchableListSection by lazy {
        SimpleSearchableListSection(
            requireContext(),
            navArgs.list.openSubItem
        )
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so updateSearchResults reaches views only
     * through safe calls.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            applyEdgeToEdgeRecyclerView(toolbar, recyclerView)

            toolbar.setupToolbar(
                title = OakText(navArgs.title),
                clickAction = { findNavController().navigateUp() }
            )

            // Without this menu, updateSearchResults finds no search view, treats the query as
            // empty and shows the full list.
            if (navArgs.searchEnabled) {
                toolbar.inflateMenu(R.menu.sni_insurance_search_menu)
                val searchItem = toolbar.menu.findItem(R.id.action_search)
                val searchView = searchItem.actionView as OakSearchView

                searchView.setQueryHint(getString(navArgs.searchHint))
                searchView.setOnQueryTextListener(
                    object : SearchView.OnQueryTextListener {
                        // Filtering already happens on each text change, so submitting only drops
                        // focus. Returning true marks the event as handled.
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            searchView.clearFocus()
                            return true
                        }

                        // newText is ignored because updateSearchResults reads the query straight
                        // from the search view.
                        override fun onQueryTextChange(newText: String?): Boolean {
                            updateSearchResults(announceResults = true)
                            return true
                        }
                    }
                )
            }

            recyclerView.addItemDecoration(
                OakItemDecoration.Builder(requireContext())
                    .apply {
                        edgeToEdge = true
                        addForLayout(R.layout.oak_list_item)
                    }.build()
            )

            // The adapter holds exactly one group, the section. Later updates replace the
            // section's children rather than the adapter's list.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                update(listOf(section))
            }
        }

        // Fills the list for the first time without an accessibility announcement.
        updateSearchResults(announceResults = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun updateSearchResults(announceResults: Boolean) {
        var searchResults: List<SimpleSearchableListItem> = navArgs.list.items
        val searchView = binding?.toolbar?.menu?.findItem(R.id.action_search)?.actionView as? OakSearchView
        // If search is disabled or the view is gone, the query is empty and no filtering happens.
        val query = searchView?.query ?: ""

        // Local alias captured by the row click lambdas below.
        val groupedSection = section
        val ctx = requireContext()

        // A blank query such as "  " keeps every item.
        if (query.isNotBlank()) {
            searchResults = searchResults.filter { it.title.contains(query, ignoreCase = true) }
        }

        if (announceResults) {
            val queryStr = query.toString()
            // For example, 3 matches for "car" use the plural string with count 3 and "car", while
            // 0 matches use the separate no-results string.
            val resultsText = when (searchResults.size) {
                0 -> {
                    getString(R.string.search_no_results, queryStr)
                }
                else -> {
                    resources.getQuantityString(
                        R.plurals.search_results_count,
                        searchResults.size,
                        searchResults.size,
                        queryStr
                    )
                }
            }
            // Clearing the field triggers a text change but no announcement, because the query is
            // then blank.
            if (queryStr.isNotBlank()) {
                binding?.root?.announceForAccessibility(resultsText)
            }
        }

        val searchQuery = query.toString()

        section.update(
            buildList<Group> {
                // An empty result adds a spacer and one attention message, whose id is fixed
                // because only one such item can be shown.
                if (searchResults.isEmpty()) {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakAttentionDenseItem(
                            OakAttention.Variant.PROMINENT,
                            OakTextConfig(
                                OakText(
                                    ctx.getString(R.string.sni_insurance_search_results_no_matches_found, searchQuery)
                                ),
                                null
                            ),
                            Objects.hash(
                                SimpleSearchableListSection::class.qualifiedName,
                                R.layout.oak_attention_dense_item
                            )
                        )
                    )
                } else {
                    searchResults.forEach { item ->
                        add(
                            OakListItem(
                                textConfig = TextConfig(
                                    text = OakText(item.title),
                                    maxLines = MaxLinesConfig(Integer.MAX_VALUE)
                                ),
                                id = Objects.hash(
                                    SimpleSearchableListSection::class.qualifiedName,
                                    R.layout.oak_list_item,
                                    item
                                ).toLong(),
                                onClick = {
                                    groupedSection.toggleOpenState(item)
                                }
                            )
                        )
                    }
                }
            },
            true
        )
    }

    companion object
}
