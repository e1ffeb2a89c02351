package se.belleto.calritix.feature.paymenttransfer.overview.viewmodel

import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint

/** Shared by the screens of one payment flow: where the flow was started from. */
class PaymentSharedViewModel : ViewModel() {

    var paymentEntryPoint: PaymentEntryPoint = PaymentEntryPoint.PAYMENT_OVERVIEW

    fun entryPoint(): PaymentEntryPoint = paymentEntryPoint
}
