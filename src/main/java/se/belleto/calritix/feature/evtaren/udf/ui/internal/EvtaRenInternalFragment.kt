/*
 * Hosts the screen for picking a from and a to account before continuing. Each click becomes an
 * action sent to a view model shared across the navigation graph, while the view model's state and
 * effect flows go to separate collector objects. Those collectors reach back into this fragment
 * through its public binding, adapter, view model, filter flag and filterAccounts, so these
 * members are shared state. The binding is set in onViewCreated and cleared in onDestroyView, so
 * collectors have to handle a null binding.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.evtaren.databinding.FragmentEvtaRenInternalBinding
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType
import se.belleto.calritix.feature.evtaren.udf.ui.model.TransferAccount
import se.belleto.calritix.ui.utils.OakText

class EvtaRenInternalFragment : Fragment(R.layout.fragment_transfer_holdings_internal) {

    /**
     * Scoped to the navigation graph, so other destinations in the same graph get the same
     * instance, and its state outlives this fragment's view.
     */
    val viewModel: EvtaRenInternalViewModel by navGraphViewModels(R.id.nav_graph_transfer_holdings) {
        EvtaRenInternalViewModel.Factory
    }

    val adapter = GroupAdapter<GroupieViewHolder>()

    var binding: FragmentEvtaRenInternalBinding? = null

    /*
     * Filter to only GIA accounts.
     */
    val filterGiaOnly = AppConfigStore.getConfig().isGiaOnly()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dispatched before the views are bound; the accounts arrive later through the state flow,
        // whose collection starts at the end of this method.
        viewModel.dispatch(EvtaRenInternalAction.GetAccounts)
        val viewBinding = FragmentEvtaRenInternalBinding.bind(view)
        binding = viewBinding
        val toolbar = viewBinding.toolbar
        val fromAccountPicker = viewBinding.fromAccountPicker
        val toAccountPicker = viewBinding.toAccountPicker
        val continueButton = viewBinding.continueButton
        val infoMessageAttention = viewBinding.infoMessageAttention
        val errorRecyclerView = viewBinding.errorRecyclerView

        toolbar.setupToolbar(
            OakText(R.string.transfer_holdings_overview_toolbar_title)
        ) {
            viewModel.dispatch(EvtaRenInternalAction.BackPressed)
        }
        fromAccountPicker.setOnClickListener {
            viewModel.dispatch(EvtaRenInternalAction.FromAccountSelection)
        }
        toAccountPicker.setOnClickListener {
            viewModel.dispatch(EvtaRenInternalAction.ToAccountSelection)
        }
        continueButton.setOnClickListener {
            viewModel.dispatch(EvtaRenInternalAction.ContinueForward)
        }
        // The attention message is hidden when accounts are limited to GIA.
        infoMessageAttention.setVisibility(if(filterGiaOnly) View.GONE else View.VISIBLE)
        errorRecyclerView.setAdapter(adapter)

        // Tied to the view lifecycle so both collections stop when the view is destroyed; two
        // child launches are needed because a collect call does not return while its flow keeps
        // emitting.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectTransferState() }
            launch { collectTransferEffect() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private suspend fun collectTransferEffect() {
        viewModel.effect.collect(EvtaRenInternalEffectCollector(this))
    }

    private suspend fun collectTransferState() {
        viewModel.state.collect(EvtaRenInternalStateCollector(this))
    }

    fun filterAccounts(
        accounts: List<TransferAccount>,
        filterGiaOnly: Boolean
    ): List<TransferAccount> {
        // With the flag off the list is returned as given; with it on, the result is empty if no
        // account has type GIA.
        return if (filterGiaOnly)
            accounts.filter { it.accountType == AccountType.GIA }
        else
            accounts
    }

}
