package se.belleto.calritix.lib.quickbalance.model

import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.ui.utils.OakText

/** Where the quick balance of this device stands. */
sealed class Status {
    /** Nothing known yet (before the first answer). */
    data object Invalidated : Status()

    /** This device has no quick balance token, or the bank no longer knows it. */
    data object NotActivated : Status()

    /** The quick balance has expired; [message] tells how to renew it. */
    data class Expired(val message: OakText) : Status()

    data class Activated(
        val accountBalance: AccountBalance,
        val refill: QuickTransferData,
        val savings: QuickTransferData,
        /** The last quick transfer done, until the customer clears it. */
        val confirmationData: ConfirmationData? = null,
        val isPending: Boolean = false,
        val expiry: Expiry = Expiry(null),
    ) : Status() {
        fun refillData(): QuickTransferData = refill

        fun savingsData(): QuickTransferData = savings

        fun expiry(): Expiry = expiry
    }
}

/** The balance of the quick balance account, as the bank gave it at [timestamp] (epoch millis). */
data class AccountBalance(val accountId: String, val amount: Double, val timestamp: Long)

data class ConfirmationData(val reference: String)

/** [date] is when the quick transfers stop working, when the bank said so. */
data class Expiry(private val date: String?) {
    fun date(): String? = date
}

/** One kind of quick transfer: whether it is on, and the answer to the last one tried. */
data class QuickTransferData(
    val enabled: Boolean,
    val errorMessages: ErrorMessages? = null,
    val confirmationMessage: String? = null,
) {
    fun isEnabled(): Boolean = enabled

    fun errorMessages(): ErrorMessages? = errorMessages

    fun confirmationMessage(): String? = confirmationMessage
}
