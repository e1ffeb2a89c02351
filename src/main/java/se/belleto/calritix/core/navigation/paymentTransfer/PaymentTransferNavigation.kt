package se.belleto.calritix.core.navigation.paymentTransfer

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.navigation.Navigator

/** Where a payment is started from. */
enum class PaymentEntryPoint { START_PAGE, PAYMENT_OVERVIEW, ACCOUNT_HISTORY }

/** A screen of the payments and transfers that the payment overview opens on. */
sealed class PaymentTransferDestination : Parcelable {

    /** As [toPaymentEntryPoint]. */
    fun entryPoint(): PaymentEntryPoint = toPaymentEntryPoint

    /** The payment form, started from [entryPoint]. */
    @Parcelize
    data class PaymentForm(val entryPoint: PaymentEntryPoint) : PaymentTransferDestination()

    @Parcelize object FuturePayment : PaymentTransferDestination()

    @Parcelize object ManageRecipient : PaymentTransferDestination()

    @Parcelize object EInvoices : PaymentTransferDestination()

    /** The e-invoice issuers (companies that send e-invoices), on the tab named by the intent. */
    @Parcelize object EInvoiceIssuer : PaymentTransferDestination()

    @Parcelize object Autogiro : PaymentTransferDestination()

    @Parcelize object Payroll : PaymentTransferDestination()

    @Parcelize object FileTransfer : PaymentTransferDestination()

    /** The payments waiting to be signed or approved. */
    @Parcelize object ApproveList : PaymentTransferDestination()

    /** The payments and transfers the bank rejected. */
    @Parcelize object RejectedTransaction : PaymentTransferDestination()
}

/** The entry point the flow of this destination was started from: the payment overview unless a form names one. */
val PaymentTransferDestination.toPaymentEntryPoint: PaymentEntryPoint
    get() = (this as? PaymentTransferDestination.PaymentForm)?.entryPoint ?: PaymentEntryPoint.PAYMENT_OVERVIEW

/** Payments and transfers. */
object PaymentTransferNavigation {

    const val PAYMENT_OVERVIEW_ACTIVITY = "se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity"

    /** The [PaymentTransferDestination] to open on. */
    const val EXTRA_TO_PAYMENT_TRANSFER = "extraToPaymentTransfer"

    /** The payment overview, or the [destination] in it. */
    fun getIntent(context: Context, destination: PaymentTransferDestination? = null): Intent =
        Navigator.createIntent(context, PAYMENT_OVERVIEW_ACTIVITY).apply {
            if (destination != null) putExtra(EXTRA_TO_PAYMENT_TRANSFER, destination)
        }

    /** The direct debits (autogiro) of the payment overview. */
    fun createTransferIntent(context: Context): Intent = getIntent(context, PaymentTransferDestination.Autogiro)

    /** The payments waiting to be approved. */
    fun toApproveIntent(context: Context): Intent? = getIntent(context, PaymentTransferDestination.ApproveList)

    /** The payment overview, from an account's summary. */
    fun goToForAccountId(context: Context): Intent = getIntent(context)

    /** The payment form, started from [entryPoint]; the account paid from goes in the extra "extraPreselectedFromAccount". */
    fun goToFromAccountId(context: Context, entryPoint: PaymentEntryPoint): Intent =
        getIntent(context, PaymentTransferDestination.PaymentForm(entryPoint))

    /** The upcoming payments and transfers, from [entryPoint]. */
    fun goToScheduledSepa(context: Context, entryPoint: PaymentEntryPoint): Intent =
        getIntent(context, PaymentTransferDestination.FuturePayment)

    /** A tab of the e-invoice issuers' home, named by the intent's "extraEInvoiceTab". */
    enum class EInvoiceTab(val tabName: String) {
        EINVOICE_COMPANY_LIST("companyList"),
        EINVOICE_SERVICES("services"),
    }

    const val INTERNET_PAYMENT_ACTIVITY = "se.belleto.calritix.feature.paymenttransfer.account.defaultaccount.DefaultAccountActivity"

    /** Activating internet payments and choosing the default payment account. */
    fun generateInternetPaymentIntent(context: Context): Intent? =
        Navigator.createIntent(context, INTERNET_PAYMENT_ACTIVITY)
}
