/*
 * Opens the e-invoice flow and picks where its navigation graph starts, based on the launching
 * intent. onCreate first reads the payment-transfer extra to set the shared view model's entry
 * point. It then reads an optional e-invoice extra and, on a fresh start, begins the graph at the
 * details screen with that invoice's links, or at the overview otherwise. Both extras are read
 * through the BundleCompat helper on API 33 and later, and through the deprecated
 * getParcelableExtra call below that.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerById
import se.belleto.calritix.feature.paymenttransfer.account.recipient.BundleCompat
import se.belleto.calritix.feature.paymenttransfer.addrecipient.DestinationChangedListener
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel
import se.belleto.calritix.general.model.EInvoice

class EInvoiceActivity : BaseActivity(se.sparbankerna.calritix.R.layout.activity_einvoice) {

    /**
     * Shared view model scoped to this activity; its paymentEntryPoint is set in onCreate before
     * the graph is attached to the controller.
     */
    private val viewModel by viewModels<PaymentSharedViewModel>()

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val controller = findNavControllerById(se.sparbankerna.calritix.R.id.nav_host_e_invoices)

        val paymentTransferExtra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BundleCompat.getPaymentTransferExtra(intent)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("extraToPaymentTransfer")
        }

        // Falls back to PAYMENT_OVERVIEW when the extra is missing or its entryPoint() returns
        // null.
        viewModel.paymentEntryPoint =
            (paymentTransferExtra as PaymentTransferDestination?)?.entryPoint() ?: PaymentEntryPoint.PAYMENT_OVERVIEW


        controller?.let {
            /* The nav graph is inflated here so that its start destination can depend on the intent extras:
             the details screen when an e-invoice with a details link is passed, otherwise the overview. */

            val graph = it.navInflater.inflate(se.sparbankerna.calritix.R.navigation.nav_graph_einvoices_overview)

            val eInvoiceExtra = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BundleCompat.getEInvoiceExtra(intent)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("extraEInvoiceToOpen")
            }) as EInvoice?

            /* The graph is only set up here on a fresh start, not when restoring from a saved state. */
            if (savedInstanceState == null) {
                if (eInvoiceExtra != null) {
                    graph.setStartDestination(se.sparbankerna.calritix.R.id.eInvoiceDetailsFragment)
                    // An e-invoice with no links object or no details link cannot open the details
                    // screen, so the run block below resets the start to the overview and attaches
                    // the graph without arguments.
                    eInvoiceExtra.links?.detailsLink()
                        ?.let { detailsLink ->
                            it.setGraph(
                                graph,
                                EInvoiceDetailsFragmentArgs(
                                    detailsLink,
                                    eInvoiceExtra.links?.deleteLink()
                                ).toBundle()
                            )
                        } ?: run {
                        graph.setStartDestination(se.sparbankerna.calritix.R.id.eInvoiceOverviewFragment)
                        it.graph = graph
                    }

                } else {
                    graph.setStartDestination(se.sparbankerna.calritix.R.id.eInvoiceOverviewFragment)
                    it.graph = graph
                }
            }

            // Registered on every onCreate, including restores, so the listener is attached even
            // when the graph is not set up here.
            it.addOnDestinationChangedListener(DestinationChangedListener(1))
        }
    }
}
