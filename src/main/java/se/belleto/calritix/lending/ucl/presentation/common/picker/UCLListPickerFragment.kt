/*
 * Shows a full-screen, optionally searchable single-choice list whose title, items, selected item,
 * search hint and no-hits text all come from the navigation argument config. onViewCreated puts
 * one long-lived section into a group adapter, sets up the toolbar and search box, and then calls
 * applyFilter once to fill the list. Each later query from the search box calls applyFilter again,
 * which rebuilds the section's radio group from the matching items and toggles a no-hits message.
 * The binding is held only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.lending.ucl.presentation.common.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdgeInsets
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.loan.databinding.UclListPickerFragmentBinding
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class UCLListPickerFragment : Fragment() {

    private val navArgs: UCLListPickerFragmentArgs by navArgs()

    /**
     * Created once per fragment instance and kept across view recreations; applyFilter refills it
     * on every call.
     */
    private val section = OakSection()

    /**
     * Non-null only while the view exists, so the fragment keeps no reference to a destroyed view.
     */
    private var binding: UclListPickerFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.ucl_list_picker_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = UclListPickerFragmentBinding.bind(view)

        viewBinding.list.run {
            val groupAdapter = GroupAdapter<GroupieViewHolder>()
            groupAdapter.N(section)
            adapter = groupAdapter
        }

        // Stored before the search listener and applyFilter run, because both reach the views
        // through this field and would skip their view updates while it is null.
        this.binding = viewBinding

        viewBinding.toolbar.setupWithTitle(
            OakText(navArgs.config.title),
            { pop() })

        // Without a search hint the search input is hidden
        navArgs.config.searchHint?.let { hint ->
            viewBinding.searchInput.setQueryHint(getString(hint))

            binding?.run {
                searchInput.setOnQueryTextListener(SearchInputQueryListener { query ->
                    applyFilter(query)
                })
            }
        } ?: run {
            // With no hint, no query listener is set either, so the list stays unfiltered.
            viewBinding.searchInput.visibility = View.GONE
        }
        // Initial fill with no query, so every item is listed and the current selection is
        // checked.
        applyFilter(null)

        applyEdgeToEdgeInsets(binding?.list, binding?.toolbar, null)

    }

    private fun applyFilter(query: String?) {
        // A null query is treated as empty, which matches every item. Example: items Stockholm and
        // Uppsala with query "HOLM" keep only Stockholm, since case is ignored.
        val query = query ?: ""
        section.F()

        val filteredItems: List<RadioButtonConfig> = with(navArgs.config) {
            val filteredItems = items.filter { item -> item.contains(query, ignoreCase = true) }
            // Only the item equal to selectedItem is checked; if that item is filtered out, no
            // button in the list is checked.
            val radioButtonItems = filteredItems.map { item ->
                RadioButtonConfig(
                    text = OakText(item),
                    isChecked = selectedItem == item,
                    listener = { selectOption(item) }
                )
            }
            radioButtonItems
        }

        val hasNoHits = filteredItems.isEmpty()

        binding?.let {
            it.searchFeedback.visibility = if (hasNoHits) View.VISIBLE else View.GONE
            // The texts are set on every call even while the feedback is hidden; the first line
            // embeds the current query.
            it.searchFeedback.setFirstLineText(
                getString(R.string.loan_ucl_list_picker_search_feedback_no_hits, query)
            )
            it.searchFeedback.setSecondLineText(
                getString(R.string.loan_ucl_list_picker_search_feedback_second_line)
            )
            // A config-specific second line, when given, replaces the generic one set just above.
            navArgs.config.noHitsSecondLine?.let { secondLineMessage ->
                it.searchFeedback.setSecondLineText(
                    getString(secondLineMessage)
                )
            }
        }

        // Selecting an option passes the item's string to selectOption, not its position in the
        // filtered list.
        section.E(OakRadioGroupItem(filteredItems, null))
    }

    override fun onDestroyView() {
        // Cleared before super, so callbacks that arrive after the view is gone find a null
        // binding and skip their view updates.
        binding = null
        super.onDestroyView()
    }
}
