package se.belleto.calritix.feature.paymenttransfer.einvoices

import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceDetailsBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.parseAmount

/** Keeps what was typed once a field of the e-invoice details loses the focus: 0 the amount, 1 the note to self. */
internal class EInvoiceInputFocusListener(
    private val fragment: EInvoiceDetailsFragment,
    private val binding: FragmentEInvoiceDetailsBinding,
    private val case: Int,
) : () -> Unit {

    override fun invoke() {
        val viewModel = fragment.getViewModel()
        when (case) {
            0 -> viewModel.savedAmount = parseAmount(binding.eInvoiceAmountEditText.text?.toString())
            else -> viewModel.savedNoteToSelf = binding.eInvoiceNoteToSelfEditText.text?.toString()
        }
    }
}
