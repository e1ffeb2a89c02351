package se.belleto.calritix.feature.investmentAccount.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Whether an order still waits to be executed. */
enum class OrderStatus { ACTIVE }

/** A plain order, or one that a trigger (a stop loss) places. */
enum class OrderType { ORDER, TRIGGER }

/** The order to show in detail: where the bank gives it ([link]) and what is known of it. */
@Parcelize
data class OrderDetails(
    val status: OrderStatus,
    val type: OrderType,
    val link: String,
    val name: String?,
) : Parcelable
