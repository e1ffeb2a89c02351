/*
 * Shows the final step of the payment service flow, which the activate page navigates to after the
 * confirm request and menu reload have run. When the view is created it opens a confirmation
 * dialog that cannot be dismissed; its button sets RESULT_OK on PaymentServiceActivity and
 * finishes the activity.
 */
package se.belleto.calritix.paymenttransfer.agreement.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels

import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.paymenttransfer.agreement.activity.PaymentServiceActivity
import se.belleto.calritix.paymenttransfer.agreement.view.PaymentServiceViewModel
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

class PaymentServiceConfirmPageFragment : AwesomeFragment() {

    private val viewModel by activityViewModels<PaymentServiceViewModel>()

    /**
     * Reuses the activate page's layout, because the dialog carries all the content.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_payment_service_activate

    fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            R.string.payment_agreement_order_internet_payment_text,
            false,
            true,
        )
    }

    fun getScreenName(): String {
        return javaClass.name
    }

    override fun hasBackNavigation(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val oakConfirmationDialogFragment =
            OakConfirmationDialog.newInstanceWithDefaults(
                OakText(R.string.generic_done_exclamation),
                OakText(R.string.payment_agreement_payment_service_confirmation_title),
                OakText(),
                OakText(R.string.payment_agreement_payment_service_confirmation_text),
                OakText(R.string.generic_done),
            )

        // Not cancelable, so the user can only leave through its button, which finishes the
        // activity.
        oakConfirmationDialogFragment.isCancelable = false

        // Shown with the activity's fragment manager, not this fragment's, under a fixed tag.
        oakConfirmationDialogFragment.show(
            requireActivity().supportFragmentManager,
            OAK_CONFIRMATION_DIALOG,
        )

        // The as? cast means the result is set only when the host is PaymentServiceActivity, while
        // finish runs for any host activity.
        oakConfirmationDialogFragment.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
            activity?.let {
                (it as? PaymentServiceActivity)?.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }
    }

    companion object {
        private const val OAK_CONFIRMATION_DIALOG = "OAK_CONFIRMATION_DIALOG"
    }
}
