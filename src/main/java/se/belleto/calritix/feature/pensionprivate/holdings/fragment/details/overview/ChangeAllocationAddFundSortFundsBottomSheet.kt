/*
 * Lets the user pick a sort order for the fund list, using one radio button per FundListSortType
 * value in a bottom sheet. A tap writes the chosen type to sortType on the view model shared
 * within the pension holdings navigation graph.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.ChangeAllocationAddFundsViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.model.FundListSortType
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

internal class ChangeAllocationAddFundSortFundsBottomSheet : OakBottomSheetDialogFragment() {

    private val viewModel by navGraphViewModels<ChangeAllocationAddFundsViewModel>(R.id.nav_graph_pension_holdings)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = FragmentRecyclerViewBinding.bind(view).recyclerView

        // The checked flag is read only once, so the buttons show the sort type at the moment the
        // view is created. Later changes to sortType are not fed back into these configs. A new
        // FundListSortType entry appears here automatically, labelled with its stringRes.
        val sortTypes = FundListSortType.entries.map { sortType ->
            RadioButtonConfig(
                { viewModel.sortType.value = sortType },
                OakText(sortType.stringRes),
                viewModel.sortType.value == sortType,
                true,
            )
        }

        // The radio group sits between two spacers and there is no confirm button, so each tap
        // sets sortType immediately.
        recyclerView.adapter = GroupAdapter<ViewHolder>().apply {
            add(
                OakSpaceItem(size = OakSpacingSize.DOUBLE),
            )
            add(
                OakRadioGroupItem(radioButtons = sortTypes),
            )
            add(
                OakSpaceItem(size = OakSpacingSize.TRIPLE),
            )
        }
    }
}
