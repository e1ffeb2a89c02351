/*
 * Bottom sheet that lets the user choose how holdings are sorted. It shares a HoldingsViewModel
 * scoped to the nav_graph_investment_account_snp graph, so a choice written here can be seen by
 * other destinations that use the same graph scope. It shows one radio button per AssetSortType
 * entry and pre-checks the entry equal to the current sortType; tapping a button stores that type
 * and closes the sheet.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.HoldingsViewModel
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.model.AssetSortType
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

internal class SortAssetsBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * The graph-scoped view model requires that graph to be on the back stack; otherwise, the
     * lookup throws when it is first accessed.
     */
    private val viewModel by navGraphViewModels<HoldingsViewModel>(
        navGraphId = R.id.nav_graph_investment_account_snp
    )

    /**
     * Inflates its own layout without attaching it, leaving the dialog to add it to its container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = FragmentRecyclerViewBinding.bind(view).recyclerView

        // The order of the enum entries sets the order of the buttons.
        val options = AssetSortType.entries

        GroupAdapter<ViewHolder>().apply {
            N(OakSpaceItem(OakSpacingSize.DOUBLE))
            // The checked state is read once, when the item is built; a sortType value that
            // matches no entry leaves every button unchecked.
            N(OakRadioGroupItem(options.map { type ->
                RadioButtonConfig(
                    {
                        // The new value is written before dismiss(), so it is already stored when
                        // the sheet closes.
                        viewModel.sortType.value = type
                        dismiss()
                    },
                    OakText(type.stringRes),
                    viewModel.sortType.value == type,
                    true
                )
            }))
            N(OakSpaceItem(OakSpacingSize.TRIPLE))

            recyclerView.adapter = this
        }
    }
}
