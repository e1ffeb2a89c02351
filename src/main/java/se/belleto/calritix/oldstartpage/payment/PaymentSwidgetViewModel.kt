/*
 * Works out which payment rows the start page swidget shows and opens the payment transfer screen
 * for each row. entities keeps each enum row whose link TdeLinkProvider.hasLink reports for the
 * session. The to… functions each start the activity that PaymentTransferNavigation builds for one
 * destination, using the context of the tapped view.
 */
package se.belleto.calritix.oldstartpage.payment

import android.view.View
import androidx.lifecycle.ViewModel
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation

/** A row of the payments swidget, shown when the session holds its [link]. */
enum class PaymentStartPageItem(val link: String) {
    /**
     * This row shares its link with MANAGE_RECIPIENT, so the two rows are always shown or hidden
     * together.
     */
    FUTURE_PAYMENT("PaymentBaseinfo"),
    MANAGE_RECIPIENT("PaymentBaseinfo"),
    E_INVOICE("EInvoices"),
    AUTOGIRO("Autogiro"),
    PAYROLL("Payroll"),
    FILE_TRANSFER("FileTransfer"),
}

/** The payments swidget's rows: those whose links the bank gave the session. */
class PaymentSwidgetViewModel : ViewModel() {
    /**
     * The list is recomputed on each read and keeps the enum's declaration order, whatever order
     * the session's links are in.
     */
    val entities: List<PaymentStartPageItem>
        get() = PaymentStartPageItem.values().filter { TdeLinkProvider.hasLink(it.link) }
}

private fun View.open(destination: PaymentTransferDestination) =
    context.startActivity(PaymentTransferNavigation.getIntent(context, destination))

internal fun toFuturePayment(view: View) = view.open(PaymentTransferDestination.FuturePayment)

internal fun toManageRecipients(view: View) = view.open(PaymentTransferDestination.ManageRecipient)

internal fun toEInvoice(view: View) = view.open(PaymentTransferDestination.EInvoices)

internal fun toAutogiro(view: View) = view.open(PaymentTransferDestination.Autogiro)

internal fun toPayroll(view: View) = view.open(PaymentTransferDestination.Payroll)

internal fun toFileTransfer(view: View) = view.open(PaymentTransferDestination.FileTransfer)
