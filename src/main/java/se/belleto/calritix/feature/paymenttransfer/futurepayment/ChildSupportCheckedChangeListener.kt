package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Bundle
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType

/**
 * The dialogs' answers on a future payment's details, by [case]: 0 the removal asked (the error dialogs under the
 * same key have no positive button), 1 the invoice to open in the browser, 2 in another app; each once agreed.
 */
internal class ChildSupportCheckedChangeListener(
    private val fragment: FuturePaymentDetailsFragment,
    private val case: Int,
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) {
        if (AlertDialogFragment.getClickType(result) != AlertDialogFragment.ClickType.POSITIVE) return
        when (case) {
            0 -> fragment.viewModel.deleteTransaction()
            1 -> fragment.viewModel.openEInvoice(EInvoiceOpenType.BROWSER)
            else -> fragment.viewModel.openEInvoice(EInvoiceOpenType.OPEN_IN_APP)
        }
    }
}
