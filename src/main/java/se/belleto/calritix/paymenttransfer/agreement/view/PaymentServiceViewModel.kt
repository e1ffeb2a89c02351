package se.belleto.calritix.paymenttransfer.agreement.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.payment.model.NotAllowedMessage
import se.belleto.calritix.lib.payment.model.Status

/**
 * How far the activation of the payment service has come, shared by its pages: the base info
 * ([baseInfoLoaded], [isEligible], [status], [notAllowedMessage], [postLink]), the ordered agreement's [signLink]
 * and [confirmLink], and whether the confirmation page has opened.
 */
class PaymentServiceViewModel : ViewModel() {
    val hasLoadedPaymentBaseinfo = MutableLiveData<Boolean?>()
    val isAllowed = MutableLiveData<Boolean?>()
    val notAllowedMessage = MutableLiveData<NotAllowedMessage?>()
    val status = MutableLiveData<Status?>()
    val agreementLink = MutableLiveData<Link?>()
    val signingCompleted = MutableLiveData<Boolean?>()
    val nextLink = MutableLiveData<Link?>()
    val signLink = MutableLiveData<Link?>()

    val baseInfoLoaded = MutableLiveData<Boolean?>()
    val isEligible = MutableLiveData<Boolean?>()
    val postLink = MutableLiveData<Link?>()
    val confirmLink = MutableLiveData<Link?>()
    val isConfirmPageOpened = MutableLiveData<Boolean?>()

    /** Back leaves the activation: its progress is forgotten. */
    fun onBackPressed() = reset()

    /** Forgets the activation's progress (it is closed). */
    fun reset() {
        listOf(hasLoadedPaymentBaseinfo, isAllowed, signingCompleted, baseInfoLoaded, isEligible, isConfirmPageOpened)
            .forEach { it.value = null }
        listOf(agreementLink, nextLink, signLink, postLink, confirmLink).forEach { it.value = null }
        notAllowedMessage.value = null
        status.value = null
    }
}
