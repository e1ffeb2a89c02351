/*
 * Lists the fund transfers of one account. On view creation it shows the activity header and
 * copies the link, account name and account number from its arguments into the graph-scoped
 * FundTransfersRepository and its saved state. It then attaches the adapter, observes the transfer
 * list with the view lifecycle, and only after that asks the repository to fetch. Each change to
 * the observed list rebuilds the whole screen. Tapping a transfer navigates to the details screen
 * with that transfer, and there the same repository supplies the account header.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class FundTransfersFragment : AwesomeFragment() {

    /**
     * Shared through the navigation graph, so FundTransferDetailsFragment reads the account name
     * and number written here.
     */
    val repositoryLazy by navGraphViewModels<FundTransfersRepository>(R.id.nav_graph_fund_transfers)

    lateinit var recyclerView: RecyclerView
    val adapter = GroupAdapter<GroupieViewHolder>()

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun getLayoutResId() = R.layout.fragment_full_screen_recycler_view

    fun isFullScreen() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? FundTransfersActivity)?.apply {
            headerView?.visibility = View.VISIBLE
            setHeaderVisible(true)
        }

        registerViewModel(repositoryLazy)
        // Each argument is kept in the repository and written to its saved state
        repositoryLazy.run {
            // Because of as?, a missing key or a value of another type stores null instead of
            // throwing.
            link = arguments?.get("se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersActivity.extraLink") as? Link
            savedState["SavedLink"] = link
            accountName = arguments?.get("se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersActivity.extraAccountName") as? String
            savedState["SavedAccountName"] = accountName
            accountNumber = arguments?.get("se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersActivity.extraAccountNumber") as? String
            savedState["SavedAccountNumber"] = accountNumber
        }

        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(BelletoItemDecoration.Builder(recyclerView.context)
            .excludeLayout(R.layout.oak_sub_header_item).excludeLayout(R.layout.oak_copy_text_layout).build())

        // Tied to viewLifecycleOwner, so updates stop when this view is destroyed and a recreated
        // view observes afresh. The emitted value is ignored and read again inside
        // showFundTransfers.
        repositoryLazy.fundTransfers.observe(viewLifecycleOwner) { showFundTransfers() }

        // Runs on every view creation, including a return from the details screen, so the
        // transfers are requested again each time.
        repositoryLazy.fetchFundTransfers()
    }

    /**
     * The account's name and number, then its fund transfers (each opens its page), or a line that
     * there are none; the whole list is built again from the repository on every answer.
     */
    private fun showFundTransfers() {
        val fundTransfers = repositoryLazy.fundTransfers.value
        val items = mutableListOf<com.xwray.groupie.Group>()
        items += OakSubHeaderItem(OakText(repositoryLazy.accountName))
        items += OakCopyTextItem(OakText(repositoryLazy.accountNumber))
        // Null and empty are handled alike: the screen shows the two account lines and the empty
        // text, with no funds header.
        if (fundTransfers.isNullOrEmpty()) {
            items += OakCopyTextItem(OakText(R.string.sni_portfolio_holding_fund_transfers_empty))
        } else {
            items += OakHeaderItem(R.string.sni_generic_label_funds)
            // One row per transfer, in list order, with the fund name over the sending bank and
            // the status on the right. Each click lambda captures its own transfer, which becomes
            // the details screen's argument.
            items += fundTransfers.map { fundTransfer ->
                OakListItem(
                    firstLineConfig = TextConfig(OakText(fundTransfer.fundName)),
                    secondLineConfig = TextConfig(OakText(fundTransfer.fromBank)),
                    rightValueConfig = ValueConfig(OakText(fundTransfer.status)),
                    onItemClick = { findNavController().navigate(FundTransfersFragmentDirections.ToDetailsFragment(fundTransfer)) },
                )
            }
        }
        // Replaces the adapter's content with the new list, so the account lines are rebuilt along
        // with the transfers.
        adapter.update(items)
    }
}
