package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderStatus
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.TransactionType
import se.belleto.calritix.savingsinvestments.ui.model.Operation

/**
 * One order of a pension as the bank lists it (`pension/holdings/{id}/orders`): what it buys or sells, how many at
 * what price, where it stands ([status], with the bank's own wording [statusLabel]) and its dates. The bank lets it be
 * deleted while it is [cancellable] (or offers [Operation.CANCEL]), through the DELETE link of [links].
 */
@Parcelize
data class PensionOrder(
    val orderId: Int? = null,
    val status: OrderStatus? = null,
    val statusLabel: String? = null,
    val transactionType: TransactionType? = null,
    val transactionTypeLabel: String? = null,
    val orderSource: OrderType? = null,
    val instrumentName: String? = null,
    val numberOfShares: Double? = null,
    val numberOfRemainingShares: Double? = null,
    val sharePrice: ValueCurrencyAmount? = null,
    val isMarketPrice: Boolean? = null,
    val isAndromeda: Boolean = false,
    val dateTimeCreated: String? = null,
    val validUntil: String? = null,
    val dateTimeCompleted: String? = null,
    val dateTimeCancelled: String? = null,
    val cutOffDateTime: String? = null,
    val valuationDateTime: String? = null,
    val settlementDateTime: String? = null,
    val cancellable: Boolean? = null,
    val operations: List<Operation>? = null,
    val links: List<Link>? = null,
) : Parcelable

/** A list of a pension's orders, as the bank gives the active and the completed ones. */
data class PensionOrders(val orders: List<PensionOrder>? = null)

/** Which of a pension's orders a list shows. */
enum class FilterStatus { ACTIVE, COMPLETED }
