/*
 * Decides what happens when the user asks to edit a future transaction. If no receiver id is
 * given, it shows an error dialog on the fragment. Otherwise it navigates to the transaction
 * overview, marking the transaction as future, using the view model's details link. Because it
 * implements Function2, it can be passed as a callback.
 */
package se.belleto.calritix.feature.paymenttransfer.futurepayment

import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.paymenttransfer.common.model.GetPaymentTransferResponse

internal class ValidateTransactionForEdit(private val receiver: FuturePaymentDetailsFragment) :
    Function2<String?, GetPaymentTransferResponse, Unit> {
    @Suppress("ComplexMethod")
    override fun invoke(
        receiverId: String?,
        response: GetPaymentTransferResponse
    ) {
        // A null or empty receiver id means the recipient is treated as deleted, and editing stops
        // at the error dialog.
        if (receiverId.isNullOrEmpty()) {
            val title = receiver.getString(R.string.ptr_non_edit_recipient_deleted_alert_title)
            val description =
                receiver.getString(R.string.ptr_non_edit_recipient_deleted_alert_message)
            receiver.showErrorDialog(title, description)
        } else {
            // When detailsLink is null, nothing happens: no dialog is shown and no navigation
            // takes place.
            receiver.viewModel.detailsLink?.let { link ->
                receiver.navigateTo(
                    R.id.transactionOverviewFragment,
                    bundleOf(
                        "detailsLink" to link,
                        "shouldNavigateToApproveList" to true,
                        "rejectedReason" to null,
                        "isFutureTransaction" to true,
                        "isTransactionWaitingForCounterSign" to false,
                        "thirdPartyInitiatedPayment" to null
                    )
                )
            }
        }
    }
}
