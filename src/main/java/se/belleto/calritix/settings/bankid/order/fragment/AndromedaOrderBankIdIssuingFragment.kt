/*
 * Hosts the issuing step, where a view model polls until the BankID is issued or fails. Toolbar
 * navigation, system back and cancelling the network error dialog all go through onBackPressed.
 * The view model's uiState is handed to a UiStateCollector, which navigates to confirmation or
 * error or shows the network error dialog with this fragment as its host. Polling starts in
 * onResume and on dialog retry, and its job is cancelled in onPause.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentAndromedaOrderBankidIssuingBinding
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.settings.bankid.common.registerBackHandler
import se.belleto.calritix.settings.bankid.order.common.navigateToBankIdTerms
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdIssuingViewModel
import se.belleto.calritix.ui.utils.OakText

class AndromedaOrderBankIdIssuingFragment : Fragment(R.layout.fragment_andromeda_order_bankid_issuing), NetworkErrorDialogHost {
    /**
     * Public because UiStateCollector reads isYouthFlow from it to choose the next destination.
     */
    val args: AndromedaOrderBankIdIssuingFragmentArgs by navArgs()
    /**
     * The view model is scoped to this fragment and built by activationGraphViewModelFactory.
     */
    private val viewModel: OrderBankIdIssuingViewModel by viewModels { activationGraphViewModelFactory() }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentAndromedaOrderBankidIssuingBinding.bind(view)

        binding.toolbar.setToolbarTitleAndNavigation(
            title = OakText(R.string.new_bankid_title),
            onNavigationClick = {
                onBackPressed()
            },
        )

        // System back is made to behave exactly like the toolbar navigation button.
        registerBackHandler(::onBackPressed)

        collectUiState()
    }

    /**
     * Called from onViewCreated, so each new view gets its own collector bound to this fragment,
     * ending when that view's lifecycle ends.
     */
    private fun collectUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector runs for the whole view lifecycleScope, so state updates that arrive while
            // paused still navigate.
            viewModel.uiState.collect(UiStateCollector(this@AndromedaOrderBankIdIssuingFragment))
        }
    }


    fun onBackPressed() {
        // The youth flow returns to the youth landing fragment and keeps it; the regular flow goes
        // to the terms fragment.
        if (args.isYouthFlow) {
            findNavController().popBackStack(R.id.andromeda_order_bank_id_youth_landing_fragment, false)
        } else {
            navigateToBankIdTerms()
        }
    }

    override fun onNetworkErrorDialogCancel() {
        onBackPressed()
    }

    override fun onNetworkErrorDialogRetry() {
        // Retry restarts polling in place instead of leaving the screen.
        viewModel.startPolling()
    }

    override fun onPause() {
        super.onPause()
        // Stop polling while the fragment is not in the foreground.
        viewModel.pollingJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so polling starts on arrival and restarts
        // after each pause.
        viewModel.startPolling()
    }
}
