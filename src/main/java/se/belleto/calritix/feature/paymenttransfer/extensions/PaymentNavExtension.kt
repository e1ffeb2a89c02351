/*
 * Navigation helpers for the payment-transfer feature: ending the flow after a payment, opening
 * the payment form, asking before leaving the app for an e-invoice, opening e-invoices and showing
 * the payment-date help sheet. navigateAfterPayment and startPaymentTransferActivity both launch
 * intents from PaymentTransferNavigation with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of
 * that screen is reused and anything above it is cleared. The two dialog helpers put the e-invoice
 * reference in the request data under "bundleEInvoiceReference", so the listener registered for
 * their request key gets it back with the user's answer. startPaymentTransferActivity resets the
 * start page session before launching.
 */
package se.belleto.calritix.feature.paymenttransfer.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.common.ui.PaymentDateHelpBottomSheetFragment
import se.belleto.calritix.feature.paymenttransfer.einvoices.EInvoiceActivity
import se.belleto.calritix.feature.paymenttransfer.futurepayment.ViewEInvoiceActivity
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.EInvoiceData
import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.paymenttransfer.util.ShowEInvoiceExternallyUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * Ends the payment flow in one of two ways, chosen by where the flow was entered.
 */
fun Fragment.navigateAfterPayment(entryPoint: PaymentEntryPoint) {

    when (entryPoint) {

        // Entered from the start page or account history: the hosting activity reports RESULT_OK
        // with extraTransactionCompleted=true and closes, so the calling screen gets the completed
        // result.
        PaymentEntryPoint.START_PAGE, PaymentEntryPoint.ACCOUNT_HISTORY -> {

            // return to start page, etc...
            activity?.apply {

                setResult(Activity.RESULT_OK, Intent().putExtra("extraTransactionCompleted", true))
                finish()
            }
        }
        else -> {

            // With inclusive=false the overview destination itself stays on screen; the call
            // returns false when paymentOverview is not on the back stack.
            val popped = NavHostFragment.findNavController(this@navigateAfterPayment).popBackStack(R.id.paymentOverview, false)

            // Fallback when the overview was not on the stack: finish this activity with the
            // completed result, then start the payment transfer screen, whose CLEAR_TOP flag
            // clears anything above an existing instance.
            if (!popped) {
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("extraTransactionCompleted", true))
                activity?.finish()
                val paymentTransferIntent = PaymentTransferNavigation.getIntent(this@navigateAfterPayment.requireContext())
                paymentTransferIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(paymentTransferIntent)
            }
        }
    }
}

fun Fragment.startPaymentTransferActivity(paymentEntryPoint: PaymentEntryPoint) {

    // Reminders are marked stale and the start page session is invalidated before the form opens.
    resetStartPageSession(true)

    val intent = PaymentTransferNavigation.getIntent(this@startPaymentTransferActivity.requireContext(), PaymentTransferDestination.PaymentForm(paymentEntryPoint))
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(intent)

    // When launched from EInvoiceActivity, that activity is finished so it leaves the back stack
    // once the form is open.
    if (activity is EInvoiceActivity) {

        requireActivity().finish()
    }
}

/**
 * Always flags reminders for refresh; only when forceCreateSession is true does it also invalidate
 * the start page session.
 */
fun resetStartPageSession(forceCreateSession: Boolean) {

    reminderRepository.setNeedsRefresh(true)

    if (forceCreateSession) {

        StartPageSession.invalidate(3)
    }
}

/*
    Dialog methods
 */
fun Fragment.showExternalAppDialog(ref: String?) {

    // A null ref is stored as a null value in the bundle; the listener for
    // "dialogExternalAppNavigation" reads the reference back when the user continues.
    AlertDialogFragment.newInstance(
        title = OakText(textRes = R.string.open_document_external_dialog_title),
        message = OakText(textRes = R.string.open_document_external_dialog_message),
        positiveButtonText = OakText(textRes = R.string.generic_continue),
        negativeButtonText = OakText(textRes = R.string.generic_cancel),
        requestKey = "dialogExternalAppNavigation",
        requestData = bundleOf(
            "bundleEInvoiceReference" to ref
        )
    ).show(parentFragmentManager, "javaClass")
}

fun Fragment.showExternalBrowserDialog(ref: String?) {

    // Same shape as the external-app dialog but with link texts and its own request key, so both
    // dialogs can be listened for separately.
    AlertDialogFragment.newInstance(
        title = OakText(textRes = R.string.open_link_dialog_title),
        message = OakText(textRes = R.string.ptr_e_invoice_help_external_alert_message),
        positiveButtonText = OakText(textRes = R.string.generic_continue),
        negativeButtonText = OakText(textRes = R.string.generic_cancel),
        requestKey = "dialogExternalBrowserNavigation",
        requestData = bundleOf(
            "bundleEInvoiceReference" to ref
        )
    ).show(parentFragmentManager, "javaClass")
}

/*
    E-Invoice navigation
 */
fun Context.openEInvoice(eInvoiceData: EInvoiceData) {

    val eInvoiceResponse = eInvoiceData.response
    val eInvoiceOpenType = eInvoiceData.openType

    // OPEN_IN_APP passes the whole response to ViewEInvoiceActivity; every other open type hands
    // the stripped URL and ticket to ShowEInvoiceExternallyUtil.
    when (eInvoiceOpenType) {

        EInvoiceOpenType.OPEN_IN_APP -> {
            val intent = Intent(this@openEInvoice, ViewEInvoiceActivity::class.java)
            intent.putExtra("eInvoiceResponse", eInvoiceResponse)

            startActivity(intent)
        }
        else -> {
            val url = eInvoiceResponse.strippedUrl
            val ticket = eInvoiceResponse.ticket
            // If either the URL or the ticket is null, nothing is opened and the user gets no
            // message.
            if (url != null && ticket != null) {
                ShowEInvoiceExternallyUtil.openEInvoice(
                        this@openEInvoice,
                        url, ticket
                )
            }
        }
    }
}

/*
    Due-date help bottom sheet
 */
fun Fragment.showPaymentDateHelp(
    transactionType: String?
) {

    val bottomSheetFragment = PaymentDateHelpBottomSheetFragment()
    // The sheet gets the transaction type through its arguments under
    // FRAGMENT_ARG_TRANSACTION_TYPE; null is allowed and is stored as null.
    bottomSheetFragment.arguments = bundleOf(
        "FRAGMENT_ARG_TRANSACTION_TYPE" to transactionType
    )
    bottomSheetFragment.show(parentFragmentManager, "PaymentDateHelpBottomSheetFragment")
}
