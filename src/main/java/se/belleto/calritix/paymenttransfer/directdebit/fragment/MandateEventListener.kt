/*
 * Serves PaymentDirectDebitMandateFragment as both a click listener and a LiveData observer, one
 * instance per kind, each doing one job. Kinds 0, 3, 5, 6 and any other read nothing of the value
 * and only navigate or call the view model. Kinds 1, 2 and 4 cast the value: kind 2 fills the
 * mandate's texts. Kind 4 shows the chosen account and switches between the removal button and the
 * account-change layout.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.view.View
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.paymenttransfer.directdebit.model.Account
import se.belleto.calritix.paymenttransfer.directdebit.model.DirectDebit

/**
 * The mandate screen's taps and what it follows of the view model, by [kind]: 0 the account picker, 1 the loading,
 * 2 the mandate, 3 the accounts, 4 the account chosen, 5 "Ta bort", 6 "Byt konto", 7 "Avbryt".
 */
class MandateEventListener(
    private val fragment: PaymentDirectDebitMandateFragment,
    private val kind: Int,
) : Observer<Any?>, View.OnClickListener {

    /**
     * A click passes null. With null, kind 1 hides the loading, kind 2 does nothing and kind 4
     * clears the picker's texts.
     */
    override fun onClick(view: View) = onChanged(null)

    override fun onChanged(value: Any?) {
        val viewModel = fragment.viewModel
        when (kind) {
            // Hands the account step the id of the mandate shown, or null when none is loaded yet.
            0 -> fragment.navigate(
                PaymentDirectDebitMandateFragmentDirections.ToPaymentDirectDebitChooseAccountFragment(viewModel.mandateDetails.value?.id)
            )
            1 -> fragment.setLoading(value == true)
            // A null mandate leaves the texts as they were.
            2 -> (value as DirectDebit?)?.let { mandate ->
                fragment.recipientNameText.text = mandate.name
                fragment.recipientBankgiroText.text = fragment.getString(R.string.payment_direct_debit_bankgiro_text, mandate.bankgiroNumber)
                fragment.mandateStatusText.text = mandate.status
                fragment.mandateDateText.text = mandate.date
                fragment.payerNumberText.text = mandate.payerNumber
                fragment.recipientPhoneText.text = mandate.recipientPhone
                fragment.recipientAddressText.text = mandate.recipientAddress
                fragment.recipientOrganisationText.text = mandate.recipientOrganisation
            }
            3 -> viewModel.selectMandateAccount()
            4 -> {
                val account = value as Account?
                fragment.accountForPaymentPicker.setLabelText(account?.name)
                fragment.accountForPaymentPicker.setSecondaryText(account?.fullyFormattedNumber)
                fragment.accountForPaymentPicker.setValueText(account?.amount?.formatted)
                // Another account than the mandate's offers the change instead of the removal.
                fragment.accountChanged = account != null && account.id != viewModel.mandateDetails.value?.accountId
                // Example: the mandate is paid from account A and account B is chosen.
                // accountChanged turns true, the change layout shows and the removal button hides.
                // Choosing A again, or null, reverses this.
                fragment.changeAccountLayout.visibility = if (fragment.accountChanged) View.VISIBLE else View.GONE
                fragment.removeButton.visibility = if (fragment.accountChanged) View.GONE else View.VISIBLE
            }
            5 -> viewModel.deleteMandate()
            6 -> viewModel.changeMandateAccount()
            else -> viewModel.cancelAccountChange()
        }
    }
}
