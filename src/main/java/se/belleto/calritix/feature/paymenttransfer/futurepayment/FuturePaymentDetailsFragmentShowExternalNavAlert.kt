package se.belleto.calritix.feature.paymenttransfer.futurepayment

import se.belleto.calritix.feature.paymenttransfer.extensions.showExternalAppDialog
import se.belleto.calritix.feature.paymenttransfer.extensions.showExternalBrowserDialog
import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType

/** Asks before the invoice of a future payment's e-invoice leaves the app: for the browser, or for another app. */
internal class FuturePaymentDetailsFragmentShowExternalNavAlert(
    private val fragment: FuturePaymentDetailsFragment,
) : (EInvoiceOpenType) -> Unit {

    override fun invoke(openType: EInvoiceOpenType) {
        val reference = fragment.viewModel.transaction.eInvoiceId
        if (openType == EInvoiceOpenType.BROWSER) fragment.showExternalBrowserDialog(reference) else fragment.showExternalAppDialog(reference)
    }
}
