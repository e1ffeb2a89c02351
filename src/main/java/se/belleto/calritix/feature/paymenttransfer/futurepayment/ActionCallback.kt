package se.belleto.calritix.feature.paymenttransfer.futurepayment

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.feature.paymenttransfer.extensions.openEInvoice
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.EInvoiceData

/**
 * The observers of a future payment's details, by [case]: 0 the bank's refusal (shown in a dialog), 1 the payment
 * taken away (back to the upcoming payments, which no longer list it), 2 the invoice of the paid e-invoice to open.
 */
internal class ActionCallback(
    private val fragment: FuturePaymentDetailsFragment,
    private val case: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        value ?: return
        val viewModel = fragment.viewModel
        when (case) {
            0 -> {
                viewModel.alertEvent.value = null
                val message = when (val errors = value as ErrorMessages) {
                    is RemoteErrorMessages -> errors.generalErrors?.firstOrNull()?.message
                    is LocalErrorMessages -> errors.generalErrors?.firstOrNull()?.let { fragment.getString(it.message) }
                }
                fragment.showErrorDialog(fragment.getString(R.string.ptr_alert_error_title), message.orEmpty())
            }
            1 -> {
                viewModel.resultEvent.value = null
                fragment.findNavController().popBackStack()
            }
            else -> {
                viewModel.navigationEvent.value = null
                fragment.requireContext().openEInvoice(value as EInvoiceData)
            }
        }
    }
}
