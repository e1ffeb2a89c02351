/*
 * Bottom sheet that lists the user's favorite lists, each with a checkbox. A box is ticked when
 * that list already holds the instrument given by the navigation arguments, and tapping a row
 * toggles that membership through the view model. The view model's favoriteLists drives the
 * content: null shows a spinner, an empty list shows a notice, and otherwise there is one
 * selection row per list. On every loading change the section is rebuilt. Whenever loading has
 * ended, the current lists are also posted to the parent fragment manager as a fragment result.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.containsInstrument
import se.belleto.calritix.savingsinvestments.extensions.handleViewScrollHeight
import se.belleto.calritix.savingsinvestments.viewmodel.AddRemoveFavoriteToListViewModel
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCircularProgressItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

class AddRemoveInstrumentToListBottomSheetFragment : OakBottomSheetDialogFragment(), ManagedFragment {

    private val args by navArgs<AddRemoveInstrumentToListBottomSheetFragmentArgs>()
    private val viewModel by viewModels<AddRemoveFavoriteToListViewModel> { viewModelFactory }

    /**
     * This is the only section whose contents change; the header in rootSection stays fixed above
     * it.
     */
    private val favoriteListsSection = Section()

    /**
     * Built once per fragment instance and attached to a new adapter in onViewCreated.
     */
    private val rootSection = Section().apply {
        add(Section().apply { add(OakBodyHeaderItem(OakText(R.string.favorites_choose_favorite_list))) })
        add(favoriteListsSection)
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
        val favoriteLists = viewModel.favoriteLists

        when {
            // Null means the lists have not been loaded yet, which is different from having loaded
            // zero lists.
            favoriteLists == null -> {
                favoriteListsSection.update(listOf(OakCircularProgressItem()), true)
            }
            favoriteLists.isEmpty() -> {
                val copyTextItem = OakCopyTextItem(OakText(R.string.favorites_no_favorite_lists_available))
                favoriteListsSection.update(listOf(copyTextItem), true)
            }
            else -> {
                // Passing true lets the section's diff detect moved rows as well as inserts and
                // removals.
                favoriteListsSection.update(favoriteLists.map {
                    // The id is hashed from the list id, so each row keeps the same id across
                    // rebuilds. Rows are disabled while the view state is loading, which stops a
                    // second toggle until the first has finished.
                    OakSelectionItem(
                        itemId = Objects.hash(it.id).toLong(),
                        selectionConfig = SelectionConfig(
                            type = SelectionType.LEFT_CHECKBOX,
                            isSelected = it.containsInstrument(args.instrumentId, args.instrumentMarket),
                            isEnabled = !viewModel.isViewStateLoading()
                        ),
                        onItemClickConfig = OnItemClickConfig(OakText(it.name)) {
                            // The requested state is the opposite of the current membership. It is
                            // read from the list object captured when this row was built.
                            viewModel.toggleFavoriteList(it, !it.containsInstrument(args.instrumentId, args.instrumentMarket))
                        },
                        firstLineConfig = TextConfig(OakText(it.name), null),
                        contentDescription = null
                    )
                }, true)
            }
        }

        // Once loading has finished, pass the current favorite lists back to the caller.
        if (!isLoading) {
            // If the lists never loaded, the result still carries an empty list rather than null.
            val favoriteLists = viewModel.favoriteLists ?: emptyList()
            val result = bundleOf("resultFavoriteListSelection" to favoriteLists)
            // The listener must use these exact request and bundle keys to receive the selection.
            parentFragmentManager.setFragmentResult("requestFavoriteListSelection", result)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = SavingsBottomSheetRecyclerViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view already inflated in onCreateView instead of inflating it a second time.
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)
        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()

        adapter.add(rootSection)

        observeModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        recyclerView.adapter = adapter

        // Called after the adapter is set, so the sheet height can take the list content into
        // account.
        handleViewScrollHeight(binding)
    }
}
