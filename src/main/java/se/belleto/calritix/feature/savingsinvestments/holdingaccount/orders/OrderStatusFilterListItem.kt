package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.feature.savingsinvestments.tde.model.SecurityOrderStatusFilterParameters

/**
 * The filter row of the order status: what the orders are filtered on ([parameters]), the
 * filter as one line ([title]), the dates it may span ([minDate]..[maxDate]) and whether it is open ([active]).
 */
@Parcelize
class OrderStatusFilterListItem(
    @JvmField var parameters: SecurityOrderStatusFilterParameters? = null,
    @JvmField var subtitle: String? = null,
    @JvmField var minDate: String? = null,
    @JvmField var maxDate: String? = null,
    @JvmField var title: String? = null,
    @JvmField var active: Boolean = true,
) : Parcelable
