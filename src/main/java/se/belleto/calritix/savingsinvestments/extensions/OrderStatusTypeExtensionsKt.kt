/*
 * Maps a nullable order status to a display string resource and decides whether the order still
 * counts as open. Both functions accept null: a null status gets the unknown label and counts as
 * open.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderStatusType

/**
 * A null status, or any value not listed, falls to the else branch and gets the unknown-status
 * label.
 */
fun OrderStatusType?.getStatusStringRes(): Int {
    return when (this) {
        OrderStatusType.ON_MARKET -> R.string.investment_account_order_status_on_the_market
        OrderStatusType.REGISTERED -> R.string.investment_account_order_status_registered
        OrderStatusType.COMPLETED -> R.string.investment_account_order_status_completed_eti
        OrderStatusType.REJECTED -> R.string.investment_account_order_status_rejected
        OrderStatusType.PARTIALLY_FILLED -> R.string.investment_account_order_status_partially_filled
        OrderStatusType.PENDING_CANCEL -> R.string.investment_account_order_status_pending_cancel
        // PENDING_CANCELLED deliberately shares the pending-cancel label with PENDING_CANCEL.
        OrderStatusType.PENDING_CANCELLED -> R.string.investment_account_order_status_pending_cancel
        OrderStatusType.PENDING_AMENDMENT -> R.string.investment_account_order_status_pending_amendment
        OrderStatusType.EXPIRED -> R.string.investment_account_order_status_expired
        OrderStatusType.CANCELLED -> R.string.investment_account_order_status_cancelled
        OrderStatusType.FAILED -> R.string.investment_account_order_status_failed
        OrderStatusType.SENT_TO_MARKET -> R.string.investment_account_order_status_sent_to_market

        // Undefined status by default
        else -> R.string.investment_account_order_status_unknown
    }
}

/**
 * Only COMPLETED, REJECTED, EXPIRED, CANCELLED and FAILED count as closed. Every other value
 * counts as open, including null, ON_MARKET, PARTIALLY_FILLED, SENT_TO_MARKET and the pending
 * states.
 */
val OrderStatusType?.isOpen: Boolean
    get() = when (this) {
        OrderStatusType.COMPLETED -> false
        OrderStatusType.REJECTED -> false
        OrderStatusType.EXPIRED -> false
        OrderStatusType.CANCELLED -> false
        OrderStatusType.FAILED -> false
        else -> true
    }
