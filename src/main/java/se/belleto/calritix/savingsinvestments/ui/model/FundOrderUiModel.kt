package se.belleto.calritix.savingsinvestments.ui.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderStatus
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.TransactionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount

/** A fund order of an investment account as its order list shows it and the order details read it. */
@Parcelize
data class FundOrderUiModel(
    val orderId: Double?,
    val fundName: String?,
    /** The order's kind as shown in the row, e.g. "Köp". */
    val type: String?,
    val status: OrderStatus,
    val orderType: OrderType?,
    val transactionType: TransactionType?,
    val amount: Amount?,
    val createdAt: String?,
    val completedAt: String?,
    val cancelledAt: String?,
    /** The label of the fee row (how the order is delivered). */
    @StringRes val deliveryType: Int?,
    val prognosisOrderFee: Double?,
    val cutOffTime: String?,
    val instrumentDetail: InstrumentDetail?,
    val operation: Operation?,
) : Parcelable

/** The fund an order is for. */
@Parcelize
data class InstrumentDetail(
    val isin: String?,
    val currency: String?,
) : Parcelable
