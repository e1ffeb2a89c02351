package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransfer
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration

/**
 * Shows one fund transfer from the navigation arguments, under the account name and number held by
 * the shared repository.
 */
class FundTransferDetailsFragment : AwesomeFragment() {
    
    /**
     * Scoped to the fund transfers nav graph, so this screen sees the account details the list
     * screen stored.
     */
    val repositoryLazy by navGraphViewModels<FundTransfersRepository>(R.id.nav_graph_fund_transfers)

    val navArgs by navArgs<FundTransferDetailsFragmentArgs>()
    lateinit var fundTransfer: FundTransfer
    lateinit var recyclerView: RecyclerView
    val adapter = GroupAdapter<GroupieViewHolder>()

    override fun navigateUp() {
        findNavController().h()
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun getLayoutResId() = R.layout.fragment_full_screen_recycler_view

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(
            context?.getString(R.string.sni_portfolio_holding_fund_transfer_details_title), 1, 0, false
    )

    override fun isFullScreen() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? FundTransfersActivity)?.apply {
            // The activity header is hidden here; the list screen turns it back on when it is
            // shown again.
            headerView?.visibility = View.GONE
            setHeaderVisible(false)
        }

        // Set before any row is built; every detail row below reads this transfer.
        fundTransfer = navArgs.fundTransfer

        bindViewModel(repositoryLazy)
        recyclerView.adapter = adapter
        BelletoItemDecoration.Builder(recyclerView.context).apply {
            applyDefaults()
            decorator.topOffset = false
            // Dividers go only between two plain list items, not after the sub-header or copy row.
            divideBetween(R.layout.oak_list_item, R.layout.oak_list_item)
            // The builder's context is cleared once the decorator is configured, so the builder
            // keeps no reference to it.
            this.context = null
        }.decorator.let(recyclerView::l)

        val list = mutableListOf<Group>()
        
        // Account name and number come from the repository, so they are only filled after the list
        // screen has stored them.
        list.add(OakSubHeaderItem(
                text = OakText(repositoryLazy.accountName)
        ))

        list.add(OakCopyTextItem(
                copyValue = OakText(repositoryLazy.accountNumber),
                valueConfig = OakCopyTextConfig(textTypography = OakCopyTypography.C2)
        ))

        // One labelled row per transfer field, shown in this fixed order.
        list.add(OakListItem(textConfig = TextConfig(label = OakText(R.string.sni_fund_transfer_order_details_from_bank)), valueConfig = ValueConfig(value = OakText(fundTransfer.fromBank))))
        list.add(OakListItem(textConfig = TextConfig(label = OakText(R.string.sni_fund_transfer_order_details_from_account)), valueConfig = ValueConfig(value = OakText(fundTransfer.fromAccount))))
        list.add(OakListItem(textConfig = TextConfig(label = OakText(R.string.sni_fund_transfer_order_details_fund_company)), valueConfig = ValueConfig(value = OakText(fundTransfer.fundCompany))))
        list.add(OakListItem(textConfig = TextConfig(label = OakText(R.string.sni_fund_transfer_order_details_fund_name)), valueConfig = ValueConfig(value = OakText(fundTransfer.fundName))))
        list.add(OakListItem(textConfig = TextConfig(label = OakText(R.string.sni_generic_label_to_account)), valueConfig = ValueConfig(value = OakText(fundTransfer.toAccount))))
        list.add(OakListItem(textConfig = TextConfig(label = OakText(R.string.sni_fund_transfer_order_details_date)), valueConfig = ValueConfig(value = OakText(fundTransfer.date))))
        list.add(OakListItem(textConfig = TextConfig(label = OakText(R.string.sni_fund_transfer_order_details_status)), valueConfig = ValueConfig(value = OakText(fundTransfer.status))))
        adapter.Y(list)
    }
}
