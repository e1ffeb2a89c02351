/*
 * Shows one fund transfer as a full-screen list. The transfer comes from the navigation arguments.
 * The account name and number come from a FundTransfersRepository scoped to
 * nav_graph_fund_transfers, as FundTransfersFragment stored them. On view creation the fragment
 * hides the hosting activity's header and registers the repository. It then attaches the adapter
 * and decoration and builds a fixed list: a sub-header, a copyable account number and seven
 * label/value rows. The list goes to the adapter in one update, and nothing is fetched here.
 */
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
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class FundTransferDetailsFragment : AwesomeFragment() {
    
    /**
     * Scoped to the navigation graph rather than to this fragment, so it is the same instance
     * FundTransfersFragment fills while both are inside that graph.
     */
    val repositoryLazy by navGraphViewModels<FundTransfersRepository>(R.id.nav_graph_fund_transfers)

    val navArgs by navArgs<FundTransferDetailsFragmentArgs>()
    /**
     * Set in onViewCreated from navArgs, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fundTransfer: FundTransfer
    /**
     * Assigned in bindViews, which has to run before onViewCreated sets the adapter on it.
     */
    lateinit var recyclerView: RecyclerView
    val adapter = GroupAdapter<GroupieViewHolder>()

    fun navigateUp() {
        findNavController().navigateUp()
    }

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun getLayoutResId() = R.layout.fragment_full_screen_recycler_view

    /**
     * context?.getString yields null while the fragment is not attached, which leaves the title
     * null.
     */
    fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(
            context?.getString(R.string.sni_portfolio_holding_fund_transfer_details_title), 1, 0, false
    )

    fun isFullScreen() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? FundTransfersActivity)?.apply {
            headerView?.visibility = View.GONE
            setHeaderVisible(false)
        }

        fundTransfer = navArgs.fundTransfer

        // Registered with the base fragment before the list below reads accountName and
        // accountNumber from it.
        registerViewModel(repositoryLazy)
        recyclerView.adapter = adapter
        // The decoration excludes the sub-header and copy-text layouts, so it applies only to the
        // OakListItem rows.
        recyclerView.addItemDecoration(BelletoItemDecoration.Builder(recyclerView.context)
            .excludeLayout(R.layout.oak_sub_header_item).excludeLayout(R.layout.oak_copy_text_layout).build())

        val list = mutableListOf<Group>()
        
        list.add(OakSubHeaderItem(
                value = OakText(repositoryLazy.accountName)
        ))

        list.add(OakCopyTextItem(
                text = OakText(repositoryLazy.accountNumber)
        ))

        // There are seven rows, one per transfer field, each with a string-resource label and the
        // field's raw value on the right; the order of the add calls is the order on screen.
        list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_transfer_order_details_from_bank)), rightValueConfig = ValueConfig(OakText(fundTransfer.fromBank))))
        list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_transfer_order_details_from_account)), rightValueConfig = ValueConfig(OakText(fundTransfer.fromAccount))))
        list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_transfer_order_details_fund_company)), rightValueConfig = ValueConfig(OakText(fundTransfer.fundCompany))))
        list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_transfer_order_details_fund_name)), rightValueConfig = ValueConfig(OakText(fundTransfer.fundName))))
        list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_generic_label_to_account)), rightValueConfig = ValueConfig(OakText(fundTransfer.toAccount))))
        list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_transfer_order_details_date)), rightValueConfig = ValueConfig(OakText(fundTransfer.date))))
        list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_fund_transfer_order_details_status)), rightValueConfig = ValueConfig(OakText(fundTransfer.status))))
        // The list is built once each time the view is created, so it shows the transfer as it was
        // passed in navigation.
        adapter.update(list)
    }
}
