/*
 * Shows a bottom sheet with fixed explanatory text about the fund filter: three sub-headed
 * sections on fund offering, fund guide and sustainable funds, each followed by a body paragraph.
 * onCreateView inflates the recycler layout, and onViewCreated binds it and attaches a newly built
 * adapter. Nothing depends on arguments or saved state.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class ChangeAllocationAddFundsFilterBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bind expects the fragment_recycler_view layout inflated in onCreateView.
        val binding = FragmentRecyclerViewBinding.bind(view)

        // Items are added in display order, with each subheader directly followed by its
        // description. The adapter is built anew each time the view is created.
        val adapter = GroupAdapter<ViewHolder>().apply {
            add(OakSubHeaderItem(title = OakText(R.string.pension_portfolio_fund_offering)))
            add(
                OakCopyTextItem(
                    body = OakText(R.string.pension_portfolio_fund_offering_description)
                )
            )
            add(OakSubHeaderItem(title = OakText(R.string.pension_portfolio_fund_guide)))
            add(
                OakCopyTextItem(
                    body = OakText(R.string.pension_portfolio_fund_guide_description)
                )
            )
            add(OakSubHeaderItem(title = OakText(R.string.pension_portfolio_sustainable_funds)))
            add(
                OakCopyTextItem(
                    body = OakText(R.string.pension_portfolio_sustainable_funds_description)
                )
            )
        }

        binding.recyclerView.adapter = adapter
    }
}
