package se.belleto.calritix.feature.paymenttransfer.confirm

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.OfferedEInvoiceSubscription

/** A row of the offered e-invoices: the subscription to that issuer's e-invoices, where the graph leads to it. */
class OfferedEInvoiceClickHandler(
    private val fragment: PossibleEinvoicesListFragment,
    private val subscription: OfferedEInvoiceSubscription,
) : () -> Unit {

    override fun invoke() {
        val destination = fragment.findNavController().currentDestination ?: return
        if (destination.getAction(R.id.toNavGraphEInvoiceIssuerDetails) == null) return
        fragment.findNavController().navigate(R.id.toNavGraphEInvoiceIssuerDetails, bundleOf("enrollDetails" to subscription))
    }
}
