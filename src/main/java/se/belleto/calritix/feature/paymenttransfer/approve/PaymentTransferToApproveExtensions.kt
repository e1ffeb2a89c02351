package se.belleto.calritix.feature.paymenttransfer.approve

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.approve.viewmodel.ToApproveViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * Follows the list's [viewModel]: its loading, the bank's refusal (a dialog with its message) or no answer (the
 * network error dialog, whose retry loads again), the empty list (a notice and a new payment button), and the
 * link that signs the payments chosen, which opens the signing flow; a completed signing loads the list again.
 */
internal fun PaymentTransferToApproveFragment.bindViewModel(
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>,
    viewModel: ToApproveViewModel,
    fragmentManager: FragmentManager,
) {
    viewModel.warnings = { account, transfer -> getTransferWarnings(null, account, transfer) }
    viewModel.viewState.observe(lifecycleOwner) { state ->
        showLoading(state == ManagedViewState.Loading)
        binding?.searchFeedback?.isVisible = state == ManagedViewState.Success && viewModel.isEmpty
        binding?.newPaymentButton?.isVisible = state == ManagedViewState.Success && viewModel.isEmpty
        if (state is ManagedViewState.Error) {
            val message = state.errorMessage
            if (message == null) {
                showNetworkErrorDialog(fragmentManager)
            } else {
                AlertDialogFragment.newInstance(null, OakText(message), OakText(R.string.generic_ok))
                    .show(fragmentManager, "toApproveRefusal")
            }
        }
    }
    viewModel.signLink.observe(lifecycleOwner) { link ->
        link ?: return@observe
        viewModel.signLink.value = null
        val title = getString(R.string.payment_transfer_to_approve_generic_title)
        signResultLauncher.launch(
            SigningNavigation.createIntent(
                requireContext(),
                SigningInitiationArgs.TdeArgs(link),
                SigningUiArgs(title, getString(R.string.ptr_approve_signing_header), null, null)
            )
        )
    }
}
