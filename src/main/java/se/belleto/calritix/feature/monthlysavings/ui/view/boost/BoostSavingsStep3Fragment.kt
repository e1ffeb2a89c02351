/*
 * Drives step 3 of the boost-savings flow, where the user's amount is split across the chosen
 * funds. On each view creation it sends three actions to a view model shared across the monthly
 * savings navigation graph, binds the layout and sets the toolbar title. It then collects the view
 * model's UI state into the list and summary, and its transfer effect, for as long as the view
 * lives. The cancel and continue buttons both use AssetSortClickListener, with 0 and 1 as the
 * second argument.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.ViewModelFactoryProvider
import se.belleto.calritix.feature.monthlysavings.databinding.BoostSavingsStep3FragmentBinding
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.utils.setButtonClickAction

class BoostSavingsStep3Fragment : Fragment(R.layout.boost_savings_step_3_fragment) {

    /**
     * Scoped to the monthlySavings2NavGraphId graph, so every fragment in that graph gets the same
     * instance while the graph is on the back stack.
     */
    internal val viewModel: BoostSavingsStep3ViewModel by navGraphViewModels(
            R.id.monthlySavings2NavGraphId,
            factoryProducer = ViewModelFactoryProvider(10)
    )
    private val navArgs: BoostSavingsStep3FragmentArgs by navArgs()

    /**
     * Internal so that LeftToDistributeCollector can replace the rows on each state.
     */
    internal val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {

        super.onViewCreated(view, savedInstanceState)

        // These run on every view creation, including when the view is rebuilt after a back
        // navigation or configuration change, so the surviving view model gets the step data and
        // requests again each time.
        viewModel.dispatch(BoostSavingsStep3Action.SetStep3Data(navArgs.boostStepData))
        viewModel.dispatch(BoostSavingsStep3Action.CreateUserDistributedOrders)
        viewModel.dispatch(BoostSavingsStep3Action.GetCalculatedAllocations)

        val binding = BoostSavingsStep3FragmentBinding.bind(view)

        setupToolbarAction(
                title = toOakTextOrEmpty(titleRes = R.string.sni_monthly_savings_boost_savings_toolbar_title),
                null
        )

        binding.recyclerView.adapter = adapter
        // With no animator, rows are swapped without change animations when the whole list is
        // updated on each state.
        binding.recyclerView.itemAnimator = null

        // Tied to the view lifecycle, so both collections are cancelled when the view is destroyed
        // and never write to a stale binding. The inner launch is needed because collect suspends
        // until the flow ends, and the transfer effect would otherwise never be collected.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.uiState.collect(LeftToDistributeCollector(binding, this@BoostSavingsStep3Fragment)) }
            collectTransferEffect()
        }

        binding.cancelButton.setButtonClickAction(AssetSortClickListener(this, 0))
        binding.continueButton.setButtonClickAction(AssetSortClickListener(this, 1))
    }

    /**
     * Suspends for as long as transferEffect keeps emitting.
     */
    private suspend fun collectTransferEffect() {
        viewModel.transferEffect.collect(TransferEffectCollector(this))
    }
}
