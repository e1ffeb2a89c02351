package se.belleto.calritix.feature.paymenttransfer.futurepayment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FuturePaymentOverViewData
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.FutureTransfer
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.FuturePaymentListViewModel
import se.belleto.calritix.feature.paymenttransfer.transaction.details.TransactionOverviewFragmentArgs

/**
 * A row of the upcoming payments ([transfer], of the [group] of its account): opens its details; on the rejected
 * payments' list it opens the payment in the transaction overview, on the bank's link to change it.
 */
internal class TransferClickListener(
    private val fragment: FuturePaymentListFragment,
    private val group: FuturePaymentOverViewData,
    private val transfer: FutureTransfer,
) : () -> Unit {

    override fun invoke() {
        if (fragment.isRejectedList) {
            val link = FuturePaymentListViewModel.listed[transfer.id]?.links?.edit?.href ?: return
            fragment.navigate(
                R.id.action_futurePaymentListFragment_to_transactionOverviewFragment,
                TransactionOverviewFragmentArgs(link = link).toBundle()
            )
        } else {
            fragment.navigate(
                R.id.action_futurePaymentListFragment_to_futurePaymentDetailsFragment,
                FuturePaymentDetailsFragmentArgs(idToSearch = transfer.id).toBundle()
            )
        }
    }
}
