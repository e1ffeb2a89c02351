/*
 * Opens the details screen for the issuer behind one offered e-invoice subscription when invoked;
 * being a () -> Unit, an instance can be passed wherever a no-argument click action is expected.
 */
package se.belleto.calritix.feature.paymenttransfer.confirm

import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.EInvoiceIssuer
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.OfferedEInvoiceSubscription
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.EInvoiceEntryPoint
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers.EInvoiceIssuerDetailsFragmentArgs

/** A row of the offered e-invoices: that issuer's details, where the customer adds its e-invoices. */
class OfferedEInvoiceClickHandler(
    private val fragment: PossibleEinvoicesListFragment,
    private val subscription: OfferedEInvoiceSubscription,
) : () -> Unit {

    override fun invoke() {
        val destination = fragment.findNavController().currentDestination ?: return
        // Returns without navigating when there is no current destination or when it lacks this
        // action, since NavController.navigate throws IllegalArgumentException for an action it
        // cannot resolve from where it stands.
        if (destination.getAction(R.id.toNavGraphEInvoiceIssuerDetails) == null) return
        val issuer = EInvoiceIssuer(subscription.issuerId, subscription.issuerName)
        fragment.findNavController().navigate(
            R.id.toNavGraphEInvoiceIssuerDetails,
            EInvoiceIssuerDetailsFragmentArgs(issuer, EInvoiceEntryPoint.PAYMENT_CONFIRMATION).toBundle()
        )
    }
}
