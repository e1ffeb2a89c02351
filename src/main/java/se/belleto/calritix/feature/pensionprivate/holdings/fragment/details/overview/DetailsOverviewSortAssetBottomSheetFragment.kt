/*
 * Shows a bottom sheet with one radio button for each AssetSortType, used to pick how one
 * allocation's holdings are sorted. The allocation is chosen by the allocationIndex nav argument.
 * The view model is scoped to the pension holdings nav graph, so the sheet reads and writes the
 * same sort map as the overview screen. Checked states are read once when the view is created. A
 * click only forwards the choice through sortAllocations.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.model.AssetSortType
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class DetailsOverviewSortAssetBottomSheetFragment : OakBottomSheetDialogFragment() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
		inflater.inflate(R.layout.fragment_recycler_view, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The order of the enum entries sets the order of the radio buttons.
		val optionsList = AssetSortType.entries
		val binding = FragmentRecyclerViewBinding.bind(view)
		// The adapter is built once per view, so checked states come from a single read of
		// allocationsSort and do not observe later changes.
		binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
			add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
			// A button is checked only if the stored sort for this allocation index equals its
			// type. When the map or the key is absent, no button starts checked.
			add(
				OakRadioGroupItem(
					radioButtons = optionsList.map { sortType ->
						RadioButtonConfig(
							text = OakText(sortType.stringRes),
							isChecked = viewModel.allocationsSort.value?.get(navArgs.allocationIndex) == sortType,
							onClick = {
								viewModel.sortAllocations(
									allocationIndex = navArgs.allocationIndex,
									sortType = sortType
								)
							}
						)
					}
				)
			)
			add(OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE))
		}
	}

	/**
	 * The delegate resolves lazily, so declaring it after onViewCreated is fine. Scoping to the
	 * nav graph keeps one instance shared across that graph's destinations.
	 */
	private val viewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)
	private val navArgs: DetailsOverviewSortAssetBottomSheetFragmentArgs by navArgs()
}
