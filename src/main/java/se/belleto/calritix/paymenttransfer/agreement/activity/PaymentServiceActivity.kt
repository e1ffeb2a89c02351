/*
 * Hosts the payment service navigation graph and mirrors the view model's state into the saved
 * instance bundle. That state is restored before super.onCreate runs. Back and dialog confirmation
 * both pop the navigation back stack and finish the activity only when nothing was popped. Apart
 * from onDialogConfirmed, the dialog and fragment-result callbacks do nothing.
 */
package se.belleto.calritix.paymenttransfer.agreement.activity

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.lib.payment.model.NotAllowedMessage
import se.belleto.calritix.lib.payment.model.Status
import se.belleto.calritix.paymenttransfer.agreement.view.PaymentServiceViewModel

class PaymentServiceActivity : FocusedActivity(), AwesomeFragment.AwesomeFragmentListener, PaymentServiceListener {

    /**
     * The activity-scoped view model outlives configuration changes; the bundle below covers
     * recreation when that instance is gone.
     */
    val viewModel: PaymentServiceViewModel by viewModels()

    override fun getLayoutResource(): Int = R.layout.activity_payment_service

    override fun onDialogPositive(tag: String) {
    }

    override fun onDialogNegative(tag: String) {
    }

    override fun onDialogCancel(tag: String) {
    }

    /**
     * Same exit rule as back: if popBackStack() returns true the activity stays open, otherwise it finishes.
     */
    override fun onDialogConfirmed(tag: String) {
        val navController = this.findNavControllerOrNull(R.id.nav_payment_service_host)
        if (navController?.popBackStack() == true) return
        finish()
    }

    override fun onFragmentResult(tag: String) {
    }

    override fun onBackPressed() {
        // The view model is told about back in every case, before navigation, even when the
        // activity then finishes.
        viewModel.onBackPressed()
        val navController = this.findNavControllerOrNull(R.id.nav_payment_service_host)
        if (navController?.popBackStack() == true) return
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restoring happens only on recreation, and the values are set before super.onCreate runs;
        // on a fresh start the view model keeps its own values.
        savedInstanceState?.let {
            with(it) {
                viewModel.hasLoadedPaymentBaseinfo.value = getBoolean(KEY_HAS_LOADED_PAYMENT_BASEINFO)
                viewModel.isAllowed.value = getBoolean(KEY_IS_ALLOWED)
                // From API 33 the typed getParcelable is used and older versions use the untyped
                // call; a missing key gives null either way.
                viewModel.notAllowedMessage.value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable<NotAllowedMessage>(KEY_NOT_ALLOWED_MESSAGE, NotAllowedMessage::class.java) else getParcelable(KEY_NOT_ALLOWED_MESSAGE)
                // Status is stored by ordinal, so it maps back by enum declaration order; a
                // missing key falls back to UNKNOWN.
                viewModel.status.value = Status.values()[getInt(KEY_PAYMENTBASEINFO_STATUS, Status.UNKNOWN.ordinal)]
                // The as? cast turns a missing or non-Link value into null.
                viewModel.agreementLink.value = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(KEY_AGREEMENT_LINK, Link::class.java) else getParcelable<Parcelable>(KEY_AGREEMENT_LINK)) as? Link
                viewModel.signingCompleted.value = getBoolean(KEY_SIGNING_COMPLETED)
                viewModel.nextLink.value = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(KEY_NEXT_LINK, Link::class.java) else getParcelable<Parcelable>(KEY_NEXT_LINK)) as? Link
                viewModel.signLink.value = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelable(KEY_SIGN_LINK, Link::class.java) else getParcelable<Parcelable>(KEY_SIGN_LINK)) as? Link
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(outState) {
            // A null LiveData value is saved as false, so after restore an unset flag reads false
            // instead of null.
            putBoolean(KEY_HAS_LOADED_PAYMENT_BASEINFO, viewModel.hasLoadedPaymentBaseinfo.value == true)
            putBoolean(KEY_IS_ALLOWED, viewModel.isAllowed.value == true)
            putParcelable(KEY_NOT_ALLOWED_MESSAGE, viewModel.notAllowedMessage.value)
            // A null status is saved as the UNKNOWN ordinal.
            putInt(KEY_PAYMENTBASEINFO_STATUS, viewModel.status.value?.ordinal ?: Status.UNKNOWN.ordinal)
            putParcelable(KEY_AGREEMENT_LINK, viewModel.agreementLink.value)
            putBoolean(KEY_SIGNING_COMPLETED, viewModel.signingCompleted.value == true)
            putParcelable(KEY_NEXT_LINK, viewModel.nextLink.value)
            putParcelable(KEY_SIGN_LINK, viewModel.signLink.value)
        }
    }

    companion object {
        /**
         * Each key is shared by onSaveInstanceState and onCreate, so both must keep the same names
         * and value types.
         */
        private const val KEY_HAS_LOADED_PAYMENT_BASEINFO = "savedHasLoadedPaymentBaseinfo"
        private const val KEY_IS_ALLOWED = "savedIsAllowed"
        private const val KEY_NOT_ALLOWED_MESSAGE = "savedNotAllowedMessage"
        private const val KEY_PAYMENTBASEINFO_STATUS = "savedStatus"
        private const val KEY_AGREEMENT_LINK = "savedAgreementLink"
        private const val KEY_SIGNING_COMPLETED = "savedSigningCompleted"
        private const val KEY_NEXT_LINK = "savedNextLink"
        private const val KEY_SIGN_LINK = "savedSignLink"
    }
}
