/*
 * Lists the bank's funds for a move from another distributor, loaded once per view and filtered by
 * name or ISIN on every keystroke. Tapping a fund sends AddFund to the second step's view model,
 * which is scoped to the transfer graph so the step behind this screen sees the addition, and then
 * navigates up. Funds without an ISIN are dropped on load, so every listed fund has one to add.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.evtaren.databinding.FragmentSearchFundsBinding
import se.belleto.calritix.feature.fundList.data.FundListFund
import se.belleto.calritix.feature.fundList.data.FundListService
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The fund search of the move from another distributor (action `to_evtaRenSearchFundFragment` of the second step,
 * binding [FragmentSearchFundsBinding]): the bank's funds, found by name or ISIN; the one tapped joins the funds to move.
 */
class EvtaRenSearchFundFragment : Fragment(R.layout.fragment_transfer_holdings_search_funds) {

    /** The second step's view model, shared in the move's graph. */
    private val viewModel by navGraphViewModels<EvtaRenTransferTypeViewModel>(R.id.nav_graph_transfer_holdings) {
        // Used only when the graph's ViewModelStore has no such view model yet; otherwise the
        // existing second-step instance is returned.
        ViewModelFactory()
    }
    private val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * The funds with an ISIN from the last load. It stays empty until the load returns, so typing
     * before then lists nothing.
     */
    private var funds: List<FundListFund> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentSearchFundsBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.transfer_holdings_transfer_search_funds_toolbar_title)) {
            findNavController().navigateUp()
        }
        binding.recyclerView.adapter = adapter
        binding.searchInput.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling, since filtering
            // already runs on each change.
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                show(newText.orEmpty())
                return true
            }
        })
        binding.loadingIndicator.isVisible = true
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed result, or one without funds, leaves funds empty.
            val result = createService(FundListService::class.java).getFunds()
            binding.loadingIndicator.isVisible = false
            funds = (result as? RepoResult.Success)?.data?.funds.orEmpty().filter { it.isin != null }
            // Applies whatever was typed during loading, so a query entered before the list
            // arrived still filters it.
            show(binding.searchInput.query.toString())
        }
    }

    /**
     * A blank query shows every fund. Matching ignores case, so "ab" matches a name or ISIN
     * containing "AB". adapter.update replaces the shown items with this list.
     */
    private fun show(query: String) {
        adapter.update(
            funds.filter { query.isBlank() || it.name.contains(query, true) || it.isin!!.contains(query, true) }.map { fund ->
                OakListItem(
                    firstLineConfig = TextConfig(OakText(fund.name)),
                    secondLineConfig = TextConfig(OakText(getString(R.string.transfer_holdings_transfer_type_selected_fund_isin_variable, fund.isin))),
                    onItemClick = {
                        viewModel.onAction(EvtaRenTransferTypeAction.AddFund(TransferFundItem(fund.name, fund.isin!!)))
                        findNavController().navigateUp()
                    }
                )
            }
        )
    }
}
