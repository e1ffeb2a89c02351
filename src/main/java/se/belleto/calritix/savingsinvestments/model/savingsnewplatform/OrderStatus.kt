package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** Where a fund order stands at the bank. */
enum class OrderStatus(@StringRes val stringRes: Int) {
    SUBMITTED(R.string.investment_order_status_submitted),
    RECEIVED(R.string.investment_order_status_received),
    COMPLETED(R.string.investment_order_status_completed),
    CANCELLED(R.string.investment_order_status_cancelled),

    /** A status the app has no title for: the order's own label is shown. */
    UNKNOWN(R.string.generic_empty),
}
