package se.belleto.calritix.savingsinvestments.ui.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.UnderlyingInstrument
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount

/**
 * One transaction of an account as the bank lists it: a trade of a security ([tradeId], [quantity] at
 * [price], [tradePrice] where the trade had one), of a fund ([instrumentName]) or a cash event
 * ([description]); its date (yyyy-MM-dd), the bank's name of its type and its [amount].
 */
@Parcelize
data class TransactionUiModel(
    val transactionId: String? = null,
    val tradeId: String? = null,
    val transactionDate: String? = null,
    val transactionTypeText: String? = null,
    val instrumentName: String? = null,
    val description: String? = null,
    val amount: Amount? = null,
    val quantity: Double? = null,
    val price: Amount? = null,
    val tradePrice: Amount? = null,
    val countryCode: String? = null,
    val underlyingInstrument: UnderlyingInstrument? = null,
) : Parcelable
