package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import android.os.Bundle
import android.view.View
import androidx.camera.core.impl.i
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.uicomponent.BelletoItemDecoration

/**
 * Lists the fund transfers of one account and stores that account's details for the details
 * screen.
 */
class FundTransfersFragment : AwesomeFragment() {

    val repositoryLazy by navGraphViewModels<FundTransfersRepository>(R.id.nav_graph_fund_transfers)

    lateinit var recyclerView: RecyclerView
    val adapter = GroupAdapter<GroupieViewHolder>()

    override fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    override fun getLayoutResId() = R.layout.fragment_full_screen_recycler_view

    override fun isFullScreen() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? FundTransfersActivity)?.apply {
            // Restores the header the details screen hides.
            headerView?.visibility = View.VISIBLE
            setHeaderVisible(true)
        }

        bindViewModel(repositoryLazy)
        // Each argument is kept in the repository and written to its saved state
        repositoryLazy.run {
            // Arguments are read by full key; a missing or wrong-typed value becomes null, not an
            // error.
            link = arguments?.get("se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersActivity.extraLink") as? Link
            // Written to saved state so the value survives process recreation.
            savedState.f(link, "SavedLink")
            accountName = arguments?.get("se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersActivity.extraAccountName") as? String
            savedState.f(accountName, "SavedAccountName")
            accountNumber = arguments?.get("se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersActivity.extraAccountNumber") as? String
            savedState.f(accountNumber, "SavedAccountNumber")
        }

        recyclerView.adapter = adapter
        BelletoItemDecoration.Builder(recyclerView.context).apply {
            applyDefaults()
            decorator.topOffset = false
            // Dividers go under the header and between list items.
            divideBetween(R.layout.oak_header_layout, R.layout.oak_list_item)
            divideBetween(R.layout.oak_list_item, R.layout.oak_list_item)
            this.context = null
        }.decorator.let(recyclerView::l)

        // Observed before fetching so the result of the fetch below is delivered to this view.
        repositoryLazy.fundTransfers.h(viewLifecycleOwner, i(this, 16))

        repositoryLazy.fetchFundTransfers()
    }
}
