/*
 * Final step of the direct debit create or update flow. On first entry it shows args.message in a
 * dialog, then it watches viewModel.status. When status is true it opens a non-cancelable
 * confirmation dialog whose texts depend on args.mode. Confirming calls confirmCreate or
 * confirmUpdate on the view model and then navigates to the main direct debit fragment.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class PaymentDirectDebitConfirmationFragment : PaymentDirectDebitBaseFragment() {

    private val args: PaymentDirectDebitConfirmationFragmentArgs by navArgs()

    override fun getTrackingName(): String = PaymentDirectDebitConfirmationFragment::class.java.name

    override fun getLayoutResId(): Int = R.layout.fragment_payment_direct_debit_main

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            if (args.mode == "CREATE") {
                R.string.payment_direct_debit_create_text
            } else {
                R.string.payment_direct_debit_page_header
            },
            false,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.status.observe(viewLifecycleOwner, Observer(::onStatusReceived))

        (activity as PaymentDirectDebitBaseFragment.PaymentDirectDebitBaseListener?)?.setBackEnabled(false)

        // Skipped when state is restored, so the message dialog is not shown a second time after
        // recreation.
        if (!isStateRestored) {
            showMessageDialog(args.message)
        }
    }

    private fun onStatusReceived(showConfirmation: Boolean?) {
        // Null and false are both ignored; only true opens the dialog.
        if (showConfirmation == true) {
            // Any mode other than "CREATE" gets the update wording.
            val create = args.mode == "CREATE"
            OakConfirmationDialog.newInstanceWithDefaults(
                OakText(R.string.payment_direct_debit_create_confirmation_title),
                OakText(formatMessage(if (create) R.string.payment_direct_debit_create_confirmation_label else R.string.payment_direct_debit_update_confirmation_label)),
                OakText(""),
                OakText(if (create) R.string.payment_direct_debit_create_confirmation_text else R.string.payment_direct_debit_update_confirmation_text),
                OakText(R.string.generic_done)
            ).apply {
                // Back presses and outside taps cannot dismiss it, so the dialog only closes
                // through its own button.
                isCancelable = false
                // The listener keeps a reference to this fragment so it can reach args, viewModel
                // and navigation when confirm is pressed.
                confirmListener = ConfirmationDialogListener(this@PaymentDirectDebitConfirmationFragment)
            }.show(childFragmentManager, OakConfirmationDialog::class.java.name)
        }
    }

    /**
     * Formats the string resource with args.payerName, then turns every plain space into a
     * non-breaking space so the label does not wrap between words; a result such as "to Payer X"
     * becomes three words joined by U+00A0. Only the space character is replaced, and an empty
     * result is returned unchanged.
     */
    fun formatMessage(resourceId: Int): String {

        val replacement = requireContext().getString(resourceId, args.payerName)

        val separator = "\u00A0" // Non-breaking space

        return if (!TextUtils.isEmpty(replacement)) {
            replacement.replace(" ", separator)
        } else {
            replacement
        }
    }

    class ConfirmationDialogListener(private val fragment: PaymentDirectDebitConfirmationFragment) :
        OakConfirmationDialog.OakConfirmationDialogListener {

        override fun onConfirm() {
            // Uses the same exact "CREATE" check as the header and dialog texts.
            if (fragment.args.mode == "CREATE") {
                fragment.viewModel.confirmCreate()
            } else {
                fragment.viewModel.confirmUpdate()
            }
            // Navigation follows straight after the view model call, whatever that call leads to.
            fragment.navigate(ActionOnlyNavDirections(R.id.toPaymentDirectDebitMainFragment))
        }
    }

    companion object
}
