package se.belleto.calritix.lib.reminders.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.reminders.ui.OakBadgeType

/**
 * A reminder as the customer sees it: [count] things of one kind to handle, [title] the plural text
 * that names them (also the row's id: one row a kind) and [badgeType] how urgent they are.
 */
sealed class DisplayableReminder : Parcelable {
    abstract val count: Int
    abstract val title: Int
    abstract val badgeType: OakBadgeType

    @Parcelize
    data class RejectedPaymentsOrTransfers(override val count: Int) : DisplayableReminder() {
        override val title get() = R.plurals.to_pay_item_text_payment_transfer
        override val badgeType get() = OakBadgeType.Urgent
    }

    @Parcelize
    data class UnsignedPaymentsOrTransfers(override val count: Int) : DisplayableReminder() {
        override val title get() = R.plurals.to_pay_unsigned_payments_text
        override val badgeType get() = OakBadgeType.Attention
    }

    /** The corporate form of [UnsignedPaymentsOrTransfers]: orders waiting for the customer's approval. */
    @Parcelize
    data class UnsignedPaymentsOrdersToApprove(override val count: Int) : DisplayableReminder() {
        override val title get() = R.plurals.to_pay_orders_to_approve_text
        override val badgeType get() = OakBadgeType.Attention
    }

    @Parcelize
    data class UnsignedPaymentsToCounterSign(override val count: Int) : DisplayableReminder() {
        override val title get() = R.plurals.to_pay_counter_sign_text
        override val badgeType get() = OakBadgeType.Attention
    }

    @Parcelize
    data class IncomingEInvoices(override val count: Int) : DisplayableReminder() {
        override val title get() = R.plurals.to_pay_einvoice_text
        override val badgeType get() = OakBadgeType.Attention
    }

    /** No reminder of its own: a tap on the to-pay card's message (try again, close the "done" note). */
    @Parcelize
    object Info : DisplayableReminder() {
        override val count get() = 0
        override val title get() = R.plurals.to_pay_item_text_payment_transfer
        override val badgeType get() = OakBadgeType.Info
    }
}
