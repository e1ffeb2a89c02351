package se.belleto.calritix.feature.transactions.transactiondetails.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import se.belleto.calritix.paymenttransfer.model.Transaction

/** The Bankgiro's page on a payment made through it, opened from a corporate transaction's details. */
data class BankgiroData(val url: String)

/**
 * A Swish payment behind a corporate transaction: whether it was sent or received, its message and references,
 * the company's own name, [info] on the kind of payment and [details] as Swish gives them.
 */
data class SwishData(
    val info: Info? = null,
    val details: Details? = null,
    val isSent: Boolean = false,
    val message: String? = null,
    val uniqueReference: String? = null,
    val originalUniqueReference: String? = null,
    val ownName: String? = null,
) {
    class Info(private val swishPayment: Boolean, private val original: Boolean) {
        fun isSwishPayment(): Boolean = swishPayment

        /** Whether this is the original payment (not a refund of one). */
        fun isOriginal(): Boolean = original
    }

    class Details(
        private val senderName: String?,
        private val senderNumber: String?,
        private val swishReference: String?,
        private val time: String?,
        private val ownSwishNumber: String?,
    ) {
        fun senderName(): String? = senderName
        fun senderNumber(): String? = senderNumber
        fun swishReference(): String? = swishReference
        fun time(): String? = time
        fun ownSwishNumber(): String? = ownSwishNumber
    }
}

/**
 * A corporate transaction's details, from the screen's argument "argumentTransaction": [transactionDetails] tells
 * whether they are still loading (true) or may be shown; [bankgiroData] and [swishData] are there for a payment
 * through the Bankgiro or Swish.
 */
class CorpTransactionDetailsViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val transaction: Transaction? = savedStateHandle["argumentTransaction"]

    var bankgiroData: BankgiroData? = null

    var swishData: SwishData? = null

    val transactionDetails = MutableLiveData<Boolean?>()

    /** The transaction carries its details; they are shown as it came. */
    fun loadTransactionDetails() {
        transactionDetails.value = false
    }
}
