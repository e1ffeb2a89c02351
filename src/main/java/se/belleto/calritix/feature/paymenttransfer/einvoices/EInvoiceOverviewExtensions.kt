package se.belleto.calritix.feature.paymenttransfer.einvoices

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.EInvoiceViewModel
import se.belleto.calritix.paymenttransfer.util.PaymentTransferUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * Follows the e-invoice list's [viewModel]: its loading, the bank's refusal (a dialog with its message) or no
 * answer (the network error dialog, whose retry loads again), the account paid from (tapped, the accounts to choose
 * from), an e-invoice tapped (its details), and the e-invoices paid,
 * after which the payment overview shows with its upcoming payments. The due date chips report to the screen.
 */
internal fun EInvoiceOverviewFragment.observeItems(
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>,
    viewModel: EInvoiceViewModel,
    fragmentManager: FragmentManager,
) {
    binding?.dueDateOptionChipGroupList?.setOnCheckedStateChangeListener(this)
    viewModel.viewState.observe(lifecycleOwner) { state ->
        setLoadingVisible(state == ManagedViewState.Loading)
        if (state is ManagedViewState.Error) {
            val message = state.errorMessage
            if (message == null) {
                showNetworkErrorDialog(fragmentManager)
            } else {
                AlertDialogFragment.newInstance(null, OakText(message), OakText(R.string.generic_ok))
                    .show(fragmentManager, "eInvoiceRefusal")
            }
        }
    }
    viewModel.fromAccountState.observe(lifecycleOwner) { account ->
        binding?.eInvoiceListFromAccountPicker?.apply {
            setLabelText(account?.getName())
            setValueText(account?.toFormattedPrivateCustomerString())
        }
    }
    binding?.eInvoiceListFromAccountPicker?.setOnClickListener {
        val account = viewModel.fromAccount?.let { PaymentTransferUtil.toRecipientAccount(it, false) }
        navigate(EInvoiceOverviewFragmentDirections.ToNavGraphFromAccount(account))
    }
    viewModel.detailsToOpen.observe(lifecycleOwner) { invoice ->
        val links = invoice?.links ?: return@observe
        viewModel.detailsToOpen.value = null
        links.detailsLink()?.let { navigate(EInvoiceOverviewFragmentDirections.ToEInvoiceDetailsFragment(it, links.deleteLink())) }
    }
    viewModel.paid.observe(lifecycleOwner) { count ->
        count ?: return@observe
        viewModel.paid.value = null
        adapter.notifyDataSetChanged()
        findNavController().navigate(R.id.eInvoicesToPaymentOverview)
    }
}
